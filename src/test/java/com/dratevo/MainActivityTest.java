/*
 * Checks the launch screen with Robolectric. It covers the home layout of seven tiles, the Welcome
 * activity started at launch, the section each tile opens, and the double back press that exits.
 * setUp points the app at the stub backend before each test. Each test builds its own MainActivity
 * and reads started intents from the shadow's queue, where each getNextStartedActivity call takes
 * one intent.
 */
package com.dratevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevo.auto.AutoMainActivity;
import com.dratevo.bike.BikeMainActivity;
import com.dratevo.bus.BusMainActivity;
import com.dratevo.car.CarMainActivity;
import com.dratevo.cycle.CycleMainActivity;
import com.dratevo.gcm.GCMUtils;
import com.dratevo.tractor.TractorMainActivity;
import com.dratevo.truck.TruckMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, the Welcome screen, the seven tiles and the back press of the home grid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void startShowsSevenSizedTilesAndOpensWelcome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RelativeLayout layout = (RelativeLayout) main.findViewById(R.id.main_layout);
		// The tiles carry the plain ids 1 to 7. Waiting for tile 7, the last, to have a width
		// means the whole layout has been measured.
		TestSupport.until(() -> layout.findViewById(7).getWidth() > 0);
		// The layout is divided into eighths by integer division. A 480 px wide layout, for
		// example, gives a 60 px unit and 240 px tiles.
		int unitWidth = layout.getWidth() / 8;
		int unitHeight = layout.getHeight() / 8;
		assertTrue(unitWidth > 0 && unitHeight > 0);

		assertEquals(7, layout.getChildCount());
		// Tiles 1 to 6 sit two per row. Tile 3 gets top (2 / 2) * 2 = 2 units and left (2 % 2) * 4
		// = 0. Tile 4 gets the same top and a left of 4 units.
		for (int id = 1; id <= 6; id++) {
			View tile = layout.findViewById(id);
			assertEquals(4 * unitWidth, tile.getWidth());
			assertEquals(2 * unitHeight, tile.getHeight());
			assertEquals((id - 1) / 2 * 2 * unitHeight, tile.getTop());
			assertEquals((id - 1) % 2 * 4 * unitWidth, tile.getLeft());
		}
		// The seventh tile spans the full width in the last band, starting 6 units down.
		View truck = layout.findViewById(7);
		assertEquals(8 * unitWidth, truck.getWidth());
		assertEquals(6 * unitHeight, truck.getTop());

		// Creating MainActivity alone has started Welcome, without any tap.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void welcomeShowsBackendMessageAndImageSharesReferralAndCloses() {
		// A fixed ANDROID_ID makes the referral id in the share text predictable.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final ImageView photo = (ImageView) welcome.findViewById(R.id.photo);
		TestSupport.until(() -> photo.getDrawable() != null);
		String message = ((TextView) welcome.findViewById(R.id.message)).getText().toString();
		assertTrue(message, message.contains("Welcome to the vehicle marketplace"));
		assertFalse(message, message.contains("<h3>"));

		welcome.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String gcmId = GCMUtils.getRegistrationId(welcome);
		// The expected refid is the first five characters of the ANDROID_ID followed by the last
		// five of the push registration id.
		assertEquals("http://www.demomotors.example/app/shareapp.php?refid=a1b2c"
				+ gcmId.substring(gcmId.length() - 5), share.getStringExtra(Intent.EXTRA_TEXT));

		welcome.findViewById(R.id.btnClose).performClick();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void eachTileOpensItsSection() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the Welcome intent off the queue, so that each read in the loop gets the intent of
		// the tile just clicked.
		shadowOf(main).getNextStartedActivity();
		Class<?>[] sections = { BikeMainActivity.class, CarMainActivity.class, CycleMainActivity.class,
				TractorMainActivity.class, AutoMainActivity.class, BusMainActivity.class,
				TruckMainActivity.class };
		for (int id = 1; id <= 7; id++) {
			main.findViewById(id).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(sections[id - 1].getName(), started.getComponent().getClassName());
			// Each section is built from the very intent the tile sent, and must inflate its
			// frame_container.
			assertNotNull(Robolectric.buildActivity(sections[id - 1].asSubclass(android.app.Activity.class), started)
					.setup().get().findViewById(R.id.frame_container));
		}
	}

	@Test
	public void secondBackPressWithinFiveSecondsFinishes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The clock is never advanced, so the second press falls well inside the five-second
		// window.
		main.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
