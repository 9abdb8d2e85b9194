/*
 * Checks Plasma's animated rendering of the robot picture on a 320x470 canvas. The first frame
 * stays close to the source colours, transparent parts are left unpainted, and later frames change
 * many pixels. Before start(), nothing is drawn and getPixels gives the marker 1.
 */
package com.meldevex.wallpaper.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlasmaTest {

	private final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	/**
	 * Returns the largest per-channel difference, ignoring alpha; for example, red 200 against 185
	 * with the other channels equal gives 15.
	 */
	private static int distance(int a, int b) {
		return Math.max(Math.abs(Color.red(a) - Color.red(b)), Math.max(
				Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
	}

	@Test
	public void theRobotMorphsFromItsOwnColours() {
		Bitmap robot = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				R.drawable.dog);
		Plasma plasma = new Plasma();
		plasma.start(robot, 320, 470);
		// The robot is centred, so a picture 100 wide starts at x = (320 - 100) / 2 = 110.
		int offsetX = (320 - robot.getWidth()) / 2, offsetY = (470 - robot.getHeight()) / 2;
		int middle = robot.getPixel(robot.getWidth() / 2, robot.getHeight() / 2);

		canvas.drawColor(Color.BLACK);
		plasma.paint(canvas);
		int[] first = new int[320 * 470];
		screen.getPixels(first, 0, 320, 0, 0, 320, 470);
		// ARGB_4444 keeps 4 bits a channel; one step moves a channel by at most cScale
		assertTrue(distance(middle, screen.getPixel(160, 235)) <= 20);
		assertEquals(Color.BLACK, screen.getPixel(offsetX + 2, offsetY + 2)); // transparent ground

		for (int i = 0; i < 20; i++)
			plasma.paint(canvas);
		int[] later = new int[320 * 470];
		screen.getPixels(later, 0, 320, 0, 0, 320, 470);
		int changed = 0;
		for (int i = 0; i < first.length; i++)
			if (first[i] != later[i])
				changed++;
		// More than 100 of the 150400 pixels must differ after 20 more frames.
		assertTrue(changed > 100);
		assertEquals(Color.BLACK, screen.getPixel(offsetX + 2, offsetY + 2));

		for (int i = 0; i < 100; i++) { // the transparent corner never turns into the undrawn mark
			plasma.start(robot, 320, 470);
			// Pixel 0, the picture's top-left corner, must never equal 1, the marker that
			// getPixels returns before any start.
			assertNotEquals(1, plasma.getPixels(robot.getWidth(), robot.getHeight())[0]);
		}
	}

	@Test
	public void nothingIsDrawnBeforeStart() {
		canvas.drawColor(Color.BLUE);
		new Plasma().paint(canvas);
		assertEquals(Color.BLUE, screen.getPixel(160, 235));
		assertEquals(1, new Plasma().getPixels(7, 9)[0]);
	}
}
