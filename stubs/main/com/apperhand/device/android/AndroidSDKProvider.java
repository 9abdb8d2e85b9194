// Stand-in for the Apperhand SDK, which no registry serves: the one member that the wallpaper calls, doing nothing.
package com.apperhand.device.android;

import android.content.Context;

public class AndroidSDKProvider {

	public static void initSDK(Context context, boolean showEula) {
	}
}
