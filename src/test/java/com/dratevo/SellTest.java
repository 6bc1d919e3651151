/*
 * Exercises each vehicle type's sell form under Robolectric with native graphics, as a logged-in
 * user against the stub backend: name suggestions, the month-year picker, the six photo slots,
 * sending, a failed send and the empty-form check. setUp starts the backend, fixes the device id,
 * logs in user "2" and writes two PNG files of different sizes, so a stored listing's photo can be
 * told apart by width and height. Each test loops over TYPES and opens a fresh section through
 * openSell; the steps fill, pickPhoto, upload and send act as a user would and read the stored
 * listing back from StubBackend.records("used").
 */
package com.dratevo;

import static com.dratevo.TestSupport.pickSuggestion;
import static com.dratevo.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dratevo.TestSupport.VehicleType;
import com.dratevo.include.utility.autocompletetext.DelayAutoCompleteTextView;
import com.dratevo.stub.StubBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Selling a used vehicle with photos, through the seven sell forms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellTest {
	/** A vehicle type: its section, names, a typed name with a space and its first suggestion. */
	private static final class Type {
		/**
		 * Section activity opened for the type.
		 */
		final Class<? extends FragmentActivity> activity;
		/**
		 * Sell fragment class the drawer row must open.
		 */
		final Class<? extends Fragment> form;
		/**
		 * name is the singular used in "Sell <name>" and "Sell Used <name>"; typed is the query
		 * entered in the name field; variantId is what txtVariantId must hold after the first
		 * suggestion is picked.
		 */
		final String name, plural, folder, typed, firstSuggestion, variantId;
		/**
		 * yearField is the year input (purchase year for cycles, registration year otherwise);
		 * rowName is the view id of the vehicle name in a used-list row.
		 */
		final int yearField, rowName;

		Type(VehicleType vehicle, String typed, String firstSuggestion, String variantId, int yearField) {
			this.activity = vehicle.section;
			this.form = vehicle.sell;
			this.name = vehicle.singular;
			this.plural = vehicle.plural;
			this.folder = vehicle.folder;
			this.typed = typed;
			this.firstSuggestion = firstSuggestion;
			this.variantId = variantId;
			this.yearField = yearField;
			this.rowName = vehicle.nameId;
		}

		/**
		 * The cycle form lacks the kms, registered-at and tax fields and stores its year as
		 * purchase_year.
		 */
		boolean cycle() {
			return folder.equals("cycle");
		}
	}

	/**
	 * Each typed query is longer than one letter, since the suggestion test types the first letter
	 * alone and expects no lookup.
	 */
	private static final Type[] TYPES = {
		new Type(VehicleType.AUTO, "Trivo Ma", "Trivo Max Passenger", "1201", R.id.txtRegistrationYear),
		new Type(VehicleType.BIKE, "Falko Da", "Falko Dart Std", "1101", R.id.txtRegistrationYear),
		new Type(VehicleType.BUS, "Voyra Ci", "Voyra Citi 32 Seater", "1301", R.id.txtRegistrationYear),
		new Type(VehicleType.CAR, "Apex Sp", "Apex Sprint LX", "1001", R.id.txtRegistrationYear),
		new Type(VehicleType.CYCLE, "Pedalon Sc", "Pedalon Scout 26T", "1401", R.id.txtPurchaseYear),
		new Type(VehicleType.TRACTOR, "Agrimo Ag", "Agrimo Agri 35 2WD", "1501", R.id.txtRegistrationYear),
		new Type(VehicleType.TRUCK, "Haulmax Ha", "Haulmax Hauler 16 Cab Chassis", "1601", R.id.txtRegistrationYear),
	};

	/** A description in two scripts, so the form body must keep characters beyond Latin-1. */
	private static final String DESCRIPTION = "Sold by test, \u0928\u092f\u093e ";

	/**
	 * The two photo sizes differ, so a listing row's image shows which upload it came from.
	 */
	private static final int PHOTO_WIDTH = 120, PHOTO_HEIGHT = 72, SECOND_WIDTH = 96, SECOND_HEIGHT = 60;

	/**
	 * Fresh temporary PNG files for each test, written by setUp.
	 */
	private File photo, secondPhoto;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// User id "2" is what every stored listing's user_id must be.
		TestSupport.loggedIn(RuntimeEnvironment.getApplication(), "2", "Bea Buyer");
		photo = png(PHOTO_WIDTH, PHOTO_HEIGHT);
		secondPhoto = png(SECOND_WIDTH, SECOND_HEIGHT);
	}

	/**
	 * Writes a solid-colour PNG of the given size to a temporary file deleted when the JVM exits;
	 * the quality argument has no effect on PNG, which is lossless.
	 */
	private static File png(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2266AA);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void typingTwoLettersSuggestsVehiclesOfTheTypeAndPickingOneFillsNameAndVariant() {
		for (Type t : TYPES) {
			View form = openSell(t, "Sell " + t.name).getView();
			DelayAutoCompleteTextView name = form.findViewById(R.id.txtVehicleName);
			View loading = form.findViewById(R.id.pb_loading_indicator);
			// The field is focused first, as a user's typing would leave it.
			name.requestFocus();
			name.setText(t.typed.substring(0, 1));
			assertEquals(t.name, View.GONE, loading.getVisibility());
			name.setText(t.typed);
			assertEquals(t.name, View.VISIBLE, loading.getVisibility());
			waitForSuggestions(name, loading);

			List<String> shown = new ArrayList<>();
			for (int i = 0; i < name.getAdapter().getCount(); i++) {
				// Each suggestion row is built by the adapter and read as a TextView.
				shown.add(((TextView) name.getAdapter().getView(i, null, (ViewGroup) form)).getText().toString());
			}
			assertEquals(t.name, t.firstSuggestion, shown.get(0));
			for (String s : shown) {
				assertTrue(t.name + ": " + s, s.startsWith(t.typed));
			}

			// Taps suggestion 0 in the open popup.
			pickSuggestion(0);
			assertEquals(t.firstSuggestion, name.getText().toString());
			assertEquals(t.variantId, ((TextView) form.findViewById(R.id.txtVariantId)).getText().toString());
		}
	}

	@Test
	public void tappingTheYearFieldOpensTheMonthYearPickerAndOkWritesMonthAndYear() {
		for (Type t : TYPES) {
			EditText year = openSell(t, "Sell " + t.name).getView().findViewById(t.yearField);
			year.performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(t.name, picker.isShowing());
			ViewGroup pickers = (ViewGroup) shadowOf(picker).getView();
			((NumberPicker) pickers.getChildAt(0)).setValue(2);
			((NumberPicker) pickers.getChildAt(1)).setValue(2019);
			// OK is the positive button.
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.idle();
			assertEquals(t.name, "Mar, 2019", year.getText().toString());
		}
	}

	@Test
	public void aSlotOffersCameraOrGalleryShowsThePickedPhotoAndTheSixthClearsAll() {
		for (Type t : TYPES) {
			Fragment sell = openSell(t, "Sell " + t.name);
			View form = sell.getView();
			ImageView first = form.findViewById(R.id.image_name1);
			ImageView third = form.findViewById(R.id.image_name3);
			// Slots 1 and 3 are filled so the clear-all is shown to reach more than one slot.
			pickPhoto(sell, first, photo);
			pickPhoto(sell, third, photo);
			assertPhoto(t.name, first, PHOTO_WIDTH, PHOTO_HEIGHT);
			assertPhoto(t.name, third, PHOTO_WIDTH, PHOTO_HEIGHT);

			form.findViewById(R.id.image_name6).performClick();
			AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Remove All Images", shadowOf(remove).getMessage().toString());
			remove.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			TestSupport.idle();
			assertNull(t.name, first.getDrawable());
			assertNull(t.name, third.getDrawable());
			form.findViewById(R.id.btnSend).performClick();
			assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void sendUploadsEachListingWithItsOwnPhotoAndTheyShowInAllUsedAndMyUsed() {
		for (Type t : TYPES) {
			Fragment sell = openSell(t, "SELL");
			int before = StubBackend.records("used").size();
			Map<String, String> listing = upload(t, sell, "Green", photo);
			assertEquals(t.name + " stored once", before + 1, StubBackend.records("used").size());
			assertEquals(t.folder, listing.get("type"));
			assertEquals(t.variantId, listing.get("variant_id"));
			assertEquals("2", listing.get("user_id"));
			assertEquals("Testville", listing.get("city"));
			assertEquals("Green", listing.get("color"));
			assertEquals("345000", listing.get("expected_price"));
			// Cycles store the year under purchase_year, the others under registration_year.
			assertEquals("Mar, 2019", listing.get(t.cycle() ? "purchase_year" : "registration_year"));
			// The stored photo name is generated, so only its prefix is fixed.
			assertTrue(listing.get("gallery_image").startsWith("andapp_"));
			// The description round-trips characters beyond Latin-1, which checks the body's
			// encoding.
			assertEquals(DESCRIPTION + t.name, listing.get("description"));

			// The cleared form asks for a photo again, and the next listing keeps its own.
			assertEquals("Red", upload(t, sell, "Red", secondPhoto).get("color"));
			assertEquals(t.name, before + 2, StubBackend.records("used").size());

			// The sell form lives in the section, so its activity drives the drawer taps.
			FragmentActivity section = sell.getActivity();
			for (String list : new String[] { "All Used " + t.plural, "My Used " + t.plural }) {
				Fragment shown = TestSupport.tapDrawer(section, list);
				assertListing(list, t, row(shown, 1), SECOND_WIDTH, SECOND_HEIGHT);
				assertListing(list, t, row(shown, 2), PHOTO_WIDTH, PHOTO_HEIGHT);
			}
		}
	}

	@Test
	public void aSendThatFailsKeepsTheFormAndSaysSoAndItCanBeSentAgain() throws Exception {
		for (Type t : TYPES) {
			Fragment sell = openSell(t, "SELL");
			View form = sell.getView();
			fill(t, form, "Blue");
			pickPhoto(sell, form.findViewById(R.id.image_name1), photo);
			StubBackend.stop();
			try {
				form.findViewById(R.id.btnSend).performClick();
				TestSupport.until(() -> "Error in sending listing, please try again."
						.equals(ShadowToast.getTextOfLatestToast()));
			} finally {
				// Runs even if the wait fails, so later types and tests still find a backend.
				TestSupport.backend();
			}
			assertEquals(t.name, "Blue", ((TextView) form.findViewById(R.id.txtColor)).getText().toString());
			assertPhoto(t.name, form.findViewById(R.id.image_name1), PHOTO_WIDTH, PHOTO_HEIGHT);
			Map<String, String> listing = send(form);
			assertEquals(t.folder, listing.get("type"));
			assertEquals("Blue", listing.get("color"));
		}
	}

	@Test
	public void anEmptyFormIsRefusedWithItsFieldsMarkedAndNothingIsStored() {
		for (Type t : TYPES) {
			Fragment sell = openSell(t, "Sell " + t.name);
			View form = sell.getView();
			pickPhoto(sell, form.findViewById(R.id.image_name1), photo);
			int before = StubBackend.records("used").size();
			form.findViewById(R.id.btnSend).performClick();
			TestSupport.idle();
			assertEquals(t.name, "Error in sending query, please fill all required fields.",
					ShadowToast.getTextOfLatestToast());
			assertEquals("Select a vehicle from the suggestions",
					((TextView) form.findViewById(R.id.txtVehicleName)).getError().toString());
			assertEquals("This field is required", ((TextView) form.findViewById(R.id.txtLocation)).getError().toString());
			assertEquals("This field is required", ((TextView) form.findViewById(t.yearField)).getError().toString());
			assertEquals("This field is required", ((TextView) form.findViewById(R.id.txtExpectedPrice)).getError().toString());
			assertEquals("This field is required", ((TextView) form.findViewById(R.id.txtNoOfOwners)).getError().toString());
			// Cycle forms have no kms field to mark.
			if (!t.cycle()) {
				assertEquals("This field is required", ((TextView) form.findViewById(R.id.txtKmsDriven)).getError().toString());
			}
			assertEquals(before, StubBackend.records("used").size());
		}
	}

	// ---- steps a user takes

	/**
	 * Fills the form, taps Send, which must ask for a photo, then picks the photo into slot 1 and
	 * taps Send again; returns the listing the backend stored.
	 */
	private Map<String, String> upload(Type t, Fragment sell, String colour, File picked) {
		// The first Send, before any photo, must be refused with "Please select image", proving
		// the cleared form asks again.
		View form = sell.getView();
		fill(t, form, colour);
		View send = form.findViewById(R.id.btnSend);
		send.performClick();
		assertEquals(t.name, "Please select image", ShadowToast.getTextOfLatestToast());

		pickPhoto(sell, form.findViewById(R.id.image_name1), picked);
		return send(form);
	}

	/** Taps Send and returns the listing the backend stored once the form reports success. */
	private static Map<String, String> send(View form) {
		// Waits for the success toast, then checks that no plain-http request path ends with
		// sell_process.php; the last stored record is taken as this listing.
		form.findViewById(R.id.btnSend).performClick();
		TestSupport.until(() -> "Your listing successfully submitted and will appear after approval."
				.equals(ShadowToast.getTextOfLatestToast()));
		// The listing, with the user's and the device's ids, goes over https only.
		assertFalse(StubBackend.plainPaths().stream().anyMatch(p -> p.endsWith("sell_process.php")));
		List<Map<String, String>> used = StubBackend.records("used");
		return used.get(used.size() - 1);
	}

	/** Picks the type's first suggestion and fills every other field. */
	private static void fill(Type t, View form, String colour) {
		// The year is typed straight into its field rather than chosen in the picker.
		DelayAutoCompleteTextView name = form.findViewById(R.id.txtVehicleName);
		name.requestFocus();
		name.setText(t.typed);
		waitForSuggestions(name, form.findViewById(R.id.pb_loading_indicator));
		pickSuggestion(0);
		type(form, R.id.txtLocation, "Testville");
		type(form, R.id.txtNoOfOwners, "1");
		type(form, t.yearField, "Mar, 2019");
		type(form, R.id.txtColor, colour);
		type(form, R.id.txtExpectedPrice, "345000");
		type(form, R.id.txtDescription, DESCRIPTION + t.name);
		// Non-cycle forms have three more fields to fill.
		if (!t.cycle()) {
			type(form, R.id.txtRegisteredAt, "Testville");
			type(form, R.id.txtKmsDriven, "23000");
			type(form, R.id.txtTaxStatus, "Paid");
		}
	}

	/** Opens the section as the logged-in user and taps the drawer row that opens the sell form. */
	private static Fragment openSell(Type t, String row) {
		// Each call builds a new activity, gives its window focus, then taps the given drawer row;
		// the form's title must read "Sell Used <name>".
		FragmentActivity section = Robolectric.buildActivity(t.activity).setup().windowFocusChanged(true).get();
		Fragment sell = TestSupport.tapDrawer(section, row);
		assertEquals(t.form, sell.getClass());
		assertEquals("Sell Used " + t.name, ((TextView) sell.getView().findViewById(R.id.title)).getText().toString());
		return sell;
	}

	/** Waits out the typing pause, then for the suggestions of searchallvariants.php. */
	private static void waitForSuggestions(DelayAutoCompleteTextView name, View loading) {
		// Advances the main looper 750 ms to get past the typing pause, waits for the loading
		// indicator to hide, then requires at least one suggestion and the popup showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
		TestSupport.until(() -> loading.getVisibility() == View.GONE);
		assertTrue(name.getAdapter().getCount() > 0);
		assertTrue(name.isPopupShowing());
	}

	/** Taps a photo slot, chooses Gallery, and the gallery answers with the PNG file's Uri. */
	private void pickPhoto(Fragment sell, ImageView slot, File picked) {
		slot.performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Image From", shadowOf(choose).getMessage().toString());
		assertEquals("Camera", choose.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Gallery", choose.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		choose.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		Activity activity = sell.getActivity();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		TestSupport.idle();
	}

	/** A listing row of a used list (row 0 is the banner), once the list has loaded. */
	private static View row(Fragment usedList, int position) {
		// Waits until the adapter has more rows than the position, then builds that row with no
		// recycled view.
		ListView list = usedList.getView().findViewById(R.id.custom_list);
		TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	/** The row shows the type's sold vehicle with a photo of that size. */
	private static void assertListing(String where, Type t, View row, int width, int height) {
		// The row must name the type's first suggestion, which every listing sent by fill uses.
		assertEquals(where, t.firstSuggestion, ((TextView) row.findViewById(t.rowName)).getText().toString());
		ImageView image = row.findViewById(R.id.gallery_image);
		// The row's photo loads asynchronously; waits until a bitmap drawable is set before
		// checking its size.
		TestSupport.until(() -> image.getDrawable() instanceof BitmapDrawable);
		assertPhoto(where, image, width, height);
	}

	/**
	 * Compares the shown bitmap's size with the source PNG; a drawable that isn't a BitmapDrawable
	 * fails with a ClassCastException.
	 */
	private static void assertPhoto(String where, ImageView view, int width, int height) {
		Drawable d = view.getDrawable();
		assertNotNull(where, d);
		Bitmap shown = ((BitmapDrawable) d).getBitmap();
		assertEquals(where, width, shown.getWidth());
		assertEquals(where, height, shown.getHeight());
	}

}
