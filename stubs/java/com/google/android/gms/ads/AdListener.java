package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdListener (the real ad SDK is not available here). The
 * stand-in ads never load, so these callbacks are never called.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
