/*
 * Drives each of the seven vehicle-section activities under Robolectric and checks the shell they
 * share: the navigation drawer and its rows, the action bar with its custom layout and menu, the
 * login header, and the section's home screen with its popular lists. Every test loops over
 * SECTIONS, opens a fresh activity through TestSupport.section, and passes the section's type as
 * the assertion message, so a failure names its section. The Section records hold what the backend
 * prepared by setUp is expected to show. Private helpers let the drawer's slide finish by drawing
 * frames, find views by class or by resource name, and map drawer titles to adapter positions.
 */
package com.dratevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.TestSupport.VehicleType;
import com.dratevo.gcm.GCMUtils;
import com.dratevo.include.navigationdrawer.DrawerItem;
import com.dratevo.truck.TruckDetailFragment;
import com.dratevo.truck.TruckMainActivity;
import com.dratevo.truck.TruckUpcomingListFragment;
import com.dratevo.truck.TruckUsedFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shell of the seven vehicle sections: drawer, action bar, login header and section home,
 * each test run in all seven sections.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	/** One section with what the seed data makes its home and drawer show. */
	private static final class Section {
		/**
		 * Activity class opened for the section, taken from the VehicleType.
		 */
		final Class<? extends FragmentActivity> activity;
		/**
		 * Folder name of the type; it builds the fragment class names
		 * (com.dratevo.<type>.<Prefix>HomeFragment), the resource id names of row fields such as
		 * "<type>_name", and the "<TYPE> HOME" drawer title.
		 */
		final String type;
		/**
		 * Plural name, used for the section's own list row "All <plural>".
		 */
		final String plural;
		/**
		 * Host expected in the shared referral link built by the Share menu item.
		 */
		final String shareHost;
		/**
		 * Expected brand labels in grid order; the home test compares the whole list, so order and
		 * count both matter.
		 */
		final List<String> popularBrands;
		final String firstId;
		final String firstName;
		/**
		 * Each entry is "idName=expected text" and is split at '=', so the text part must not hold
		 * another '='.
		 */
		final String[] firstSpecs;
		final String firstPrice;

		/**
		 * popularBrands is one comma-separated string and is split without trimming, so
		 * "Apex,Zenith,Lumera" gives three brands in that order and must have no spaces after the
		 * commas.
		 */
		Section(VehicleType vehicle, String shareHost, String popularBrands, String firstId, String firstName,
				String firstPrice, String... firstSpecs) {
			this.activity = vehicle.section;
			this.type = vehicle.folder;
			this.plural = vehicle.plural;
			this.shareHost = shareHost;
			this.popularBrands = Arrays.asList(popularBrands.split(","));
			this.firstId = firstId;
			this.firstName = firstName;
			this.firstPrice = firstPrice;
			this.firstSpecs = firstSpecs;
		}

		/**
		 * Capitalises only the first letter of the type, e.g. "truck" gives "Truck", which forms
		 * names such as TruckHomeFragment and the "Sell Truck" drawer row; an empty type would
		 * throw from charAt(0).
		 */
		String prefix() {
			return Character.toUpperCase(type.charAt(0)) + type.substring(1);
		}
	}

	/** The first popular vehicle is the most visited one of the type; specs are "view id=text". */
	private static final Section[] SECTIONS = {
		new Section(VehicleType.CAR, "autobrowse.example", "Apex,Zenith,Lumera",
				"1008", "Zenith Vista V", "On Road Hillview Rs. 16,90,000",
				"displacement_cc=1956 CC", "transmission_type=Manual", "mileage_certified=15.3 Kmpl", "drivetrain=AWD"),
		new Section(VehicleType.BIKE, "ridefinder.example", "Falko,Strada",
				"1101", "Falko Dart Std", "Ex. Showroom Riverton Rs. 62,000",
				"displacement_cc=110 CC", "transmission_type=Manual", "fuelefficiency_overall_kmpl=65 Kmpl",
				"no_of_gears=4 Gears"),
		new Section(VehicleType.CYCLE, "app-host.example", "Pedalon",
				"1401", "Pedalon Scout 26T", "Ex. Showroom Riverton Rs. 6,500",
				"cycle_for=Men", "speed=Single", "bb_set=Cup and cone", "no_of_gears=1 Gears"),
		new Section(VehicleType.TRACTOR, "wheelscout.example", "Agrimo",
				"1501", "Agrimo Agri 35 2WD", "Ex. Showroom Riverton Rs. 5,60,000",
				"horse_power_category=31-40 HP", "transmission_type=Constant mesh", "fuel_tank=45 Litres",
				"no_of_gears=8F+2R"),
		new Section(VehicleType.AUTO, "motorview.example", "Trivo",
				"1201", "Trivo Max Passenger", "Ex. Showroom Riverton Rs. 2,15,000",
				"displacement_cc=236 CC", "transmission_type=Manual", "fuelefficiency_overall_kmpl=35 Kmpl",
				"no_of_gears=4 Gears"),
		new Section(VehicleType.BUS, "ridefinder.example", "Voyra",
				"1301", "Voyra Citi 32 Seater", "Ex. Showroom Riverton Rs. 24,50,000",
				"displacement_cc=3783 CC", "fuelefficiency_overall_kmpl=Diesel", "no_of_gears=5 Gears"),
		new Section(VehicleType.TRUCK, "motorlook.example", "Haulmax",
				"1601", "Haulmax Hauler 16 Cab Chassis", "Ex. Showroom Riverton Rs. 21,50,000",
				"displacement_cc=5660 CC", "transmission_type=Manual", "fuel_type=Diesel", "no_of_gears=6"),
	};

	/**
	 * Application context, so settings and shared preferences written here are the ones every
	 * section activity reads.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Called before any activity is built, so the loads a section makes when it opens have a
		// backend to answer them.
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * The drawer starts closed; each tap on the indicator toggles it. Closing is checked with
	 * isDrawerVisible rather than isDrawerOpen because a drawer still sliding out is no longer
	 * open yet is still visible.
	 */
	@Test
	public void appIconOpensAndClosesTheDrawer() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			DrawerLayout drawer = (DrawerLayout) section.findViewById(R.id.drawer_layout);
			assertFalse(s.type, drawer.isDrawerOpen(GravityCompat.START));

			// appIcon returns the clickable ancestor of the up indicator, which is what receives
			// the tap.
			View icon = appIcon(section);
			assertTrue(s.type, icon.isShown());

			icon.performClick();
			// Without settle the slide never advances and the open check would fail.
			settle(section, true);
			assertTrue(s.type, drawer.isDrawerOpen(GravityCompat.START));

			icon.performClick();
			settle(section, false);
			assertFalse(s.type, drawer.isDrawerVisible(GravityCompat.START));
		}
	}

	@Test
	public void drawerRowsShowTitleIconHeadersAndColours() {
		// Titles whose icon resource is pinned; rows with other titles only need some drawable.
		Map<String, Integer> icons = Map.of("About Us", R.drawable.info, "Help", R.drawable.help,
				"Contact Us", R.drawable.businesscontact, "News", R.drawable.news,
				"Press Release", R.drawable.pressrelease, "Advertise with Us", R.drawable.strike,
				"Trust Certificate", R.drawable.diploma, "Dealers", R.drawable.shop);
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			ListView list = (ListView) section.findViewById(R.id.drawer_list);
			ListAdapter adapter = list.getAdapter();
			List<String> headers = new ArrayList<>();
			int iconRows = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				String title = ((DrawerItem) adapter.getItem(i)).getTitle();
				View row = adapter.getView(i, null, list);
				TextView text = (TextView) row.findViewById(R.id.drawer_title);
				assertEquals(title, text.getText().toString());
				ImageView icon = (ImageView) row.findViewById(R.id.drawer_icon);
				// A row layout with no drawer_icon view is a group header; item rows whose icon is
				// hidden are neither counted nor checked.
				if (icon == null) {
					headers.add(title);
				} else if (icon.getVisibility() == View.VISIBLE) {
					iconRows++;
					assertNotNull(title, icon.getDrawable());
					Integer expected = icons.get(title);
					// The section's own "All <plural>" row uses the list icon, which is not in the
					// shared map.
					if (title.equals("All " + s.plural)) {
						expected = R.drawable.list;
					}
					if (expected != null) {
						// getCreatedFromResId reports which resource the shadowed drawable was
						// loaded from, so the icon is matched by resource, not by pixels.
						assertEquals(title, (int) expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
					}
				}
				// background reads the colour of the row's current state drawable, or 0 when it is
				// no colour.
				int colour = background(row);
				// Only the HOME, "<TYPE> HOME" and SELL rows have fixed colours; "HOME" is an
				// exact match, so e.g. "TRUCK HOME" falls to the next branch.
				if (title.equals("HOME")) {
					assertEquals(Color.parseColor("#FF091776"), colour);
				} else if (title.equals(s.type.toUpperCase() + " HOME")) {
					assertEquals(Color.parseColor("#b72408"), colour);
				} else if (title.equals("SELL")) {
					assertEquals(Color.parseColor("#A8570C"), colour);
				} else {
					// Rows without a fixed colour skip the white-text check below.
					continue;
				}
				assertEquals(title, Color.WHITE, text.getCurrentTextColor());
			}
			// Headers are compared as an ordered list, so a missing, extra or reordered group
			// title fails.
			assertEquals(s.type, Arrays.asList("HOME", "NEW", "USED", "MORE", "ABOUT"), headers);
			// A lower bound on visible icon rows, so a drawer that lost most of its items fails.
			assertTrue(s.type, iconRows > 15);
		}
	}

	@Test
	public void drawerRowTapShowsItsScreenMarksItsRowAndClosesTheDrawer() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			DrawerLayout drawer = (DrawerLayout) section.findViewById(R.id.drawer_layout);
			appIcon(section).performClick();
			settle(section, true);

			// tapDrawer returns the fragment now shown after tapping the row with that title.
			Fragment shown = TestSupport.tapDrawer(section, "All " + s.plural);
			settle(section, false);
			assertEquals(s.type, "com.dratevo." + s.type + "." + s.prefix() + "ListFragment", shown.getClass().getName());
			// The shown fragment must be the very instance the DrawerItem holds.
			assertSame(s.type, drawerItem(section, "All " + s.plural).getFragment(), shown);
			// The fragment's root view must sit directly in frame_container.
			assertSame(s.type, section.findViewById(R.id.frame_container), shown.getView().getParent());
			assertFalse(s.type, drawer.isDrawerVisible(GravityCompat.START));

			// The current row and a pressed row each show a colour of their own.
			ListView list = (ListView) section.findViewById(R.id.drawer_list);
			int checked = position(section, "All " + s.plural);
			assertEquals(s.type, checked, list.getCheckedItemPosition());
			// getChildAt indexes visible children only, so the first visible position is
			// subtracted to turn an adapter position into a child index.
			View current = list.getChildAt(checked - list.getFirstVisiblePosition());
			// The row after the checked one is expected to be a plain item row with a white
			// background.
			View next = list.getChildAt(checked + 1 - list.getFirstVisiblePosition());
			int plain = background(next);
			assertEquals(s.type, Color.WHITE, plain);
			// Pressing that row must change its colour, and the pressed and checked colours must
			// differ from each other and from white.
			next.setPressed(true);
			assertNotEquals(s.type, plain, background(next));
			assertNotEquals(s.type, plain, background(current));
			assertNotEquals(s.type, background(next), background(current));
		}
	}

	@Test
	public void groupTitleTapChangesNothing() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			Fragment home = TestSupport.shown(section);
			ListView list = (ListView) section.findViewById(R.id.drawer_list);
			int position = position(section, "USED");
			// The position is passed as the id as well.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			// Runs any posted work before checking, so a delayed fragment change would still be
			// caught.
			TestSupport.idle();
			assertSame(s.type, home, TestSupport.shown(section));
			assertFalse(s.type, section.isFinishing());
			assertNull(s.type, shadowOf(section).getNextStartedActivity());
		}
	}

	@Test
	public void homeRowReturnsToMainActivityAndClosesTheSection() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			ListView list = (ListView) section.findViewById(R.id.drawer_list);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			// getNextStartedActivity gives null when nothing was started, which fails here with a
			// NullPointerException.
			Intent next = shadowOf(section).getNextStartedActivity();
			assertEquals(s.type, MainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(s.type, section.isFinishing());
		}
	}

	@Test
	public void backFromTheFirstScreenLeavesTheSection() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			section.onBackPressed();
			TestSupport.idle();
			assertTrue(s.type, section.isFinishing());
		}
	}

	@Test
	public void aClosedSectionIsHeldByNoneOfItsScreens() {
		ActivityController<TruckMainActivity> controller = Robolectric.buildActivity(TruckMainActivity.class).setup();
		TruckMainActivity truck = controller.get();
		TestSupport.idle();
		TruckUpcomingListFragment upcoming = new TruckUpcomingListFragment();
		// Gives the fragment an arguments Bundle with no keys.
		upcoming.setArguments(new Bundle());
		truck.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, upcoming)
				.addToBackStack(null).commit();
		TestSupport.shown(truck);
		ListView list = TestSupport.list(upcoming);
		// The upcoming list loads asynchronously; the row is tapped only once at least one has
		// arrived.
		TestSupport.until(() -> TestSupport.count(list) > 0);
		list.performItemClick(TestSupport.row(list, 0), 0, 0);
		TestSupport.idle();
		assertSame(TruckDetailFragment.class, TestSupport.shown(truck).getClass());
		// No user is logged in, so the "Sell Truck" row shows the login screen.
		assertSame(LoginFragment.class, TestSupport.tapDrawer(truck, "Sell Truck").getClass());
		assertSame(TruckUsedFragment.class, TestSupport.tapDrawer(truck, "All Used Trucks").getClass());

		truck.finish();
		// Finishing alone does not run the remaining lifecycle; the controller drives it to
		// destroy.
		controller.pause().stop().destroy();
		for (Class<?> screen : List.of(TruckUpcomingListFragment.class, TruckDetailFragment.class, LoginFragment.class)) {
			// The static field is read by reflection; assertNotSame passes when it holds null or
			// any other object.
			assertNotSame(screen.getSimpleName(), truck, ReflectionHelpers.getStaticField(screen, "cApplicationContext"));
		}
		// The used list's ad was made for this activity.
		assertNull(ReflectionHelpers.getStaticField(TruckUsedFragment.class, "interstitial"));
	}

	@Test
	public void actionBarIsWhiteWithOwnLayoutAndMenu() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			ActionBar bar = section.getActionBar();
			ViewGroup custom = (ViewGroup) bar.getCustomView();
			assertNotNull(s.type, custom);
			// The custom view's first child is expected to be the title TextView showing app_name.
			assertEquals(section.getString(R.string.app_name), ((TextView) custom.getChildAt(0)).getText().toString());
			int options = bar.getDisplayOptions();
			// Only the four masked flags are checked: custom view and home-as-up must be set,
			// title and home logo clear; flags outside the mask may be anything.
			assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP, options
					& (ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
							| ActionBar.DISPLAY_SHOW_HOME));
			// action_bar_container is a framework id, so it is looked up in the system resources,
			// and its private mBackground field is read by reflection.
			View container = section.getWindow().getDecorView().findViewById(
					Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
			assertEquals(Color.WHITE, ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor());

			// The menu is taken from the first ActionMenuView in the decor, i.e. the items as
			// actually placed in the bar.
			Menu menu = find(section.getWindow().getDecorView(), ActionMenuView.class).getMenu();
			assertEquals(s.type, "Welcome", menu.findItem(R.id.menu_item_draw).getTitle().toString());
			assertEquals(s.type, "Share", menu.findItem(R.id.menu_item_share).getTitle().toString());
		}
	}

	@Test
	public void menuOpensWelcomeAndSharesReferralLink() {
		// A fixed ANDROID_ID makes the referral id predictable: it is the first five characters of
		// this value ("a1b2c") followed by the last five of the registration id.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			shadowOf(section).clickMenuItem(R.id.menu_item_draw);
			Intent welcome = shadowOf(section).getNextStartedActivity();
			assertEquals(s.type, WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

			shadowOf(section).clickMenuItem(R.id.menu_item_share);
			Intent chooser = shadowOf(section).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The share intent is the one wrapped in the chooser's EXTRA_INTENT.
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			// The registration id must have at least five characters, or substring throws.
			String gcmId = GCMUtils.getRegistrationId(section);
			assertEquals("http://www." + s.shareHost + "/app/shareapp.php?refid=a1b2c"
					+ gcmId.substring(gcmId.length() - 5), share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void loggedOutHeaderShowsLoginWhoseLoginShowsNameAndLogoutAtOnce() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			View login = section.findViewById(R.id.btnLogin);
			View logout = section.findViewById(R.id.btnLogout);
			TextView userName = (TextView) section.findViewById(R.id.userName);
			assertEquals(s.type, View.VISIBLE, login.getVisibility());
			assertEquals(s.type, View.GONE, logout.getVisibility());
			assertEquals("", userName.getText().toString());

			login.performClick();
			Fragment shown = TestSupport.shown(section);
			assertTrue(s.type, shown instanceof LoginFragment);
			// The login screen receives the section type upper-cased under "used_for".
			assertEquals(s.type.toUpperCase(), shown.getArguments().getString("used_for"));
			TestSupport.type(shown.getView(), R.id.email_mobile, "seller@example.com");
			TestSupport.type(shown.getView(), R.id.password, "seller123");
			shown.getView().findViewById(R.id.btnLogin).performClick();
			// Success is marked by the section's home fragment replacing the login screen.
			TestSupport.until(() -> TestSupport.shown(section).getClass().getSimpleName().equals(s.prefix() + "HomeFragment"));
			assertEquals(s.type, "Sam Seller [Seller]", userName.getText().toString());
			assertEquals(s.type, View.VISIBLE, logout.getVisibility());
			assertEquals(s.type, View.GONE, login.getVisibility());
			// Once logged in, the "Sell <Prefix>" row opens the sell form instead of the login
			// screen.
			assertEquals(s.type, s.prefix() + "SellFragment",
					TestSupport.tapDrawer(section, "Sell " + s.prefix()).getClass().getSimpleName());

			logout.performClick();
			// Called for its wait, so the logout has taken effect before the header is read.
			TestSupport.shown(section);
			assertEquals(s.type, "", userName.getText().toString());
			assertEquals(s.type, View.GONE, logout.getVisibility());
			assertEquals(s.type, View.VISIBLE, login.getVisibility());
		}
	}

	@Test
	public void loggedInHeaderShowsNameAndLogoutClearsAndShowsHomeAgain() {
		for (Section s : SECTIONS) {
			TestSupport.loggedIn(context, "1", "Sam Seller [Seller]");
			FragmentActivity section = TestSupport.section(s.activity);
			View login = section.findViewById(R.id.btnLogin);
			View logout = section.findViewById(R.id.btnLogout);
			assertEquals(s.type, "Sam Seller [Seller]", ((TextView) section.findViewById(R.id.userName)).getText().toString());
			assertEquals(s.type, View.VISIBLE, logout.getVisibility());
			assertEquals(s.type, View.GONE, login.getVisibility());

			Fragment home = TestSupport.shown(section);
			logout.performClick();
			Fragment shown = TestSupport.shown(section);
			// Logout must clear the whole preferences file, not just the user's keys.
			assertTrue(s.type, context.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE).getAll().isEmpty());
			assertEquals(s.type, View.GONE, logout.getVisibility());
			assertEquals(s.type, View.VISIBLE, login.getVisibility());
			// Logout shows a new home fragment of the same class, not the old instance.
			assertNotSame(s.type, home, shown);
			assertEquals(s.type, home.getClass(), shown.getClass());
			// Waits for the new home's popular list to load with its images.
			popularList(shown);
			assertTrue(s.type, TestSupport.tapDrawer(section, "Sell " + s.prefix()) instanceof LoginFragment);
		}
	}

	@Test
	public void nonNumericUserIdCountsAsLoggedOut() {
		for (Section s : SECTIONS) {
			TestSupport.loggedIn(context, "abc", "Sam Seller");
			FragmentActivity section = TestSupport.section(s.activity);
			assertEquals(s.type, View.VISIBLE, section.findViewById(R.id.btnLogin).getVisibility());
			assertEquals(s.type, View.GONE, section.findViewById(R.id.btnLogout).getVisibility());
			assertEquals(s.type, "", ((TextView) section.findViewById(R.id.userName)).getText().toString());
		}
	}

	@Test
	public void homeShowsPopularBrandsAndVehiclesAndOpensTheDetail() {
		for (Section s : SECTIONS) {
			FragmentActivity section = TestSupport.section(s.activity);
			Fragment home = TestSupport.shown(section);
			assertEquals(s.type, "com.dratevo." + s.type + "." + s.prefix() + "HomeFragment", home.getClass().getName());

			GridView grid = (GridView) home.getView().findViewById(R.id.custom_popular_brands_grid);
			// The grid gets its adapter only once brands have loaded.
			TestSupport.until(() -> grid.getAdapter() != null);
			List<String> brands = new ArrayList<>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				brands.add(text(grid.getAdapter().getView(i, null, grid), "brand"));
			}
			assertEquals(s.type, s.popularBrands, brands);

			ListView list = popularList(home);
			// By the time the popular list has loaded, every dialog shown so far must be
			// dismissed.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertFalse(s.type + " loading dialog still up", dialog.isShowing());
			}
			// popularList has waited until every row is laid out, so child 0 is the first popular
			// vehicle.
			View row = list.getChildAt(0);
			assertEquals(s.type, s.firstId, text(row, s.type + "_id"));
			assertEquals(s.type, s.firstName, text(row, s.type + "_name"));
			for (String spec : s.firstSpecs) {
				String[] idText = spec.split("=");
				// Each spec names a row view by resource id name, e.g. "no_of_gears", and the text
				// it must show.
				assertEquals(s.type + " " + idText[0], idText[1], text(row, idText[0]));
			}
			assertEquals(s.type, s.firstPrice, text(row, "price"));

			// The item id passed is the adapter's own id for row 0.
			list.performItemClick(row, 0, list.getAdapter().getItemId(0));
			// The detail loads behind its loading dialog, which a user waits for.
			TestSupport.idle();
			Fragment detail = TestSupport.shown(section);
			assertEquals(s.type, "com.dratevo." + s.type + "." + s.prefix() + "DetailFragment", detail.getClass().getName());
			// The detail receives the vehicle's id and name as string arguments.
			assertEquals(s.firstId, detail.getArguments().getString("id"));
			assertEquals(s.firstName, detail.getArguments().getString("name"));

			Fragment again = TestSupport.tapDrawer(section, s.type.toUpperCase() + " HOME");
			assertEquals(s.type, home.getClass(), again.getClass());
			assertEquals(s.type, s.firstName, text(popularList(again).getChildAt(0), s.type + "_name"));
		}
	}

	/** Waits for the popular list of a home fragment to be laid out with every row's image. */
	private static ListView popularList(Fragment home) {
		// Ready means an adapter with at least one item, one laid-out child per item (so the whole
		// list fits without scrolling), and a drawable in each row's gallery_image.
		ListView list = (ListView) home.getView().findViewById(R.id.custom_popular_list);
		TestSupport.until(() -> {
			if (list.getAdapter() == null || list.getAdapter().getCount() == 0
					|| list.getChildCount() != list.getAdapter().getCount()) {
				return false;
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((ImageView) list.getChildAt(i).findViewById(R.id.gallery_image)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		return list;
	}

	/**
	 * Lets the drawer's slide run until the drawer is open, or closed and off screen. The slide
	 * advances as frames are drawn, which the host doesn't do by itself, so the screen is drawn
	 * once per frame time.
	 */
	private static void settle(FragmentActivity section, boolean open) {
		// Draws up to 100 frames of 16 ms each, about 1.6 s of simulated time, stopping early once
		// the wanted state holds; after 100 frames it returns quietly and the caller's assertion
		// reports the failure. The decor must already have a non-zero size for the bitmap to be
		// created.
		DrawerLayout drawer = (DrawerLayout) section.findViewById(R.id.drawer_layout);
		View decor = section.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 100; frame++) {
			// The ternary binds tighter than intended-looking layout suggests: when open is false
			// the condition is "not visible and not open".
			if (open ? drawer.isDrawerOpen(GravityCompat.START) : !drawer.isDrawerVisible(GravityCompat.START)
					&& !drawer.isDrawerOpen(GravityCompat.START)) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/** The drawer indicator at the start of the action bar, as the part of the bar it makes tappable. */
	private static View appIcon(FragmentActivity section) {
		// "up" is the framework id of the action bar's up indicator; the walk climbs its parents
		// until one is clickable, so some ancestor must be clickable or the walk runs past the
		// root.
		View view = section.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("up", "id", "android"));
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The first view of that class in the tree under root, or null. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search with the root checked before its children, so the first match in tree
		// order is returned.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(View row, String idName) {
		// Resolves the id by name in the app's package at run time; an unknown name gives id 0, no
		// view is found and the cast call fails with a NullPointerException.
		int id = row.getResources().getIdentifier(idName, "id", "com.dratevo");
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The colour the row's background shows in the row's state, 0 when it is no colour. */
	private static int background(View row) {
		// getCurrent picks the drawable for the row's present state (pressed, checked or plain),
		// so the same row can report different colours.
		return row.getBackground().getCurrent() instanceof ColorDrawable
				? ((ColorDrawable) row.getBackground().getCurrent()).getColor() : 0;
	}

	/**
	 * Returns the adapter position of the first row with exactly this title; a missing row throws
	 * an AssertionError naming the title.
	 */
	private static int position(FragmentActivity section, String title) {
		ListAdapter adapter = ((ListView) section.findViewById(R.id.drawer_list)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((DrawerItem) adapter.getItem(i)).getTitle())) {
				return i;
			}
		}
		throw new AssertionError("no drawer row " + title);
	}

	/**
	 * The DrawerItem behind the row with that title, located through position.
	 */
	private static DrawerItem drawerItem(FragmentActivity section, String title) {
		ListAdapter adapter = ((ListView) section.findViewById(R.id.drawer_list)).getAdapter();
		return (DrawerItem) adapter.getItem(position(section, title));
	}
}
