package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for the Google Cloud Messaging client of Google Play services, which can't be had
 * here. register() makes a registration id on the device instead of asking Google's servers;
 * getMessageType() reads the message type from a received push intent as the real client does.
 * A push is delivered by sending the app the broadcast a push would be: action
 * com.google.android.c2dm.intent.RECEIVE with the message's extras, and an optional
 * "message_type" extra (none means an ordinary message).
 */
public class GoogleCloudMessaging {

	/** An ordinary message. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** The server deleted pending messages. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** An upstream message could not be sent. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/**
	 * The message type of a received push intent: its "message_type" extra, or
	 * MESSAGE_TYPE_MESSAGE when it has none; null for an intent that is not a push.
	 */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/**
	 * A new registration id, made from random bytes on the device. The sender ids are not
	 * checked.
	 */
	public String register(String... senderIds) throws IOException {
		byte[] bytes = new byte[48];
		new SecureRandom().nextBytes(bytes);
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
