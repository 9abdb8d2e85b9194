/*
 * Tests the Wallpaper service through WallpaperHost. They cover the screen size and first frames,
 * and the bottom-left button stepping through robots while cancelling one timed switch. They also
 * cover resizing on a configuration change, and that drawing stops when the wallpaper is hidden or
 * its surface is gone, with the buffer released on destroy.
 */
package com.meldevex.wallpaper.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private final WallpaperHost host = new WallpaperHost();

	private int robot() throws Exception {
		// Reads the service's private currentRobotID, which both the button and the timer task
		// change.
		return (Integer) WallpaperHost.get(Wallpaper.class, host.service, "currentRobotID");
	}

	private void timedSwitch() throws Exception {
		// Runs the engine's timer task once, directly, with the engine as its outer instance,
		// instead of waiting for the timer.
		WallpaperHost.runTask("MyEngine$CountDownFire", host.engine);
	}

	@Test
	public void startsWithTheScreenSizeAndDrawsTheRobot() throws Exception {
		host.show();
		assertEquals(320, Wallpaper.WW);
		assertEquals(470, Wallpaper.HH);
		assertNotNull(Wallpaper.h_useragent);
		host.frames(2);
		assertTrue(host.screen.frames >= 2);
		assertNotEquals(Color.BLACK, host.screen.bitmap.getPixel(Wallpaper.WW / 2, Wallpaper.HH / 2));
		// The top-right corner lies outside the robot and stays black.
		assertEquals(Color.BLACK, host.screen.bitmap.getPixel(Wallpaper.WW - 1, 0));
	}

	@Test
	public void theButtonShowsTheNextRobotAndSkipsTheNextTimedSwitch() throws Exception {
		host.show();
		int first = robot();
		host.tap(Wallpaper.WW - 10, Wallpaper.HH - 10); // beside the button
		assertEquals(first, robot());

		host.tap(10, Wallpaper.HH - 10);
		// The 36 robots wrap around: from 35 the button goes to 0, as the end of this test checks.
		assertEquals((first + 1) % 36, robot());
		timedSwitch(); // skipped: it only re-arms
		assertEquals((first + 1) % 36, robot());
		timedSwitch();
		assertEquals((first + 2) % 36, robot());

		WallpaperHost.set(Wallpaper.class, host.service, "currentRobotID", 35);
		host.tap(10, Wallpaper.HH - 10);
		assertEquals(0, robot());
	}

	@Test
	public void aScreenChangeTakesTheDisplaysNewSize() throws Exception {
		host.show();
		// After a switch to landscape, WW and HH must follow the display, with the width now the
		// larger.
		RuntimeEnvironment.setQualifiers("+land");
		host.service.onConfigurationChanged(host.service.getResources().getConfiguration());
		Display display = ((WindowManager) host.service.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		assertEquals(display.getWidth(), Wallpaper.WW);
		assertEquals(display.getHeight(), Wallpaper.HH);
		assertTrue(Wallpaper.WW > Wallpaper.HH);
	}

	@Test
	public void noFramesOnceHiddenOrGone() throws Exception {
		host.show();
		host.frames(3);
		host.engine.onVisibilityChanged(false);
		int frames = host.screen.frames;
		host.frames(10);
		// While the wallpaper is hidden, the frame count stays the same across ten idle periods.
		assertEquals(frames, host.screen.frames);

		host.engine.onVisibilityChanged(true);
		// With the wallpaper visible again but its surface destroyed, no frames come and drawFire
		// turns false.
		host.engine.onSurfaceDestroyed(host.holder);
		frames = host.screen.frames;
		host.frames(10);
		assertEquals(frames, host.screen.frames);
		assertFalse(host.engine.drawFire);

		host.engine.onDestroy();
		assertNull(WallpaperHost.get(Wallpaper.MyEngine.class, host.engine, "mBufferBitmap"));
	}
}
