package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the social network's app-event logger (the real SDK is not available here).
 * Nothing is recorded or sent; both calls do nothing.
 */
public final class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
