/*
 * Delivers a push as the push service's RECEIVE broadcast and follows it through the app's
 * receiver and intent service to the posted notification. It checks the title, text, style, big
 * picture and large icon against images under stubs/data/images. push holds the shared sequence:
 * send the broadcast and idle, check the started service and its held wake lock, run the service
 * by hand, check the lock was released, then fetch the notification by the numeric id. When the
 * backend lacks the picture, the expected result is big-text style with no picture and no large
 * icon.
 */
package com.dratevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.dratevo.gcm.GCMNotificationIntentService;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * A push, delivered as the push service's broadcast, through GcmBroadcastReceiver and
 * GCMNotificationIntentService to the notification. On an xhdpi screen, so that the large icon
 * is scaled by 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
	/**
	 * Set in setUp for each test. It is used to send the broadcast, read started services and
	 * activities, and load the large icon's drawable.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void pushShowsNotificationWithBackendPictureAndIconThatOpensMain() throws Exception {
		// "7" is both the push's id extra and the id the notification is later looked up under.
		Notification n = push("7", "Price drop", "New cars this week", "notify_image.png", "notify_icon.png");

		Bundle extras = n.extras;
		assertEquals("Price drop", extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New cars this week", extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.BigPictureStyle.class.getName(), extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Price drop", extras.getString(Notification.EXTRA_TITLE_BIG));
		assertEquals("New cars this week", extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		Bitmap picture = extras.getParcelable(Notification.EXTRA_PICTURE);
		// sameAs compares pixels, so the big picture must be the served image at its own size.
		assertTrue(picture.sameAs(shipped("notify_image.png")));

		Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
		Bitmap shipped = shipped("notify_icon.png");
		// 64 px, scaled by xhdpi's factor 2 and then cut by Android to its 48 dp icon size;
		// left unscaled it would stay 64 px.
		assertEquals(64, shipped.getWidth());
		assertEquals(96, icon.getWidth());
		// The centre pixel of each bitmap is compared: 32 of 64 in the shipped image and 48 of 96
		// in the icon.
		assertEquals(shipped.getPixel(32, 32), icon.getPixel(48, 48));

		// Sending the content intent and idling must start MainActivity from the application
		// context.
		n.contentIntent.send();
		TestSupport.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void pushWhosePictureTheBackendLacksStillShowsItsText() throws Exception {
		// "gone.png" is an image the backend does not have, and the empty "li" extra names no icon
		// at all.
		Notification n = push("8", "Offer", "Service at half price", "gone.png", "");

		assertEquals("Offer", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Service at half price", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertNull(n.getLargeIcon());
	}

	/** An image the backend serves, as shipped in stubs/data/images. */
	private static Bitmap shipped(String name) throws Exception {
		// The path is resolved from the working directory the tests run in.
		byte[] png = Files.readAllBytes(Paths.get("stubs/data/images", name));
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	/**
	 * Sends the push broadcast, checks that the receiver started the intent service under a wake
	 * lock, runs the service and returns the notification it posted under id.
	 */
	private Notification push(String id, String title, String message, String img, String li) {
		// The extras use short keys: id, t for the title, m for the message, img for the picture
		// and li for the large icon.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dratevo")
				.putExtra("id", id).putExtra("t", title).putExtra("m", message)
				.putExtra("img", img).putExtra("li", li);
		app.sendBroadcast(push);
		// Idling runs the receiver, which is delivered on the main looper.
		TestSupport.idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", started);
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals(message, started.getStringExtra("m"));
		// The receiver must hold a wake lock while it hands the intent on to the service.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Robolectric does not run a started service on its own, so it is built from the started
		// intent and handleIntent is called directly. Afterwards the wake lock must no longer be
		// held.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The string id is parsed to the int under which the notification manager keeps it.
		Notification n = shadowOf(manager).getNotification(Integer.parseInt(id));
		assertNotNull("no notification " + id, n);
		return n;
	}
}
