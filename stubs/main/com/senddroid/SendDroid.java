// Stand-in for the SendDroid ad SDK, which no registry serves: the one member that the wallpaper calls, doing nothing.
package com.senddroid;

import android.content.Context;

public class SendDroid {

	public SendDroid(Context context, String id, String packageName, boolean test) {
	}
}
