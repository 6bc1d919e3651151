package com.dratevo.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * The device's GCM registration. The id is kept in its own preferences file, apart from
 * "MySharedPreference", which logout clears, together with the app version it was made for.
 */
public class GCMUtils {

	/** The Google project number the app registers for. */
	private static final String SENDER_ID = "100000000000";

	private static final String PREFS_NAME = "GCMPreference";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "app_version";

	/**
	 * The stored registration id. When there is none, or it was made for another app version,
	 * the device registers again, the new id is stored and it is shared with the app server on
	 * a background thread. Returns "" when registering fails.
	 */
	public static synchronized String getRegistrationId(Context context) {
		final Context appContext = context.getApplicationContext();
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		int appVersion = getAppVersion(appContext);
		if (!registrationId.isEmpty() && prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) == appVersion)
			return registrationId;

		try {
			registrationId = GoogleCloudMessaging.getInstance(appContext).register(SENDER_ID);
		} catch (Exception e) {
			return "";
		}
		prefs.edit()
				.putString(PROPERTY_REG_ID, registrationId)
				.putInt(PROPERTY_APP_VERSION, appVersion)
				.commit();

		final String regId = registrationId;
		new Thread(new Runnable() {
			public void run() {
				new ShareExternalServer().shareRegIdWithAppServer(appContext, regId);
			}
		}).start();
		return registrationId;
	}

	/** The app's versionCode from its package info. */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
