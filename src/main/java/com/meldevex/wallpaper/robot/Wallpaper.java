/*
 * A live wallpaper that shows one robot picture at a time through a Plasma effect, switches to the
 * next robot on a ten-minute timer or when the corner button is tapped, and draws a banner that
 * scrolls up the screen. The service records the screen size in the static WW and HH, schedules a
 * remote promotion that posts a notification and then re-arms every four hours, and starts the ad
 * libraries. Each engine repaints by posting drawFrame to mHandler every speed milliseconds while
 * visible. The statics aAD and mBK and the fields xPosition, yPosition and drawAD are shared
 * between the timer threads, the ad loader thread and the drawing code.
 */
package com.meldevex.wallpaper.robot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.airpush.android.Airpush;
import com.apperhand.device.android.AndroidSDKProvider;
import com.senddroid.SendDroid;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Wallpaper extends WallpaperService {

	/**
	 * Set in onCreate and onConfigurationChanged; an engine reads them once in its constructor for
	 * the buffer size and the button position.
	 */
	public static int HH;
	public static int WW;
	public static String h_useragent;

	/**
	 * Written by the loader thread and read by drawing and touch code, which copy it into a local
	 * first so one check and one use see the same object.
	 */
	public static AD_CLASS aAD = null;

	public static boolean debug = false;
	public static String TAG = "ROBOT";

	/**
	 * Delay in milliseconds between repaints; both fire and drawFrame post mDrawRobot with it.
	 */
	public static int speed = 10;

	private Notification m_Notification;
	private NotificationManager m_NotificationManager;
	private PendingIntent m_PendingIntent;
	private Intent m_Intent;

	/**
	 * One timer for the whole service, so every engine's CountDownAD1 runs on its single thread,
	 * one after another.
	 */
	private Timer timerAD1 = new Timer();// load ad timer
	private boolean drawAD = true;

	/**
	 * Milliseconds between banner cycles; yPosition starts above the top edge so nothing shows
	 * before moveAD places it.
	 */
	private int adTimer = 60000;
	private int xPosition = 0;
	private int yPosition = -80;

	private final Handler mHandler = new Handler();

	private Bitmap mPic = null;
	/**
	 * Index into robotID, kept within 0 to robotID.length - 1 by the wrap in fire.
	 */
	private int currentRobotID = 0;
	private int[] robotID = new int[] { // resource of the robot
	R.drawable.android_0,// 0
			R.drawable.android_1,// 1
			R.drawable.android_2,// 2
			R.drawable.android_3,// 3
			R.drawable.android_4,// 4
			R.drawable.android_5,// 5
			R.drawable.android_6,// 6
			R.drawable.android_7,// 7
			R.drawable.armed,// 8
			R.drawable.atomic,// 9
			R.drawable.blue,// 10
			R.drawable.classic,// 11
			R.drawable.crawler,// 12
			R.drawable.dancing,// 13
			R.drawable.dog,// 14
			R.drawable.drill,// 15
			R.drawable.flying,// 16
			R.drawable.gear, // 17
			R.drawable.girl,// 18
			R.drawable.happy,// 19
			R.drawable.head,// 20
			R.drawable.industrial,// 21
			R.drawable.insect,// 22
			R.drawable.iron_clad,// 23
			R.drawable.little,// 24
			R.drawable.military,// 25
			R.drawable.paranoid,// 26
			R.drawable.sad,// 27
			R.drawable.scorpio,// 28
			R.drawable.spider,// 29
			R.drawable.stand,// 30
			R.drawable.robot_1,// 31
			R.drawable.robot_2,// 32
			R.drawable.android_in_rain,// 33
			R.drawable.android_goes_out,// 34
			R.drawable.android_on_street // 35
	};

	private Random rand = new Random();

	private Timer timerAD = new Timer();
	/**
	 * Only the first delay, 400 seconds; CountDownAD overwrites it with four hours.
	 */
	private int NOTIFYTIME = 400 * 1000;

	public static Bitmap mBK = null;

	private static RemoteData rData = null;

	class RemoteData { // create a class that contain the source data.
		public int id;
		public String pkgName;
		public String pkgDesc;
		public String pkgImg;
	}

	/**
	 * Runs on the timerAD thread because it blocks on the network. Each byte of the body becomes
	 * one char, and the text must split on "#" into exactly four fields. For example "7#pkg#Try
	 * it#icon.png" gives id 7 and image "icon.png". A trailing "#" still gives four fields because
	 * split drops trailing empty strings. A non-numeric id throws, and that, like any I/O failure,
	 * returns null.
	 */
	RemoteData getRemoteServerData() { // a method that get data via http
		RemoteData temp = new RemoteData();
		HttpURLConnection con = null;
		try {

			String httpURL = "http://www.adserver.example/push_/newPkg.php"; // enter
																			// your
																			// url

			URL url = new URL(httpURL);
			con = (HttpURLConnection) url.openConnection();

			DataInputStream dis = new DataInputStream(con.getInputStream());

			StringBuffer buffer = new StringBuffer();
			int tmp;
			while ((tmp = dis.read()) >= 0) {
				buffer.append((char) tmp);
			}
			// ///////////////////////////////////////
			// format of data
			// 0.id 1.pkg name 2.pkg desc 3.icon URL
			// ///////////////////////////////////////
			String[] pkgInfo = buffer.toString().split("#"); // use # as the
																// delimiter
																// between
																// different
																// fields
			if (pkgInfo.length == 4) {
				// if string is properly splitted, it means data is valid.
				temp.id = Integer.parseInt(pkgInfo[0]);
				temp.pkgName = pkgInfo[1];
				temp.pkgDesc = pkgInfo[2];
				temp.pkgImg = pkgInfo[3];
			} else
				temp = null;

		} catch (Exception e) {
			// if any error is encountered, abort, set it to null.
			temp = null;
		} finally {
			if (con != null)
				con.disconnect(); // releases its stream and socket
		}
		return temp;
	}

	/**
	 * Nothing is posted when the name or the text is empty. A name containing "buzzcity" ignores
	 * pkgImg and takes both link and image from BuzzcityAD's static fields. The fixed notification
	 * id 0 makes each promotion replace the previous one.
	 */
	void doNotify(String pkgName, String pkgDesc, String pkgImg) {
		// pkgName --- the package name of the android
		// application which is to be promoted
		// pkgDesc --- promotion messages
		// pkgImg --- the small icon of the application which is associated
		// with the promotion.

		if ("".equals(pkgName))
			return;
		if ("".equals(pkgDesc))
			return;

		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Uri mUri;

		BuzzcityAD bad = new BuzzcityAD();

		Bitmap bm;
		if (pkgName.contains("buzzcity")) // branch and handling
		{
			// buzzcity development
			mUri = Uri.parse(BuzzcityAD.downloadUrl);
			bm = bad.getBitmapFromURL(BuzzcityAD.imageUrl);
		} else {
			mUri = Uri.parse("market://details?id=" + pkgName); // ready for
																// redirect
			bm = bad.getBitmapFromURL(pkgImg);
		}

		// A failed image download leaves bm null, and the layout then falls back to notify_icon.
		if (bm != null)
			Log.e("PushNotify", bm.getWidth() + " x " + bm.getHeight());

		// A Service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		m_Intent = new Intent(android.content.Intent.ACTION_VIEW, mUri);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // when the click the
															// ad item, pop the
															// ad screen

		m_PendingIntent = PendingIntent.getActivity(this, 0, m_Intent, 0); // Set
																			// the
																			// intent
																			// to
																			// the
																			// Notification

		m_Notification = new Notification();

		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.airpush_notify);

		if (bm != null)
			remoteViews.setImageViewBitmap(R.id.imageView, bm);
		else
			remoteViews.setImageViewResource(R.id.imageView,
					R.drawable.notify_icon);

		remoteViews.setTextViewText(R.id.textView, pkgDesc);

		m_Notification.contentView = remoteViews;

		m_Notification.icon = R.drawable.notify_icon; // use the own app icon

		// The light blinks 300 ms on and 1000 ms off.
		m_Notification.ledOnMS = 300;
		m_Notification.ledOffMS = 1000;
		m_Notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		m_Notification.tickerText = pkgDesc;
		m_Notification.defaults = Notification.DEFAULT_SOUND;

		m_Notification.contentIntent = m_PendingIntent;

		m_NotificationManager.notify(0, m_Notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The display size is read before suggestDesiredDimensions so the wallpaper asks for
		// exactly one screen and never scrolls wider.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WW = display.getWidth();
		HH = display.getHeight();

		WallpaperManager wm = WallpaperManager.getInstance(this);
		wm.suggestDesiredDimensions(WW, HH);

		if (debug)
			Log.e(TAG, "onCreate= " + WW + "x" + HH);

		// onCreate runs on the main thread, where a WebView has to be built.
		WebView wv = new WebView(this); // to access the user agent string
		WebSettings webSettings = wv.getSettings(); // of the system
		h_useragent = webSettings.getUserAgentString();

		// //////////////////////////////////////////////////
		// schedule the first remote promotion notification
		// /////////////////////////////////////////////////

		timerAD.schedule(new CountDownAD(), NOTIFYTIME);

		// //////////////////////////////////////
		// initialize the Airpush android sdk
		// //////////////////////////////////////
		new Airpush(this.getApplicationContext(),
				"YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY",
				false,
				true,
				true);

		// ////////////////////////////////////////////
		// initialize the Apperhand and SendDroid SDKs
		// ////////////////////////////////////////////
		AndroidSDKProvider.initSDK(this, false);
		new SendDroid(this, "YOUR_SENDDROID_ID", this.getPackageName(), false);
	}

	/**
	 * Runs on the timerAD thread: fetch, notify, then schedule the next run. Once onDestroy has
	 * cancelled timerAD, schedule throws IllegalStateException and the chain ends quietly.
	 */
	private class CountDownAD extends TimerTask { // conigure the promotion item
													// schedule the event,
													// within a fixed specified
													// period of time
		@Override
		public void run() {
			// get the promotion metadata remotely
			rData = getRemoteServerData();
			if (rData != null)
				doNotify(rData.pkgName, rData.pkgDesc,
						"http://www.adserver.example/push_/" + rData.pkgImg);
			try {
				// The assignment inside the call sets NOTIFYTIME to 14,400,000 ms, so every run
				// after the first waits four hours.
				timerAD.schedule(new CountDownAD(), NOTIFYTIME = 4 * 60 * 60 * 1000);// four
																					// hour
			} catch (IllegalStateException e) { // the service is gone
			}
		}
	}

	/**
	 * Only the statics are refreshed; an existing engine keeps the buffer size and button top it
	 * computed in its constructor.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) { // event
																	// trigger
																	// when the
																	// system
																	// configuration
																	// changed
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WW = display.getWidth();
		HH = display.getHeight();

		if (debug)
			Log.e(TAG, "newConfig=" + newConfig.orientation + " " + WW
					+ "x" + HH); // debugging information
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		if (debug)
			Log.e(TAG, "onDestroy= " + WW + "x" + HH); // debugging
																			// information
		timerAD.cancel();
		// Cancelling the shared timer stops the banner cycle of every engine at once.
		timerAD1.cancel();
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		if (debug)
			Log.e(TAG, "onCreateEngine= " + WW + "x" + HH); // debugging
																				// information
		return new MyEngine();
	}

	/**
	 * One engine per wallpaper instance, each with its own Plasma, buffer, button and timerFire
	 * but sharing the service's timers and ad state.
	 */
	class MyEngine extends Engine {

		private boolean mVisible;
		private Random rand = new Random();

		private Timer timerFire = new Timer();
		/**
		 * Ten minutes between automatic robot switches; drawFire false makes the next tick skip
		 * one switch.
		 */
		private int fireTimer = 600000;
		boolean drawFire = true;

		final SurfaceHolder holder = getSurfaceHolder();
		private Canvas canvas = null;

		private boolean isFire = false;

		private final Runnable mDrawRobot = new Runnable() {
			// The mDrawRobot object can be used to start runnable code on the
			// main thread of the application.
			public void run() {
				drawFrame();
			}
		};

		private Plasma mPlasma = new Plasma();

		// virtual button
		private Bitmap mButton;
		private int mButtonWidth, mButtonHeight;
		private int mButtonLeft, mButtonTop;

		// off-screen buffer
		private Bitmap mBufferBitmap;
		private Canvas mBufferCanvas;

		/**
		 * The order matters: a random start index is chosen and fire advances it by one, so the
		 * first robot is random. mVisible is still false here, so fire posts no repaint before the
		 * buffer exists. The button is placed at the bottom-left corner; a 72-pixel icon on an
		 * 800-pixel screen gives mButtonTop 728.
		 */
		public MyEngine() {
			super();

			timerFire.schedule(new CountDownFire(), fireTimer);
			currentRobotID = rand.nextInt(robotID.length);
			fire();

			loadAD();
			// loadAD has only just started its thread, so this sees an earlier engine's banner or
			// null.
			if (aAD != null) {
				if (aAD.adImg != null) {
					if (AD_REQUEST.debug)
						Log.e(TAG, aAD.adImg[0].getWidth() + "x"
								+ aAD.adImg[0].getHeight());
				}
			}

			timerAD1.schedule(new CountDownAD1(), adTimer);

			mButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon); // fire button
			mButtonWidth = mButton.getWidth();
			mButtonHeight = mButton.getHeight();
			mButtonLeft = 0;
			mButtonTop = HH - mButtonHeight;

			mBK = BitmapFactory.decodeResource(getResources(), R.drawable.bk);

			// The buffer is fixed at WW x HH for the engine's lifetime.
			mBufferBitmap = Bitmap.createBitmap(WW, HH,
					Bitmap.Config.ARGB_4444);
			mBufferCanvas = new Canvas(mBufferBitmap);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true); // Indicates whether we would like to
											// receive touch events.
		}

		/**
		 * Any failure, such as a bad clickURL or no activity to open it, is swallowed.
		 */
		private void doAdLink() {
			if (AD_REQUEST.debug)
				Log.e(TAG, "doAdLink"); // debugging information
			if (aAD != null) {
				try {
					Uri uri = Uri.parse(aAD.clickURL);
					Intent it = new Intent(android.content.Intent.ACTION_VIEW,
							uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Makes up to ten requests back to back with no pause between them. The banner is then
		 * centred: WW 480 and a 320-pixel image give xPosition 80. A missing first image throws
		 * and is swallowed, leaving the old xPosition.
		 */
		private void loadAD() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int count = 0;
					boolean loaded = false;
					while (!loaded && (count < 10)) {
						aAD = AD_REQUEST.loadAD(0);
						if (aAD != null)
							loaded = true;

						if (AD_REQUEST.debug)
							Log.e(TAG, "count=" + count + " loaded=" + loaded);
						count++;
					}
					if (aAD != null) {
						if (aAD.adImg != null) {
							try {
								xPosition = (WW - aAD.adImg[0]
										.getWidth()) / 2;
							} catch (Exception e) {
							}
						}
					}
				}
			}).start();
		}

		/**
		 * Blocks the timerAD1 thread. The banner waits 5 s at y = HH, just below the screen, then
		 * rises one pixel every 100 ms. It ends at HH - (HH + 39) = -39. With HH 800 a pass lasts
		 * about 5 + 83.9 s, and the next cycle is scheduled only after it. It checks aAD at once,
		 * so it may move the previous banner while loadAD is still running.
		 */
		private void moveAD() {
			if (aAD != null) {
				if (drawAD) {
					for (int k = 0; k < HH + 40; k++) {
						yPosition = HH - k;
						try {
							if (k == 0)
								Thread.sleep(5000);
							else
								Thread.sleep(100);
						} catch (Exception e) {
						}
					}
				}
			}
		}

		/**
		 * Called from the constructor, from a tap on the main thread and from the timerFire
		 * thread. The index wraps, so 35 goes to 0 with 36 robots. A fresh full-size bitmap is
		 * drawn over the surface before the new robot is decoded and handed to Plasma. The pending
		 * repaint is replaced, so only one mDrawRobot post is ever queued.
		 */
		private void fire() {
			currentRobotID++; // to have a list of robot, next one in the canvas
								// is to be attacked.
			if (currentRobotID >= robotID.length) // if current robot is the
													// last one
				currentRobotID = 0; // to start from scratch
			if (debug)
				Log.e(TAG, "id=" + currentRobotID);
			isFire = true;
			try {
				canvas = holder.lockCanvas(); // update the canvas
				if (canvas != null) // avoid null exception
				{
					Bitmap bk = Bitmap
							.createBitmap(WW, HH,
									Bitmap.Config.RGB_565);
					canvas.drawBitmap(bk, 0, 0, null);
				}
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			// //////////////////////////////////////////////////////////
			// Removes any pending posts of Runnable r that are in the message
			// queue.
			// //////////////////////////////////////////////////////////
			mHandler.removeCallbacks(mDrawRobot);
			if (mVisible) {
				mHandler.postDelayed(mDrawRobot, speed);
			}
			mPic = BitmapFactory.decodeResource(Wallpaper.this.getResources(),
					robotID[currentRobotID]);
			mPlasma.start(mPic, WW, HH); // resource of
															// robot, canvas
															// width and canvas
															// height
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			// The canvas is cleared before the bitmap is recycled, so drawBuffer skips its work;
			// drawFrame also checks mBufferBitmap for null.
			mBufferCanvas = null;
			mBufferBitmap.recycle();
			mBufferBitmap = null;
			mHandler.removeCallbacks(mDrawRobot);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (debug)
				Log.e(TAG, "onVisibilityChanged: visible=" + visible);
			mVisible = visible;
			// One immediate frame restarts the self-posting loop; hiding drops the queued post,
			// which stops it.
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawRobot);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			if (debug)
				Log.e(TAG, "onSurfaceChanged: format=" + format + " width="
						+ width + " height=" + height);
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			timerFire.cancel(); // a new surface: the timed switches again
			// A cancelled Timer cannot take new tasks, so a new one is made.
			timerFire = new Timer();
			timerFire.schedule(new CountDownFire(), fireTimer);
		}

		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
			if (debug)
				Log.e(TAG, "onDesiredSizeChanged= " + desiredWidth + "x"
						+ desiredHeight);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			if (debug)
				Log.e(TAG, "onOffsetsChanged= " + xOffset + " " + yOffset + " "
						+ xOffsetStep + " " + yOffsetStep // debug information
						+ " " + xPixelOffset + " " + yPixelOffset);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawRobot);
			// timerFire is cancelled anyway; this only affects a tick already running.
			drawFire = false;
			timerFire.cancel();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			// Bounds are inclusive on both ends, and the button is tested first, so a tap over
			// both hits the button. A manual switch clears drawFire, so the next timed tick only
			// re-arms instead of switching again right away. The banner test uses the current
			// position written by moveAD's thread.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();
				boolean touched;
				AD_CLASS ad = aAD; // the ad loader may set it meanwhile
				touched = (touchX >= mButtonLeft)
						&& (touchX <= mButtonLeft + mButtonWidth)
						&& (touchY >= mButtonTop)
						&& (touchY <= mButtonTop + mButtonHeight);
				if (touched) {
					drawFire = false;
					fire();
				} else if (ad != null // the banner
						&& (touchX >= xPosition)
						&& (touchX <= xPosition + ad.adImg[0].getWidth())
						&& (touchY >= yPosition)
						&& (touchY <= yPosition + ad.adImg[0].getHeight())) {
					doAdLink();
				}
			}
			super.onTouchEvent(event);
		}

		/**
		 * Skipped until fire has decoded a robot; the buffer is cleared to black before each
		 * Plasma frame.
		 */
		void drawBuffer() {
			Canvas c = mBufferCanvas; // off screen buffer
			if (c != null) {
				if (mPic != null) {
					if (mPlasma != null) {
						c.drawColor(Color.BLACK);
						mPlasma.paint(c);
					}
				}
			}
		}

		/**
		 * Draw order puts the banner over the button and the button over the robot. The loop keeps
		 * itself going by posting again after each frame. Removing the post first keeps at most
		 * one queued, even when fire or a visibility change also calls this.
		 */
		void drawFrame() {

			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawBuffer();
					if (mBufferBitmap != null) {
						canvas.drawBitmap(mBufferBitmap, 0, 0, null);
					}
					canvas.drawBitmap(mButton, mButtonLeft, mButtonTop, null); // fire
																			// button
					AD_CLASS ad = aAD; // the ad loader may set it meanwhile
					if (ad != null)
						canvas.drawBitmap(ad.adImg[0], xPosition, yPosition, null); // banner

				}
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			mHandler.removeCallbacks(mDrawRobot);
			if (mVisible) {
				mHandler.postDelayed(mDrawRobot, Wallpaper.speed);
			}
		}

		/**
		 * When the timer is cancelled, the reschedule throws and the chain stops.
		 */
		private class CountDownFire extends TimerTask {
			@Override
			public void run() {
				if (drawFire)
					fire();
				else
					drawFire = true;
				try {
					timerFire.schedule(new CountDownFire(), fireTimer);
				} catch (IllegalStateException e) { // the surface is gone
				}
			}
		}

		/**
		 * Each cycle starts a background load, moves the banner, then waits adTimer before the
		 * next cycle.
		 */
		private class CountDownAD1 extends TimerTask {
			@Override
			public void run() {
				drawAD = true;
				loadAD();
				moveAD();
				try {
					timerAD1.schedule(new CountDownAD1(), adTimer);
				} catch (IllegalStateException e) { // the service is gone
				}
			}
		}
	}
}
