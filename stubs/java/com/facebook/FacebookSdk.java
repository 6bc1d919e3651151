package com.facebook;

import android.content.Context;

/**
 * Stand-in for the social network's SDK entry point (the real SDK is not available here). Its
 * app-event reporting serves an ad service; initialising does nothing.
 */
public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
	}
}
