/*
 * Downloads and decodes a picture from a URL. It also keeps the last ad's two URLs in statics,
 * which AD_REQUEST.loadAD fills.
 */
package com.meldevex.wallpaper.robot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuzzcityAD {

	// the click and picture URLs of the last ad loaded
	public static String downloadUrl;
	public static String imageUrl;

	public Bitmap getBitmapFromURL(String src) { // null when it can't be had
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(src)
					.openConnection();
			InputStream input = con.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				// Closing in finally releases the stream even when decoding throws; any exception
				// still ends in null.
				input.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
