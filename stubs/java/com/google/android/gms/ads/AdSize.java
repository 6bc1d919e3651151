package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdSize (the real ad SDK is not available here). Only the banner
 * size the app uses: 320 x 50 dp.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Width in dp.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Height in dp.
	 */
	public int getHeight() {
		return height;
	}
}
