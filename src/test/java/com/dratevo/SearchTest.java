package com.dratevo;

import static com.dratevo.TestSupport.dropDown;
import static com.dratevo.TestSupport.pickSuggestion;
import static com.dratevo.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.bike.BikeDetailFragment;
import com.dratevo.bike.BikeListFragment;
import com.dratevo.bike.BikeMainActivity;
import com.dratevo.bike.BikeUsedFragment;
import com.dratevo.car.CarDetailFragment;
import com.dratevo.car.CarListFragment;
import com.dratevo.car.CarMainActivity;
import com.dratevo.car.CarUsedFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching new and used cars and bikes, with brand and model suggestions and ranges.
 * Native graphics: the visible window is drawn on every frame while a loading spinner turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void twoLettersInBrandAndModelSuggestFromTheBackendAndPickingOneFillsTheField() {
		// "is" is in Apex Cruiser too: the model suggestions follow the picked brand.
		suggestAndPick(CarMainActivity.class, "Search Cars", NewSearchFragment.class, "ze", "Zenith", "is", "Zenith Vista", "Vista");
		suggestAndPick(CarMainActivity.class, "Search Used Cars", UsedSearchFragment.class, "ze", "Zenith", "is", "Zenith Vista",
				"Vista");
		suggestAndPick(BikeMainActivity.class, "Search Bikes", NewSearchFragment.class, "fa", "Falko", "da", "Falko Dart", "Dart");
		suggestAndPick(BikeMainActivity.class, "Search Used Bikes", UsedSearchFragment.class, "fa", "Falko", "da", "Falko Dart",
				"Dart");
	}

	@Test
	public void textEndingInTheKeyboardsSpaceStillGetsSuggestions() {
		View form = open(CarMainActivity.class, "Search Cars", NewSearchFragment.class);
		assertEquals(List.of("Apex"), suggest(form.findViewById(R.id.txtBrand),
				form.findViewById(R.id.brand_pb_loading_indicator), "Apex "));
		assertEquals(List.of("Apex Sprint"), suggest(form.findViewById(R.id.txtModel),
				form.findViewById(R.id.model_pb_loading_indicator), "Sprint "));
	}

	@Test
	public void draggingARangeThumbReportsTheNewRange() {
		View form = open(CarMainActivity.class, "Search Cars", NewSearchFragment.class);
		View newPrice = bar(form, R.id.frmPrice);
		drag(newPrice, 1, 0.1);
		assertEquals("Price between Rs. 0 and Rs. 10,00,000", ShadowToast.getTextOfLatestToast());
		// With both thumbs at the left end, a touch just left of them moves the upper one.
		drag(newPrice, 0.1, 0);
		drag(newPrice, -0.01, 0.3);
		assertEquals("Price between Rs. 0 and Rs. 30,00,000", ShadowToast.getTextOfLatestToast());

		form = open(CarMainActivity.class, "Search Used Cars", UsedSearchFragment.class);
		drag(bar(form, R.id.frmKmsDriven), 1, 0.2);
		assertEquals("Kms Driven between 0 and 100000 Kms", ShadowToast.getTextOfLatestToast());
		View price = bar(form, R.id.frmExpectedPrice);
		drag(price, 0, 0.25);
		assertEquals("Expected Price between Rs. 2,50,000 and above Rs. 10,00,000", ShadowToast.getTextOfLatestToast());
		drag(price, 1, 0.5);
		assertEquals("Expected Price between Rs. 2,50,000 and Rs. 5,00,000", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchNewListsTheMatchingVehiclesAndARowOpensItsDetail() {
		View form = open(CarMainActivity.class, "Search Cars", NewSearchFragment.class);
		type(form, R.id.txtBrand, "Apex");
		type(form, R.id.txtModel, "Sprint");
		type(form, R.id.txtColor, "Red");
		drag(bar(form, R.id.frmPrice), 1, 0.06);
		((CheckBox) form.findViewById(R.id.chkPhotoAvailable)).setChecked(true);
		// The red Sprint ZX with a photo, at 640000, is left out by the price range.
		ListView list = search(form, CarListFragment.class);
		assertEquals(List.of("Apex Sprint LX"), names(list, R.id.car_name));
		Fragment detail = tap(list, 0);
		assertEquals(CarDetailFragment.class, detail.getClass());
		assertEquals("Apex Sprint LX", ((TextView) detail.getView().findViewById(R.id.title)).getText().toString());

		form = open(BikeMainActivity.class, "Search Bikes", NewSearchFragment.class);
		type(form, R.id.txtBrand, "Falko");
		type(form, R.id.txtColor, "Red");
		// The black-only Dart Disc is left out by the colour.
		list = search(form, BikeListFragment.class);
		assertEquals(List.of("Falko Dart Std"), names(list, R.id.bike_name));
		assertEquals(BikeDetailFragment.class, tap(list, 0).getClass());
	}

	@Test
	public void searchUsedListsTheMatchingListingsAndARowOpensTheContactSellerForm() {
		View form = open(CarMainActivity.class, "Search Used Cars", UsedSearchFragment.class);
		type(form, R.id.txtBrand, "Apex");
		type(form, R.id.txtModel, "Sprint");
		type(form, R.id.txtLocation, "Riverton");
		drag(bar(form, R.id.frmKmsDriven), 1, 0.1);
		type(form, R.id.txtNoOfOwners, "1");
		type(form, R.id.txtRegistrationYear, "2019");
		type(form, R.id.txtColor, "Red");
		drag(bar(form, R.id.frmExpectedPrice), 0, 0.3);
		((CheckBox) form.findViewById(R.id.chkInsuranceAvailable)).setChecked(true);
		((CheckBox) form.findViewById(R.id.chkPhotoAvailable)).setChecked(true);
		ListView list = search(form, CarUsedFragment.class);
		assertEquals(List.of("Apex Sprint LX"), names(list, R.id.car_name));
		Fragment contact = tap(list, 1);
		assertEquals(ContactSellerFragment.class, contact.getClass());
		assertEquals("CONTACT SELLER FOR Apex Sprint LX",
				((TextView) contact.getView().findViewById(R.id.title)).getText().toString());

		form = open(BikeMainActivity.class, "Search Used Bikes", UsedSearchFragment.class);
		type(form, R.id.txtBrand, "Falko");
		drag(bar(form, R.id.frmKmsDriven), 1, 0.02);
		// The Dart, driven 12000 kms, is left out by the kms range of up to 10000.
		list = search(form, BikeUsedFragment.class);
		assertEquals(List.of("Falko Storm 200"), names(list, R.id.bike_name));
		assertEquals(ContactSellerFragment.class, tap(list, 1).getClass());
	}

	@Test
	public void aReopenedFormSearchesTheFullRangesItsBarsShow() {
		View form = open(CarMainActivity.class, "Search Cars", NewSearchFragment.class);
		type(form, R.id.txtBrand, "Zenith");
		drag(bar(form, R.id.frmPrice), 0, 0.1);
		assertEquals(List.of("Zenith Vista V", "Zenith Vista VX"), names(search(form, CarListFragment.class), R.id.car_name));
		form = reopen(form, "Search Cars");
		type(form, R.id.txtBrand, "Lumera");
		// The Breezes cost less than the last search's Rs. 10,00,000.
		assertEquals(List.of("Lumera Breeze Base", "Lumera Breeze Plus"),
				names(search(form, CarListFragment.class), R.id.car_name));

		form = open(CarMainActivity.class, "Search Used Cars", UsedSearchFragment.class);
		type(form, R.id.txtBrand, "Zenith");
		drag(bar(form, R.id.frmKmsDriven), 1, 0.1);
		drag(bar(form, R.id.frmExpectedPrice), 1, 0.5);
		assertEquals(List.of("Zenith Metro E"), names(search(form, CarUsedFragment.class), R.id.car_name));
		form = reopen(form, "Search Used Cars");
		type(form, R.id.txtBrand, "Zenith");
		// The Vista, driven 65000 kms for Rs. 11,50,000, is above both caps of the last search.
		assertEquals(List.of("Zenith Metro E", "Zenith Vista V"), names(search(form, CarUsedFragment.class), R.id.car_name));
	}

	// ---- steps a user takes

	/**
	 * Opens a section with its window focused and visible, as a device's window manager reports
	 * it (a suggestion drop-down shows only in such a window), and taps the drawer row of a search
	 * form; returns the form's view.
	 */
	private static View open(Class<? extends FragmentActivity> section, String row, Class<?> form) {
		FragmentActivity activity = Robolectric.buildActivity(section).setup().windowFocusChanged(true).get();
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		Fragment shown = TestSupport.tapDrawer(activity, row);
		assertEquals(form, shown.getClass());
		assertEquals(row, ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
		return shown.getView();
	}

	/** Taps the form's drawer row again, as a user opens the search anew; returns the form's new view. */
	private static View reopen(View form, String row) {
		return TestSupport.tapDrawer((FragmentActivity) form.getContext(), row).getView();
	}

	/**
	 * Opens a search form, types in Brand and picks the one suggestion, then the same in Model,
	 * whose suggestion reads "brand model" and fills the model alone.
	 */
	private static void suggestAndPick(Class<? extends FragmentActivity> section, String row, Class<?> formClass,
			String brandTyped, String brand, String modelTyped, String modelSuggestion, String model) {
		View form = open(section, row, formClass);
		AutoCompleteTextView brandField = form.findViewById(R.id.txtBrand);
		assertEquals(row, List.of(brand), suggest(brandField, form.findViewById(R.id.brand_pb_loading_indicator), brandTyped));
		pickSuggestion(0);
		assertEquals(row, brand, brandField.getText().toString());

		AutoCompleteTextView modelField = form.findViewById(R.id.txtModel);
		assertEquals(row, List.of(modelSuggestion),
				suggest(modelField, form.findViewById(R.id.model_pb_loading_indicator), modelTyped));
		pickSuggestion(0);
		assertEquals(row, model, modelField.getText().toString());
	}

	/** Types into a focused suggestion field, waits out the typing pause and the lookup; the drop-down's rows. */
	private static List<String> suggest(AutoCompleteTextView field, View loading, String text) {
		field.requestFocus();
		field.setText(text);
		assertEquals(View.VISIBLE, loading.getVisibility());
		ShadowSystemClock.advanceBy(Duration.ofMillis(750));
		TestSupport.until(() -> loading.getVisibility() == View.GONE);
		assertTrue(text, field.isPopupShowing());
		ListView dropDown = dropDown();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < dropDown.getAdapter().getCount(); i++) {
			rows.add(((TextView) dropDown.getAdapter().getView(i, null, dropDown)).getText().toString());
		}
		return rows;
	}

	/** The range bar in a frame of the form, once laid out. */
	private static View bar(View form, int frame) {
		View bar = ((ViewGroup) form.findViewById(frame)).getChildAt(0);
		TestSupport.until(() -> bar.getWidth() > 0);
		return bar;
	}

	/** Drags the thumb at one point of the bar (0 left end, 1 right end) to another and lets go. */
	private static void drag(View bar, double from, double to) {
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(bar, from), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x(bar, (from + to) / 2), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x(bar, to), y, 0));
		TestSupport.idle();
	}

	/** The x of a point of the track, which runs between insets of the thumb radius (12 dp). */
	private static float x(View bar, double point) {
		float inset = 12 * bar.getResources().getDisplayMetrics().density;
		return (float) (inset + point * (bar.getWidth() - 2 * inset));
	}

	/** Taps Search; the result list of the given fragment, once loaded. */
	private static ListView search(View form, Class<? extends Fragment> result) {
		FragmentActivity activity = (FragmentActivity) form.getContext();
		form.findViewById(R.id.btnSearch).performClick();
		Fragment shown = TestSupport.shown(activity);
		assertEquals(result, shown.getClass());
		ListView list = shown.getView().findViewById(R.id.custom_list);
		TestSupport.until(() -> list.getAdapter() != null);
		return list;
	}

	/** The vehicle names of the list's rows (a used list's banner row has none). */
	private static List<String> names(ListView list, int nameId) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(nameId);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** Taps a list row; the fragment it opens. */
	private static Fragment tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return TestSupport.shown((FragmentActivity) list.getContext());
	}
}
