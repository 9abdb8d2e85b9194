/*
 * Tests the ad paths end to end under Robolectric. Each test writes response files into a
 * temporary folder that AdServer serves. The JVM's HTTP proxy points at that server, so the
 * wallpaper's fixed ad-server URLs reach it. The tests cover the promotion notification from the
 * CountDownAD task, loadAD and the BuzzcityAD statics it sets, rejection of incomplete responses,
 * and a tap on the drawn banner.
 */
package com.meldevex.wallpaper.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void startAdServer() throws Exception {
		// Port 0 picks a free port, and the proxy port below is read back from the server, so the
		// server has to start first.
		server = AdServer.start(folder.getRoot(), 0);
		// The proxy settings are JVM-wide system properties, so @After clears them once the server
		// stops.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopAdServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void serve(String path, byte[] data) throws Exception {
		// The path is relative to the served folder and matches the request path with the query
		// dropped. Serving the same path again overwrites the file, which the two-step tests rely
		// on.
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	private void serve(String path, String text) throws Exception {
		serve(path, text.getBytes("UTF-8"));
	}

	/**
	 * Each picture is a solid PNG, width x 20, and the tests tell pictures apart by width (48 or
	 * 200).
	 */
	private void servePicture(String path, int width, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		serve(path, png.toByteArray());
	}

	/** Runs the wallpaper's promotion task as its timer would, and gives what was notified. */
	private List<Notification> promote() throws Exception {
		// runTask builds Wallpaper$CountDownAD with this service as its constructor argument and
		// runs it once.
		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		WallpaperHost.runTask("CountDownAD", service);
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private static View shown(Notification notification) {
		Context context = RuntimeEnvironment.getApplication();
		return notification.contentView.apply(context, new FrameLayout(context));
	}

	private static Intent opened(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void thePromotionNotifiesWithThePackagesPage() throws Exception {
		// The response has four '#' fields. The second becomes the market details link and the
		// third the ticker and the text. The fourth names the picture, fetched here from
		// push_/game.png.
		serve("push_/newPkg.php", "7#com.example.game#Play the new game#game.png");
		servePicture("push_/game.png", 48, Color.GREEN);
		List<Notification> notified = promote();
		assertEquals(1, notified.size());
		Notification notification = notified.get(0);
		assertEquals("Play the new game", notification.tickerText.toString());
		View view = shown(notification);
		assertEquals("Play the new game", ((TextView) view.findViewById(R.id.textView)).getText().toString());
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) view.findViewById(R.id.imageView)).getDrawable();
		assertEquals(48, picture.getBitmap().getWidth());
		assertEquals(Intent.ACTION_VIEW, opened(notification).getAction());
		assertEquals("market://details?id=com.example.game", opened(notification).getDataString());
	}

	@Test
	public void aBuzzcityPromotionOpensTheLastAd() throws Exception {
		serve("ad_/getAD.php", "http://click.example/go#http://www.adserver.example/ad_/banner.png");
		servePicture("ad_/banner.png", 200, Color.YELLOW);
		// This promotion takes its click URL and picture from the ad last loaded, through
		// BuzzcityAD, so loadAD has to run first; none.png is never served.
		serve("push_/newPkg.php", "8#com.buzzcity.promo#Buzz#none.png");

		AD_CLASS ad = AD_REQUEST.loadAD(0);
		assertEquals("http://click.example/go", ad.clickURL);
		assertEquals(200, ad.adImg[0].getWidth());
		assertEquals("http://click.example/go", BuzzcityAD.downloadUrl);
		assertEquals("http://www.adserver.example/ad_/banner.png", BuzzcityAD.imageUrl);

		Notification notification = promote().get(0);
		assertEquals("http://click.example/go", opened(notification).getDataString());
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) shown(notification).findViewById(R.id.imageView))
				.getDrawable();
		assertEquals(200, picture.getBitmap().getWidth());
	}

	@Test
	public void noPromotionWithoutADescriptionOrFourFields() throws Exception {
		// An empty third field counts as no description; the second response has only three
		// fields.
		serve("push_/newPkg.php", "9#com.example.game##game.png");
		assertTrue(promote().isEmpty());
		serve("push_/newPkg.php", "9#com.example.game#Play");
		assertTrue(promote().isEmpty());
	}

	@Test
	public void noAdWithoutItsPicture() throws Exception {
		// missing.png is not served, so the picture request gets a 404 and loadAD returns null. A
		// body without '#' fails the two-field check.
		serve("ad_/getAD.php", "http://click.example/go#http://www.adserver.example/ad_/missing.png");
		assertNull(AD_REQUEST.loadAD(0));
		serve("ad_/getAD.php", "http://click.example/go");
		assertNull(AD_REQUEST.loadAD(0));
	}

	@Test
	public void aTapOnTheBannerOpensItsClickUrl() throws Exception {
		serve("ad_/getAD.php", "http://click.example/banner#http://www.adserver.example/ad_/banner.png");
		servePicture("ad_/banner.png", 200, Color.YELLOW);
		// aAD is static and may still hold a banner from an earlier test.
		Wallpaper.aAD = null;
		WallpaperHost host = new WallpaperHost();
		host.show();
		// The loop polls for at most 100 x 50 ms = 5 s, because the banner arrives asynchronously
		// and xPosition stays 0 until then.
		for (int i = 0; i < 100 && (Integer) WallpaperHost.get(Wallpaper.class, host.service, "xPosition") == 0; i++)
			Thread.sleep(50); // the engine's loader centres the banner once it has it
		WallpaperHost.set(Wallpaper.class, host.service, "yPosition", 100); // where moveAD scrolls it
		host.frames(1);
		// The 200-wide banner is centred, so its left edge is at WW/2 - 100 and the pixel one
		// further left is black background. Row 110 is 10 rows into the 20-high picture placed at
		// yPosition 100.
		assertEquals(Color.YELLOW, host.screen.bitmap.getPixel(Wallpaper.WW / 2, 110));
		assertEquals(Color.BLACK, host.screen.bitmap.getPixel(Wallpaper.WW / 2 - 101, 110));

		host.tap(Wallpaper.WW / 2, 110);
		Intent opened = shadowOf(host.service.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://click.example/banner", opened.getDataString());
	}
}
