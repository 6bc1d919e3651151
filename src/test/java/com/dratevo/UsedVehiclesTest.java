/*
 * Drives each of the seven section activities through the used-vehicle drawer screens against the
 * backend and checks the rows against the seed values in TYPES. The helpers at the end form the
 * chain most steps use: tap clicks a row, lets the looper settle and returns the fragment in
 * frame_container; loadedList waits for a list's adapter; usedIds reads the listing ids after the
 * ad row at position 0; send waits for the alert that follows a tap on Send. The backend's records
 * persist across tests, so inquiries accumulate. SharedPreferences written by signedIn decide
 * which user the app treats as logged in.
 */
package com.dratevo;

import static com.dratevo.TestSupport.row;
import static com.dratevo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.TestSupport.VehicleType;
import com.dratevo.brand.BrandsFragment;
import com.dratevo.car.CarMainActivity;
import com.dratevo.stub.StubBackend;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Used vehicles of the seven types: all, by brand and the seller's own; contacting the seller and
 * the inquiries the seller receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UsedVehiclesTest {

	/** One vehicle type as the seed data (stubs/data/seed.txt) holds it; seller Sam (user 1) owns every listing. */
	private static final class Type {
		final Class<? extends FragmentActivity> section;
		/**
		 * host is the server name the type's used photos are fetched from, as the URL built in the
		 * first test shows.
		 */
		final String plural, folder, host;
		/**
		 * Copied from the VehicleType's usedId and nameId: the row views showing the listing id
		 * and the vehicle name.
		 */
		final int usedIdView, nameView;
		/** The type's used listings, newest first. */
		final List<String> listings;
		/** The newest listing's row: name, price, location, detail sentence. */
		final List<String> newest;
		/** A brand, its listings, and the oldest listing's name (its photo is used.png; it has a seeded inquiry). */
		final String brand;
		/**
		 * Ids of the brand's listings in the order a by-brand list shows them; the first is the
		 * row tapped at position 1.
		 */
		final List<String> brandListings;
		/**
		 * Name of the last entry in listings; the My Used inquiry title shows it upper-cased.
		 */
		final String oldestName;
		/** The message of the seeded inquiry on the oldest listing. */
		final String inquiry;

		/**
		 * Takes the section, names and row view ids from the VehicleType so each test reads one
		 * object; every other argument is seed data.
		 */
		Type(VehicleType vehicle, String host, List<String> listings, List<String> newest, String brand,
				List<String> brandListings, String oldestName, String inquiry) {
			this.section = vehicle.section;
			this.plural = vehicle.plural;
			this.folder = vehicle.folder;
			this.host = host;
			this.usedIdView = vehicle.usedId;
			this.nameView = vehicle.nameId;
			this.listings = listings;
			this.newest = newest;
			this.brand = brand;
			this.brandListings = brandListings;
			this.oldestName = oldestName;
			this.inquiry = inquiry;
		}
	}

	/**
	 * One entry per vehicle type. Listing ids run newest first, so with the ad at position 0,
	 * CAR's newest listing 503 is row 1 and its oldest, 501, is row 3.
	 */
	private static final List<Type> TYPES = List.of(
			new Type(VehicleType.CAR, "cars.example",
					List.of("503", "502", "501"), List.of("Zenith Metro E", "Rs. 3,60,000", "Hillview",
							"Silver colour Petrol Jan, 2021 built, registered at Hillview and total 18000 kms driven car,"
									+ " available at negotiable price without insurance."),
					"Apex", List.of("501"), "Apex Sprint LX",
					"Is the price negotiable?"),
			new Type(VehicleType.BIKE, "autolisting.example",
					List.of("505", "504"), List.of("Falko Storm 200", "Rs. 1,10,000", "Lakeside",
							"Blue colour Feb, 2022 built, registered at Lakeside and total 8000 kms driven bike,"
									+ " available at fixed price with insurance."),
					"Falko", List.of("505", "504"), "Falko Dart Std",
					"Can I see it on Saturday?"),
			new Type(VehicleType.AUTO, "autoportal.example",
					List.of("507", "506"), List.of("Rikko Cargo Pickup", "Rs. 1,85,000", "Lakeside",
							"Blue colour Jul, 2020 built, registered at Lakeside and total 31000 kms driven auto,"
									+ " available at negotiable price with insurance."),
					"Rikko", List.of("507"), "Trivo Max Passenger",
					"Is the permit transferable?"),
			new Type(VehicleType.BUS, "app.example",
					List.of("509", "508"), List.of("Busko Tourer AC", "Rs. 29,00,000", "Hillview",
							"Silver colour Sep, 2018 built, registered at Hillview and total 180000 kms driven bus,"
									+ " available at fixed price with insurance."),
					"Busko", List.of("509"), "Voyra Citi 32 Seater",
					"Are the school fittings included?"),
			new Type(VehicleType.CYCLE, "vehicles.example",
					List.of("511", "510"), List.of("Pedalon Scout 26T", "Rs. 3,000", "Lakeside",
							"Black colour 2019 built cycle, available at fixed price."),
					"Pedalon", List.of("511", "510"), "Pedalon Scout 21S",
					"Does it come with a lock?"),
			new Type(VehicleType.TRACTOR, "catalog.example",
					List.of("513", "512"), List.of("Fieldon Pro 50", "Rs. 5,20,000", "Hillview",
							"Blue colour Dec, 2017 built, registered at Hillview and total 3100 kms driven tractor,"
									+ " available at negotiable price without insurance."),
					"Fieldon", List.of("513"), "Agrimo Agri 35 2WD",
					"Is the trolley for sale too?"),
			new Type(VehicleType.TRUCK, "vehicle-portal.example",
					List.of("515", "514"), List.of("Cargona Lite Pickup", "Rs. 6,10,000", "Portmore",
							"Silver colour Diesel Mar, 2019 built, registered at Portmore and total 90000 kms driven truck,"
									+ " available at negotiable price without insurance."),
					"Cargona", List.of("515"), "Haulmax Hauler 16 Cab Chassis",
					"Are the fleet records available?"));

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		// A fixed ANDROID_ID gives every run the same device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@Test
	public void allUsedListsEveryListingWithPhotoAndOpensContactSeller() {
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			ListView list = loadedList(TestSupport.tapDrawer(section, "All Used " + t.plural));
			// Position 0 of an All Used list is always the ad view; listings start at position 1.
			assertTrue(t.plural, row(list, 0) instanceof AdView);
			assertEquals(t.plural, t.listings, usedIds(list, t));

			View newest = row(list, 1);
			assertEquals(t.newest, List.of(text(newest, t.nameView), text(newest, R.id.price),
					text(newest, R.id.location), text(newest, R.id.detail)));
			// The oldest listing has a photo: the row shows it, fetched from the type's used images.
			ImageView photo = (ImageView) row(list, t.listings.size()).findViewById(R.id.gallery_image);
			String url = "http://" + t.host + "/" + t.folder + "/images/used/used.png";
			TestSupport.until(() -> photo.getDrawable() != null);
			// assertSame requires the very bitmap cached for that URL, so the photo must have come
			// through the image helper's cache.
			assertSame(t.plural, UrlImageViewHelper.getCachedBitmap(url), ((BitmapDrawable) photo.getDrawable()).getBitmap());

			// Tapping the newest listing opens a contact form titled with that listing's name.
			Fragment form = tap(section, list, 1);
			assertTrue(t.plural, form instanceof ContactSellerFragment);
			assertEquals("CONTACT SELLER FOR " + t.newest.get(0), text(form.getView(), R.id.title));
		}
	}

	@Test
	public void allUsedLoadsTheNextPageOnScrollAndNeverDrawsTheAdAsARow() throws Exception {
		// Adds ten copied listings of user 2 per type, so the first page cannot hold every
		// listing.
		Path data = withExtraListings(10);
		// Restarts the backend on the extended data for this test only.
		StubBackend.start(data);
		try {
			for (Type t : TYPES) {
				FragmentActivity section = TestSupport.section(t.section);
				ListView list = loadedList(TestSupport.tapDrawer(section, "All Used " + t.plural));
				// The first page holds the ad plus ten listings, so 11 rows.
				assertEquals(t.plural, 11, list.getAdapter().getCount());
				// For CAR: 3 seed listings + 10 copies = 13 listings, expected as 14 rows once the
				// second page adds the ad row's count.
				int total = t.listings.size() + 10;
				// Selecting row 10 scrolls near the end, which should request the next page; the
				// wait succeeds only once every listing plus the ad is in the adapter.
				list.setSelection(10);
				TestSupport.until(() -> list.getAdapter().getCount() == total + 1);
				List<String> ids = usedIds(list, t);
				// The ten copies come first, so the seed listings fill ids 10 to total - 1 in
				// their usual order.
				assertEquals(t.listings, ids.subList(10, total));
				// Scrolling down row by row from the ad recycles the ad's view; it must come back as a row.
				for (int at = 0; at <= total; at++) {
					list.setSelection(at);
					TestSupport.until(() -> true);
					for (int c = 0; c < list.getChildCount(); c++) {
						int position = list.getFirstVisiblePosition() + c;
						View shown = list.getChildAt(c);
						assertEquals(t.plural + " row " + position, position == 0, shown instanceof AdView);
						if (position > 0) assertEquals(ids.get(position - 1), text(shown, t.usedIdView));
					}
				}
			}
		} finally {
			// Restores the backend on the seed data even after a failure, so later tests see the
			// usual listings. The file is deleted before its directory, as a non-empty directory
			// cannot be deleted.
			StubBackend.start();
			Files.delete(data);
			Files.delete(data.getParent());
		}
	}

	@Test
	public void usedByBrandListsThatBrandsListingsAndContactsTheirSeller() {
		// Bea (user 2) is the buyer; her details prefill the contact form.
		signedIn("2", "Bea Buyer", "buyer@example.com", "9123456780");
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			Fragment brands = TestSupport.tapDrawer(section, "Used " + t.plural + " by Brands");
			assertTrue(brands instanceof BrandsFragment);
			GridView grid = (GridView) brands.getView().findViewById(R.id.custom_grid);
			TestSupport.until(() -> grid.getAdapter() != null);
			int at = 0;
			while (!t.brand.equals(text(row(grid, at), R.id.brand))) at++;

			Fragment byBrand = tap(section, grid, at);
			// Example for CAR: "APEX USED CARS".
			assertEquals(t.brand.toUpperCase() + " USED " + t.plural.toUpperCase(), text(byBrand.getView(), R.id.title));
			ListView list = loadedList(byBrand);
			assertEquals(t.plural, t.brandListings, usedIds(list, t));

			// Row 1 is the brand's first listing, which the stored inquiry's used_vehicle_id must
			// match.
			Fragment form = tap(section, list, 1);
			assertTrue(t.plural, form instanceof ContactSellerFragment);
			String alert = send(form, "Is it still for sale?");
			Map<String, String> stored = lastInquiry();
			assertEquals(t.plural, t.brandListings.get(0), stored.get("used_vehicle_id"));
			// used_for is the upper-case type name, e.g. "CAR".
			assertEquals(t.folder.toUpperCase(), stored.get("used_for"));
			// 9876543210 is the seller Sam's mobile, given when he signs in elsewhere in this
			// class.
			assertTrue(alert, alert.endsWith("You may also contact seller on 9876543210"));
		}
	}

	@Test
	public void myUsedListsTheSellersListingsAndOpensTheInquiriesReceivedOrShowsNoRecords() {
		// Sam (user 1) owns every seeded listing, so My Used lists them all.
		signedIn("1", "Sam Seller [Seller]", "seller@example.com", "9876543210");
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			ListView list = loadedList(TestSupport.tapDrawer(section, "My Used " + t.plural));
			assertEquals(t.plural, t.listings, usedIds(list, t));

			// Tapping the oldest listing on a seller's own list opens the inquiries it received.
			Fragment inquiries = tap(section, list, t.listings.size());
			assertTrue(t.plural, inquiries instanceof UsedInquiryFragment);
			assertEquals("INQUIRIES RECEIVED FOR " + t.oldestName.toUpperCase(), text(inquiries.getView(), R.id.title));
			ListView received = (ListView) inquiries.getView().findViewById(R.id.custom_list);
			TestSupport.until(() -> received.getAdapter() != null);
			// The seeded inquiry is the oldest, so the last row (other tests may add newer ones).
			View inquiry = row(received, received.getAdapter().getCount() - 1);
			assertEquals(List.of("Bea Buyer", t.inquiry, "buyer@example.com", "9123456780"),
					List.of(text(inquiry, R.id.contact_person_name), text(inquiry, R.id.message),
							text(inquiry, R.id.email), text(inquiry, R.id.phone)));
		}
		// The buyer has no listing: no ad row, and the empty view says so.
		signedIn("2", "Bea Buyer", "buyer@example.com", "9123456780");
		for (Type t : TYPES) {
			Fragment mine = TestSupport.tapDrawer(TestSupport.section(t.section), "My Used " + t.plural);
			ListView list = loadedList(mine);
			// Zero rows means no ad row is added to an empty list.
			assertEquals(t.plural, 0, list.getAdapter().getCount());
			View empty = mine.getView().findViewById(R.id.empty);
			assertEquals(t.plural, View.VISIBLE, empty.getVisibility());
			assertEquals("No records found", ((TextView) empty).getText().toString());
		}
	}

	@Test
	public void contactSellerSendsTheInquiryAndTheSellerReceivesIt() throws Exception {
		signedIn("2", "Bea Buyer", "buyer@example.com", "9123456780");
		FragmentActivity buyer = TestSupport.section(CarMainActivity.class);
		Fragment form = tap(buyer, loadedList(TestSupport.tapDrawer(buyer, "All Used Cars")), 1);
		assertEquals(List.of("Bea Buyer", "buyer@example.com", "9123456780"), List.of(text(form.getView(), R.id.txtName),
				text(form.getView(), R.id.txtEmail), text(form.getView(), R.id.txtPhone)));

		// A send that fails says so and keeps the message for the next try.
		StubBackend.stop();
		try {
			assertEquals("Error in sending query, please try again.", send(form, "Can I test drive it on Sunday?"));
		} finally {
			// Restarts the backend in finally, so a failed assertion does not leave later tests
			// without one.
			TestSupport.backend();
		}
		// The failed send leaves the typed message in place for a retry.
		assertEquals("Can I test drive it on Sunday?", text(form.getView(), R.id.txtMessage));

		String alert = send(form, "Can I test drive it on Sunday?");
		assertEquals("Thanks for your valuable inquiry.\nYour query is received.\n\n"
				+ "You may also contact seller on 9876543210", alert);
		Map<String, String> stored = lastInquiry();
		// 503 is CAR's newest listing, the row 1 tapped above.
		assertEquals(List.of("503", "CAR", "Zenith Metro E", "Bea Buyer", "buyer@example.com", "9123456780",
				"Can I test drive it on Sunday?"), List.of(stored.get("used_vehicle_id"), stored.get("used_for"),
				stored.get("vehicle_name"), stored.get("name"), stored.get("email"), stored.get("mobile"),
				stored.get("message")));

		signedIn("1", "Sam Seller [Seller]", "seller@example.com", "9876543210");
		FragmentActivity seller = TestSupport.section(CarMainActivity.class);
		// Row 1 of Sam's list is listing 503, the one Bea just asked about.
		Fragment inquiries = tap(seller, loadedList(TestSupport.tapDrawer(seller, "My Used Cars")), 1);
		assertEquals("INQUIRIES RECEIVED FOR ZENITH METRO E", text(inquiries.getView(), R.id.title));
		ListView received = loadedList(inquiries);
		// Received inquiries list newest first, so the one just sent is row 0.
		View inquiry = row(received, 0);
		assertEquals(List.of("Bea Buyer", "Can I test drive it on Sunday?", "buyer@example.com", "9123456780"),
				List.of(text(inquiry, R.id.contact_person_name), text(inquiry, R.id.message),
						text(inquiry, R.id.email), text(inquiry, R.id.phone)));
	}

	@Test
	public void contactSellerRefusesAnInvalidEmailAndMarksTheField() {
		signedIn("2", "Bea Buyer", "buyer@example.com", "9123456780");
		FragmentActivity section = TestSupport.section(CarMainActivity.class);
		Fragment form = tap(section, loadedList(TestSupport.tapDrawer(section, "All Used Cars")), 1);
		EditText email = (EditText) form.getView().findViewById(R.id.txtEmail);
		// The address has no domain part after the @, so the form must refuse it.
		email.setText("bea.buyer@");
		form.getView().findViewById(R.id.btnSend).performClick();
		assertEquals("Error in sending query, please fill all required fields.", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter a valid email address", email.getError().toString());
	}

	@Test
	public void contactSellerIsPrefilledFromTheDeviceOwnerWhenNobodyIsLoggedIn() {
		// With no user in preferences, the form takes the email from the device account and the
		// phone from the SIM's line-1 number.
		shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.example"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("9811122233");
		FragmentActivity section = TestSupport.section(CarMainActivity.class);
		Fragment form = tap(section, loadedList(TestSupport.tapDrawer(section, "All Used Cars")), 1);
		assertEquals(List.of("owner@example.com", "9811122233"),
				List.of(text(form.getView(), R.id.txtEmail), text(form.getView(), R.id.txtPhone)));
	}

	// ---- helpers

	/** The seed data plus, for each type, count more listings of user 2 copied from its first one. */
	private static Path withExtraListings(int count) throws Exception {
		List<String> out = new ArrayList<>();
		Set<String> copied = new HashSet<>();
		// kind is the section named by the last "@name" header line; only rows of the used section
		// are copied.
		String kind = "";
		// New ids start at 9001 and keep counting across all types, so every copy gets a distinct
		// id.
		int next = 9001;
		for (String line : Files.readAllLines(Path.of("stubs/data/seed.txt"), StandardCharsets.UTF_8)) {
			out.add(line);
			String s = line.strip();
			if (s.startsWith("@")) {
				kind = s.substring(1).split("\\s+")[0];
			} else if (kind.equals("used") && !s.isEmpty() && !s.startsWith("#")) {
				// The limit of -1 keeps trailing empty cells, so the join rebuilds rows with the
				// same number of cells.
				String[] cells = s.split("\\|", -1);
				// Only the first used row with each first-cell value is copied, so each value gets
				// exactly count copies.
				if (!copied.add(cells[0])) continue;
				for (int i = 0; i < count; i++) {
					// Each copy changes only the id in cell 1 and gives ownership in cell 3 to
					// user 2; it is written right after the original row.
					cells[1] = Integer.toString(next++);
					cells[3] = "2";
					out.add(String.join("|", cells));
				}
			}
		}
		Path dir = Files.createTempDirectory("used-data");
		return Files.write(dir.resolve("data.txt"), out, StandardCharsets.UTF_8);
	}

	/** Stores a logged-in user with the keys LoginFragment saves for the forms. */
	private void signedIn(String userId, String name, String email, String mobile) {
		TestSupport.loggedIn(app, userId, name);
		// The contact form also reads email and mobile from the same preferences, next to the user
		// id and name.
		app.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE).edit().putString("email", email)
				.putString("mobile", mobile).commit();
	}

	/** Types a message, taps Send and returns the message of the alert that follows. */
	private static String send(Fragment form, String message) {
		((EditText) form.getView().findViewById(R.id.txtMessage)).setText(message);
		// The previous alert is kept so the wait below can recognise a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.getView().findViewById(R.id.btnSend).performClick();
		// The "Sending query..." toast appears at once on the click, before any reply arrives.
		assertEquals("Sending query...", ShadowToast.getTextOfLatestToast());
		// A ProgressDialog is also an AlertDialog, so the wait skips it and stops at the alert
		// that carries the outcome.
		TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Map<String, String> lastInquiry() {
		// Takes the last inquiry record the backend holds, which these tests treat as the one just
		// sent.
		List<Map<String, String>> all = StubBackend.records("inquiry");
		return all.get(all.size() - 1);
	}

	/** The list of a shown list fragment, once its first page has arrived. */
	private static ListView loadedList(Fragment shown) {
		ListView list = (ListView) shown.getView().findViewById(R.id.custom_list);
		// The adapter is set only once the first page has arrived.
		TestSupport.until(() -> list.getAdapter() != null);
		return list;
	}

	/** The used ids the rows after the ad show, in order. */
	private static List<String> usedIds(ListView list, Type t) {
		List<String> ids = new ArrayList<>();
		// Starts at 1 to skip the ad row at position 0.
		for (int i = 1; i < list.getAdapter().getCount(); i++) ids.add(text(row(list, i), t.usedIdView));
		return ids;
	}

	/** Taps a row as a user would and returns the fragment then shown. */
	private static Fragment tap(FragmentActivity section, AdapterView<? extends ListAdapter> list, int position) {
		list.performItemClick(row(list, position), position, position);
		// Lets the posted fragment transaction and any load it starts finish before the shown
		// fragment is read.
		TestSupport.idle();
		return TestSupport.shown(section);
	}
}
