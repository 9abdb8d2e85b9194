/*
 * Asks the ad server for a banner of the given type and expects a body of two '#'-separated
 * fields: click URL, then picture URL. It downloads the picture through BuzzcityAD and wraps both
 * fields in an AD_CLASS.
 */
package com.meldevex.wallpaper.robot;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AD_REQUEST {

	public static boolean debug;

	public static AD_CLASS loadAD(int type) { // null when no ad can be had
		try {
			URL url = new URL("http://www.adserver.example/ad_/getAD.php?type="
					+ type);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("User-Agent", Wallpaper.h_useragent);

			DataInputStream dis = new DataInputStream(con.getInputStream());
			StringBuffer buffer = new StringBuffer();
			int tmp;
			while ((tmp = dis.read()) >= 0) {
				buffer.append((char) tmp);
			}
			dis.close();
			// format of data: 0.click URL 1.picture URL
			String[] adInfo = buffer.toString().split("#");
			if (adInfo.length != 2)
				return null;
			// These are stored before the picture is fetched, so the statics hold the new URLs
			// even when loadAD then returns null.
			BuzzcityAD.downloadUrl = adInfo[0];
			BuzzcityAD.imageUrl = adInfo[1];
			Bitmap bm = new BuzzcityAD().getBitmapFromURL(adInfo[1]);
			if (bm == null)
				return null;
			AD_CLASS ad = new AD_CLASS();
			ad.adImg = new Bitmap[] { bm };
			ad.clickURL = adInfo[0];
			return ad;
		} catch (Exception e) {
			return null;
		}
	}
}
