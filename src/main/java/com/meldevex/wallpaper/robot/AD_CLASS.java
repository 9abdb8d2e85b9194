/*
 * Holds one loaded banner ad: its bitmaps and its tap target.
 */
package com.meldevex.wallpaper.robot;

import android.graphics.Bitmap;

public class AD_CLASS { // one banner ad: its picture and where a tap on it leads
	public Bitmap[] adImg;
	public String clickURL;
}
