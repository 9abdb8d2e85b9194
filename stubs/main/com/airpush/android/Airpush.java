// Stand-in for the Airpush ad SDK, which no registry serves: the one member that the wallpaper calls, doing nothing.
package com.airpush.android;

import android.content.Context;

public class Airpush {

	public Airpush(Context context, String appId, String apiKey, boolean test,
			boolean enablePush, boolean enableIcon) {
	}
}
