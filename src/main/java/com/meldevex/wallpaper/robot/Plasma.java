/*
 * Animates a colour field for drawing onto a Canvas, either with the Java code here or through
 * native methods in the robot-jni library. start() copies a bitmap's pixels, centres the bitmap in
 * the given area and seeds the colour state, through the Java init() or the native init. Each
 * paint() then either steps the Java simulation with run() and wraps outColor in a new bitmap, or
 * fetches a frame from native getPixels(). In the Java path, two moving points per channel push
 * that channel's values up and down across the grid.
 */
package com.meldevex.wallpaper.robot;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Plasma {

	static {
		// Must run before any native call; otherwise getPixels and init(int[], int, int) throw
		// UnsatisfiedLinkError.
		System.loadLibrary("robot-jni");
	}
	
	static public String TAG = "ROBOT";
	private Bitmap bmPlasma;
	
	/**
	 * Chooses the Java simulation over the native one in start() and paint(); it is false as
	 * initialized, so the native path runs unless this is changed.
	 */
	private boolean useJava = false;
	
	/**
	 * Top-left draw position that centres the bitmap in the area given to start(); e.g. area width
	 * 720 and bitmap width 600 give 60, and the value is negative when the bitmap is larger.
	 */
	private int offsetX = 0, offsetY = 0;

//	 The plasma position
	double RX1, RY1, GX1, GY1, BX1, BY1, RX2, RY2, GX2, GY2, BX2, BY2, RXA1, RYA1, GXA1, GYA1, BXA1, BYA1, RXA2, RYA2, GXA2,
			GYA2, BXA2, BYA2;

	int GridMX, GridMY;

	int[] outColor;

	private Random rand = new Random();
	double[][] GridR;
	double[][] GridG;
	double[][] GridB;
	double MaxC;
	double cScale;
	
	double MX1;
	double MX2;
	double MY1;
	double MY2;

	int x, y;

	public Plasma() {
		
	}

	public Plasma(int sizeX, int sizeY) {
		GridMX = sizeX;
		GridMY = sizeY;
		// MaxC is the grid's corner-to-corner distance, where GetShade falls to zero; e.g. a 101
		// by 101 grid gives MaxC ≈ 141.42 and cScale ≈ 1.414.
		MaxC = Math.sqrt((GridMX - 1.0) * (GridMX - 1.0) + (GridMY - 1.0) * (GridMY - 1.0));
		cScale = MaxC / 100.0;

		GridR = new double[GridMX + 1][GridMY + 1];
		GridG = new double[GridMX + 1][GridMY + 1];
		GridB = new double[GridMX + 1][GridMY + 1];

		outColor = new int[GridMX * GridMY];

		RX1 = rand.nextInt(GridMX);
		RY1 = rand.nextInt(GridMY);
		GX1 = rand.nextInt(GridMX);
		GY1 = rand.nextInt(GridMY);
		BX1 = rand.nextInt(GridMX);
		BY1 = rand.nextInt(GridMY);
		RX2 = rand.nextInt(GridMX);
		RY2 = rand.nextInt(GridMY);
		GX2 = rand.nextInt(GridMX);
		GY2 = rand.nextInt(GridMY);
		BX2 = rand.nextInt(GridMX);
		BY2 = rand.nextInt(GridMY);
		double xr = GridMX / 20.0;
		double yr = GridMY / 20.0;
		// Each velocity is k/xr - xr/2 for k in [0, xr*10); with GridMX = 200, xr = 10 and steps
		// range from -5 to 4.9. nextInt needs a positive bound, so the grid must be at least 2
		// pixels each way.
		RXA1 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		RYA1 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		GXA1 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		GYA1 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		BXA1 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		BYA1 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		RXA2 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		RYA2 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		GXA2 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		GYA2 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		BXA2 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		BYA2 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		// Start from a red/green gradient with a constant blue level
		for (x = 0; x < GridMX; x++) {
			for (y = 0; y < GridMY; y++) {
				GridR[x][y] = (int) ((double) x / GridMX * 255.0);
				GridG[x][y] = (int) ((double) y / GridMY * 255.0);
				GridB[x][y] = 127.0;
			}
		}
	}

	private void init() {
		MaxC = Math.sqrt((GridMX - 1.0) * (GridMX - 1.0) + (GridMY - 1.0) * (GridMY - 1.0));
		cScale = MaxC / 100.0;

		GridR = new double[GridMX + 1][GridMY + 1];
		GridG = new double[GridMX + 1][GridMY + 1];
		GridB = new double[GridMX + 1][GridMY + 1];

		outColor = new int[GridMX * GridMY];

		RX1 = rand.nextInt(GridMX);
		RY1 = rand.nextInt(GridMY);
		GX1 = rand.nextInt(GridMX);
		GY1 = rand.nextInt(GridMY);
		BX1 = rand.nextInt(GridMX);
		BY1 = rand.nextInt(GridMY);
		RX2 = rand.nextInt(GridMX);
		RY2 = rand.nextInt(GridMY);
		GX2 = rand.nextInt(GridMX);
		GY2 = rand.nextInt(GridMY);
		BX2 = rand.nextInt(GridMX);
		BY2 = rand.nextInt(GridMY);
		double xr = GridMX / 20.0;
		double yr = GridMY / 20.0;
		RXA1 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		RYA1 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		GXA1 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		GYA1 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		BXA1 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		BYA1 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		RXA2 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		RYA2 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		GXA2 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		GYA2 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		BXA2 = rand.nextInt((int) (xr * 10)) / xr - xr / 2.0;
		BYA2 = rand.nextInt((int) (yr * 10)) / yr - yr / 2.0;
		// Seed the color grids from the source bitmap's pixels
		for (x = 0; x < GridMX; x++) {
			for (y = 0; y < GridMY; y++) {
				// mPixels is row-major with stride GridMX, as start() fills it, so init() must run
				// after that copy.
				int pixel = mPixels[y * GridMX + x];
				GridR[x][y] = pixel >> 16 & 0xff;
				GridG[x][y] = pixel >> 8 & 0xff;
				GridB[x][y] = pixel & 0xff;
			}
		}
	}
	
	private int[] mPixels;
	
	public synchronized void paint(Canvas canvas) {
		if (useJava) {
			run();			
			// A new bitmap is built from the packed values of run() on every frame and drawn at
			// the centred offset.
			bmPlasma = Bitmap.createBitmap(outColor, GridMX, GridMY, Bitmap.Config.RGB_565);
			canvas.drawBitmap(bmPlasma, offsetX, offsetY, null);
		} else {
			outColor = getPixels(GridMX, GridMY);
			// A first element of 1 from the native side skips drawing for this frame.
			if (outColor[0] != 1) {		
				bmPlasma = Bitmap.createBitmap(outColor, GridMX, GridMY, Bitmap.Config.ARGB_4444);
				canvas.drawBitmap(bmPlasma, offsetX, offsetY, null);
			}
		}
	}

	public void start(Bitmap bm, int WW, int HH) {
		GridMX = bm.getWidth();
		GridMY = bm.getHeight();
		offsetX = (WW - GridMX) / 2;
		offsetY = (HH - GridMY) / 2;
		mPixels = new int[GridMX * GridMY];
		// Copies every pixel with stride equal to the width, so index y*GridMX + x addresses pixel
		// (x, y), the same layout run() writes to outColor.
		bm.getPixels(mPixels, 0, GridMX, 0, 0, GridMX, GridMY);
		outColor = new int[GridMX * GridMY];
		if (useJava) {
			init();
		} else {
			 init(mPixels, GridMX, GridMY);
		}
	}
	
	/**
	 * Shade falls linearly from cScale at distance 0 to 0 at distance MaxC; with MaxC ≈ 141.42,
	 * distance 70.71 gives about 0.707.
	 */
	public double GetShade(double dx, double dy) {
		double de;
		de = Math.sqrt((dx) * (dx) + (dy) * (dy));
		return (1.0 - de / MaxC) * cScale;
	}

	public void run() {
		// A velocity is negated before the move whenever the move would leave [0, size); e.g. RX1
		// 198, RXA1 3, width 200: 201 >= 200, so RXA1 becomes -3 and RX1 becomes 195.
		if (RX1 + RXA1 >= GridMX || RX1 + RXA1 < 0)
			RXA1 = -RXA1;
		if (RY1 + RYA1 >= GridMY || RY1 + RYA1 < 0)
			RYA1 = -RYA1;
		if (GX1 + GXA1 >= GridMX || GX1 + GXA1 < 0)
			GXA1 = -GXA1;
		if (GY1 + GYA1 >= GridMY || GY1 + GYA1 < 0)
			GYA1 = -GYA1;
		if (BX1 + BXA1 >= GridMX || BX1 + BXA1 < 0)
			BXA1 = -BXA1;
		if (BY1 + BYA1 >= GridMY || BY1 + BYA1 < 0)
			BYA1 = -BYA1;
		if (RX2 + RXA2 >= GridMX || RX2 + RXA2 < 0)
			RXA2 = -RXA2;
		if (RY2 + RYA2 >= GridMY || RY2 + RYA2 < 0)
			RYA2 = -RYA2;
		if (GX2 + GXA2 >= GridMX || GX2 + GXA2 < 0)
			GXA2 = -GXA2;
		if (GY2 + GYA2 >= GridMY || GY2 + GYA2 < 0)
			GYA2 = -GYA2;
		if (BX2 + BXA2 >= GridMX || BX2 + BXA2 < 0)
			BXA2 = -BXA2;
		if (BY2 + BYA2 >= GridMY || BY2 + BYA2 < 0)
			BYA2 = -BYA2;
		RX1 += RXA1;
		RY1 += RYA1;
		GX1 += GXA1;
		GY1 += GYA1;
		BX1 += BXA1;
		BY1 += BYA1;
		RX2 += RXA2;
		RY2 += RYA2;
		GX2 += GXA2;
		GY2 += GYA2;
		BX2 += BXA2;
		BY2 += BYA2;
		for (x = 0; x < GridMX; x++) {
			for (y = 0; y < GridMY; y++) {
				// Point 1 of each channel raises the values around it and point 2 lowers them,
				// with nearer cells changing more.
				GridR[x][y] += GetShade(x - RX1, y - RY1);
				GridG[x][y] += GetShade(x - GX1, y - GY1);
				GridB[x][y] += GetShade(x - BX1, y - BY1);
				GridR[x][y] -= GetShade(x - RX2, y - RY2);
				GridG[x][y] -= GetShade(x - GX2, y - GY2);
				GridB[x][y] -= GetShade(x - BX2, y - BY2);
				// Clamping to 0..255 keeps each channel within 8 bits, so the shifted fields
				// packed below never overlap.
				if (GridR[x][y] > 255)
					GridR[x][y] = 255;
				if (GridG[x][y] > 255)
					GridG[x][y] = 255;
				if (GridB[x][y] > 255)
					GridB[x][y] = 255;
				if (GridR[x][y] < 0)
					GridR[x][y] = 0;
				if (GridG[x][y] < 0)
					GridG[x][y] = 0;
				if (GridB[x][y] < 0)
					GridB[x][y] = 0;
				outColor[x + GridMX * y] = ((int) GridR[x][y] << 16) | ((int) GridG[x][y] << 8) | (int) GridB[x][y];
			}
		}
	}


	/**
	 * Returns the next frame's pixels from the native library for an X by Y grid.
	 */
	public native int[] getPixels(int X, int Y);

	/**
	 * Hands the source pixels to the native library; start() calls it in place of the Java init().
	 */
	public native void init(int[] pixels, int X, int Y);
}
