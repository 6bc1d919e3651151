package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen InterstitialAd (the real ad SDK is not available
 * here). No ad ever fills: loadAd fetches nothing, the listener is never called, isLoaded is
 * always false and show does nothing.
 */
public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
