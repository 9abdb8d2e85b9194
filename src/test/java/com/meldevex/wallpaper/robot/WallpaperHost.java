/*
 * Drives the Wallpaper service and its engine as a live-wallpaper host would. show() sets fields
 * by reflection so the engine has a drawable Screen surface, then replays the host's callbacks in
 * order. frames() advances the main looper so the engine's scheduled draws land in the Screen
 * bitmap. The static reflection helpers and runTask let other tests read or set private fields and
 * fire timer tasks directly.
 */
package com.meldevex.wallpaper.robot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the wallpaper host's part for Wallpaper, which Robolectric does not, and saves what
 * the engine draws. Run: mvn test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost {

	/** The surface that the host gives the engine: it draws into a screen-sized bitmap. */
	static class Screen extends Surface {
		/**
		 * The bitmap is sized from WW and HH at construction, and show() creates the Screen only
		 * after the service is set up.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(Wallpaper.WW, Wallpaper.HH, Bitmap.Config.ARGB_8888);
		int frames;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Every lock draws onto the same bitmap, so pixels persist between frames and tests
			// read the latest one.
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Counting posts lets tests see whether drawing has stopped.
			frames++;
		}
	}

	Wallpaper service;
	Wallpaper.MyEngine engine;
	SurfaceHolder holder;
	Screen screen;

	/** Android starts the service and asks for an engine; the host attaches a surface and shows it. */
	void show() throws Exception {
		service = Robolectric.setupService(Wallpaper.class);
		engine = (Wallpaper.MyEngine) service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		screen = new Screen();
		set(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		set(Class.forName("com.android.internal.view.BaseSurfaceHolder"), holder, "mSurface", screen);
		// With the surface field set, the callbacks follow a host's order: create, surface
		// created, size, then visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, Wallpaper.WW, Wallpaper.HH);
		engine.onVisibilityChanged(true);
	}

	/** Runs the main looper for n frames of Wallpaper.speed ms. */
	void frames(int n) {
		// Each step moves the looper clock by one speed period, so n steps allow about n scheduled
		// draws.
		for (int i = 0; i < n; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Wallpaper.speed));
	}

	void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent at the given point; no UP follows.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	void save(String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream(name)) {
			screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		// getDeclaredField sees only fields declared by type itself, so callers pass the declaring
		// class, such as WallpaperService.Engine for mDrawingAllowed.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	static Object get(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** For the tests: runs one of the wallpaper's timer tasks, such as MyEngine$CountDownFire, as its timer would. */
	static void runTask(String name, Object outer) throws Exception {
		// newInstance(outer) passes outer as the only argument to the first declared constructor.
		Constructor<?> make = Class.forName(Wallpaper.class.getName() + "$" + name).getDeclaredConstructors()[0];
		make.setAccessible(true);
		((TimerTask) make.newInstance(outer)).run();
	}

	@Test
	public void run() throws Exception {
		show();
		frames(30);
		save("target/wallpaper.png");
		tap(10, Wallpaper.HH - 10); // the button, bottom left
		frames(30);
		save("target/wallpaper-next.png");
		// Teardown runs in the reverse order of show().
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("saved target/wallpaper.png and target/wallpaper-next.png, "
				+ Wallpaper.WW + "x" + Wallpaper.HH + ", " + screen.frames + " frames, "
				+ (Wallpaper.aAD != null ? "a banner ad loaded" : "no banner ad"));
	}
}
