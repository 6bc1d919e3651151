/*
 * Runs each catalogue check across the seven vehicle sections in TYPES, against the stub backend
 * started on the seed data with MORE_CARS appended. Each Type pairs a section's screen classes,
 * taken from VehicleType, with the rows its lists, brand grid and detail screens must show. A test
 * opens a screen through a drawer row, checks paging with scrollThroughPages, and taps a row and
 * checks the detail fragment with assertOpensDetail and assertDetail. setUp writes the enlarged
 * data to a temporary file before every test, and restoreSeed starts the backend again without it
 * afterwards.
 */
package com.dratevo;

import static com.dratevo.TestSupport.count;
import static com.dratevo.TestSupport.list;
import static com.dratevo.TestSupport.row;
import static com.dratevo.TestSupport.scrollToEnd;
import static com.dratevo.TestSupport.text;
import static com.dratevo.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.TestSupport.VehicleType;
import com.dratevo.brand.BrandsFragment;
import com.dratevo.car.CarMainActivity;
import com.dratevo.stub.StubBackend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The new-vehicle catalogue of the seven sections: the "All", "Latest" and "by Brands" lists with
 * their paging, the detail screen with its other variants, and the offline alert.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * Seven more car brands and nine more cars (all latest), appended to the seed, so that the
	 * car lists run to a third page and the car brands grid to a second one.
	 */
	private static final String MORE_CARS = """

			@brand type|brand_id|brand|image_name|popular
			car|71|Orvia||0
			car|72|Kestra||0
			car|73|Nuvola||0
			car|74|Tarvin||0
			car|75|Quanta||0
			car|76|Borealis||0
			car|77|Rendo||0

			@variant type|variant_id|brand_id|model_id|model|variant|displacement_cc|transmission_type|mileage_certified|drivetrain|car_type|fuel_type|gallery_image|city_id|city|showroom_price|on_road_price|latest
			car|1015|71|171|Glide|S|1199|Manual|19.0|FWD|Hatchback|Petrol|car.png|1|Riverton|590000|650000|1
			car|1016|72|172|Arc|Base|1497|Manual|17.2|FWD|Sedan|Petrol|car2.png|2|Lakeside|870000|960000|1
			car|1017|73|173|Halo|LX|1197|Automatic|18.1|FWD|Hatchback|Petrol|car.png|1|Riverton|720000|800000|1
			car|1018|74|174|Ranger|4x2|2184|Manual|14.8|RWD|SUV|Diesel|car2.png|4|Portmore|1320000|1500000|1
			car|1019|75|175|Pulse|E|0|Automatic|0|FWD|Hatchback|Electric|car.png|1|Riverton|1250000|0|1
			car|1020|76|176|Frost|AWD|1995|Automatic|13.9|AWD|SUV|Diesel|car2.png|3|Hillview|2100000|2400000|1
			car|1021|77|177|Civa|Base|1298|Manual|20.1|FWD|Sedan|Petrol|car.png|2|Lakeside|640000|710000|1
			car|1022|77|177|Civa|Plus|1298|Automatic|19.4|FWD|Sedan|Petrol|car2.png|2|Lakeside|730000|810000|1
			car|1023|71|171|Glide|SX|1199|Automatic|18.2|FWD|Hatchback|Petrol|car2.png|1|Riverton|680000|750000|1
			""";

	/** One section and what its catalogue screens should show from the data above. */
	private static final class Type {
		/**
		 * The section's activity, which TestSupport.section opens.
		 */
		final Class<? extends FragmentActivity> section;
		/**
		 * Used in drawer labels such as "All " + plural and, upper-cased, in list titles.
		 */
		final String plural;
		/**
		 * View id of the name text inside a list row, read by texts and text.
		 */
		final int nameId;
		/**
		 * Compared with assertSame, so the shown fragment must be exactly this class and not a
		 * subclass.
		 */
		final Class<? extends Fragment> detail, byBrands;
		/** "All" rows in the backend's order, "Latest" rows the newest first, the brands grid. */
		final List<String> all, latest, brands;
		/** The vehicles of the last brand of the grid. */
		final List<String> lastBrandVehicles;
		/** The other variants of the first "All" row, and those of its first other variant. */
		final List<String> variants, variantsOfVariant;

		/**
		 * Takes the screen details from the VehicleType and keeps the expected lists as given.
		 * Each list is compared in order with the rows on screen.
		 */
		Type(VehicleType vehicle, List<String> all, List<String> latest, List<String> brands,
				List<String> lastBrandVehicles, List<String> variants, List<String> variantsOfVariant) {
			this.section = vehicle.section;
			this.plural = vehicle.plural;
			this.nameId = vehicle.nameId;
			this.detail = vehicle.detail;
			this.byBrands = vehicle.byBrands;
			this.all = all;
			this.latest = latest;
			this.brands = brands;
			this.lastBrandVehicles = lastBrandVehicles;
			this.variants = variants;
			this.variantsOfVariant = variantsOfVariant;
		}
	}

	/**
	 * Only the car entry grows past one page. Its 13 seeded cars plus 9 appended make 22 "All"
	 * rows (pages of 10, 10 and 2) and 13 "Latest" rows (10 and 3), newest first from variant 1023
	 * down, with 11 brands (10 and 1). Apex Sprint LX has two other variants listed, while every
	 * other type lists one.
	 */
	private static final List<Type> TYPES = List.of(
			new Type(VehicleType.AUTO,
					List.of("Trivo Max Passenger", "Trivo Max CNG", "Rikko Cargo Pickup"),
					List.of("Rikko Cargo Pickup", "Trivo Max Passenger"), List.of("Trivo", "Rikko"),
					List.of("Rikko Cargo Pickup"), List.of("Max CNG"), List.of("Max Passenger")),
			new Type(VehicleType.BIKE,
					List.of("Falko Dart Std", "Falko Dart Disc", "Falko Storm 200", "Strada City Scooter",
							"Veloxa Rush 150"),
					List.of("Falko Storm 200", "Falko Dart Disc"), List.of("Falko", "Strada", "Veloxa"),
					List.of("Veloxa Rush 150"), List.of("Dart Disc"), List.of("Dart Std")),
			new Type(VehicleType.BUS,
					List.of("Voyra Citi 32 Seater", "Voyra Citi 40 Seater", "Busko Tourer AC"),
					List.of("Busko Tourer AC", "Voyra Citi 32 Seater"), List.of("Voyra", "Busko"),
					List.of("Busko Tourer AC"), List.of("Citi 40 Seater"), List.of("Citi 32 Seater")),
			new Type(VehicleType.CAR,
					List.of("Apex Sprint LX", "Apex Sprint ZX", "Apex Sprint D", "Apex Cruiser S", "Apex Cruiser SX",
							"Zenith Metro E", "Zenith Metro CNG", "Zenith Vista V", "Zenith Vista VX",
							"Corvan Trail 4x2", "Corvan Trail 4x4", "Lumera Breeze Base", "Lumera Breeze Plus",
							"Orvia Glide S", "Kestra Arc Base", "Nuvola Halo LX", "Tarvin Ranger 4x2",
							"Quanta Pulse E", "Borealis Frost AWD", "Rendo Civa Base", "Rendo Civa Plus",
							"Orvia Glide SX"),
					List.of("Orvia Glide SX", "Rendo Civa Plus", "Rendo Civa Base", "Borealis Frost AWD",
							"Quanta Pulse E", "Tarvin Ranger 4x2", "Nuvola Halo LX", "Kestra Arc Base", "Orvia Glide S",
							"Corvan Trail 4x4", "Zenith Vista V", "Apex Cruiser SX", "Apex Sprint ZX"),
					List.of("Apex", "Zenith", "Corvan", "Lumera", "Orvia", "Kestra", "Nuvola", "Tarvin", "Quanta",
							"Borealis", "Rendo"),
					List.of("Rendo Civa Base", "Rendo Civa Plus"), List.of("Sprint ZX", "Sprint D"),
					List.of("Sprint LX", "Sprint D")),
			new Type(VehicleType.CYCLE,
					List.of("Pedalon Scout 26T", "Pedalon Scout 21S", "Cyclix Ridge 24T"),
					List.of("Cyclix Ridge 24T", "Pedalon Scout 21S"), List.of("Pedalon", "Cyclix"),
					List.of("Cyclix Ridge 24T"), List.of("Scout 21S"), List.of("Scout 26T")),
			new Type(VehicleType.TRACTOR,
					List.of("Agrimo Agri 35 2WD", "Agrimo Agri 35 4WD", "Fieldon Pro 50"),
					List.of("Fieldon Pro 50", "Agrimo Agri 35 4WD"), List.of("Agrimo", "Fieldon"),
					List.of("Fieldon Pro 50"), List.of("Agri 35 4WD"), List.of("Agri 35 2WD")),
			new Type(VehicleType.TRUCK,
					List.of("Haulmax Hauler 16 Cab Chassis", "Haulmax Hauler 16 Tipper", "Cargona Lite Pickup"),
					List.of("Cargona Lite Pickup", "Haulmax Hauler 16 Tipper"), List.of("Haulmax", "Cargona"),
					List.of("Cargona Lite Pickup"), List.of("Hauler 16 Tipper"), List.of("Hauler 16 Cab Chassis")));

	@Before
	public void setUp() throws Exception {
		// Appends MORE_CARS to the seed file, writes the result to a fresh temporary file and
		// starts the backend on it, so every test sees the same enlarged data.
		Path data = Files.createTempDirectory("t4").resolve("data.txt");
		Files.writeString(data, Files.readString(Path.of("stubs/data/seed.txt")) + MORE_CARS);
		StubBackend.start(data);
	}

	@After
	public void restoreSeed() throws Exception {
		// Starts the backend again with no data file given, so tests that run later do not see the
		// appended cars.
		StubBackend.start();
	}

	@Test
	public void allListShowsTenRowsAPageAppendsPagesOnScrollAndOpensTheTappedRow() {
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			ListView list = list(TestSupport.tapDrawer(section, "All " + t.plural));
			// The "All" list hides its title, unlike the "Latest" and by-brand lists.
			assertEquals(t.plural, View.GONE, title(list).getVisibility());
			scrollThroughPages(list, t.nameId, t.all);

			// For cars this is index 21 on the third page, so the tap checks a row that arrived
			// through paging.
			int last = t.all.size() - 1;
			assertOpensDetail(section, t, list, last, t.all.get(last));
		}
	}

	@Test
	public void latestListShowsTheNewestUnderItsTitleWithPaging() {
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			ListView list = list(TestSupport.tapDrawer(section, "Latest " + t.plural));
			// For cars the title reads "LATEST CARS".
			assertEquals("LATEST " + t.plural.toUpperCase(), title(list).getText().toString());
			scrollThroughPages(list, t.nameId, t.latest);

			assertOpensDetail(section, t, list, 0, t.latest.get(0));
		}
	}

	@Test
	public void brandsGridPagesAndATappedBrandListsItsVehicles() {
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			Fragment brands = TestSupport.tapDrawer(section, t.plural + " by Brands");
			assertSame(BrandsFragment.class, brands.getClass());
			AbsListView grid = (AbsListView) brands.getView().findViewById(R.id.custom_grid);
			// Ten brand cells fit on the screen, so the grid's scroll listener asks for the next
			// page as soon as the first one shows.
			TestSupport.until(() -> count(grid) == t.brands.size());
			// The grid lists the seed brands first, then the appended ones in file order.
			assertEquals(t.brands, texts(grid, R.id.brand));

			int last = t.brands.size() - 1;
			// For cars this is Rendo at index 10, the only brand on the grid's second page.
			grid.performItemClick(row(grid, last), last, last);
			Fragment ofBrand = TestSupport.shown(section);
			assertSame(t.byBrands, ofBrand.getClass());
			ListView list = list(ofBrand);
			// The title joins the brand and the plural, both upper-cased, for example "RENDO
			// CARS".
			assertEquals(t.brands.get(last).toUpperCase() + " " + t.plural.toUpperCase(), title(list).getText().toString());
			scrollThroughPages(list, t.nameId, t.lastBrandVehicles);

			assertOpensDetail(section, t, list, 0, t.lastBrandVehicles.get(0));
		}
	}

	@Test
	public void detailShowsTheVehicleAndItsOtherVariantsAndATappedVariantOpensItsDetail() {
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			ListView list = list(TestSupport.tapDrawer(section, "All " + t.plural));
			TestSupport.until(() -> count(list) > 0);
			View detail = assertOpensDetail(section, t, list, 0, t.all.get(0));
			ListView variants = (ListView) detail.findViewById(R.id.custom_variants_list);
			assertEquals(t.plural, t.variants, texts(variants, R.id.variant_name));

			// The variants list shows names without the brand, so the expected title is rebuilt:
			// "Apex" + " " + "Sprint ZX" gives "Apex Sprint ZX".
			String brand = t.all.get(0).split(" ")[0];
			variants.performItemClick(row(variants, 0), 0, 0);
			View variant = assertDetail(section, t, brand + " " + t.variants.get(0));
			assertEquals(t.plural, t.variantsOfVariant,
					texts((ListView) variant.findViewById(R.id.custom_variants_list), R.id.variant_name));
		}
	}

	@Test
	public void reopenedListShowsItsFirstPageAgainAndPagesFromThere() {
		// Index 3 is the car entry. The assertSame makes a reordering of TYPES fail here instead
		// of comparing the wrong lists.
		Type car = TYPES.get(3);
		assertSame(CarMainActivity.class, car.section);
		CarMainActivity section = TestSupport.section(CarMainActivity.class);
		ListView list = list(TestSupport.tapDrawer(section, "All Cars"));
		TestSupport.until(() -> count(list) == 10);
		scrollToEnd(list);
		// Twenty rows are loaded before the test leaves the list.
		TestSupport.until(() -> count(list) == 20);

		// Leaves the All list for Latest, then taps All again.
		TestSupport.tapDrawer(section, "Latest Cars");
		ListView again = list(TestSupport.tapDrawer(section, "All Cars"));
		TestSupport.until(() -> count(again) > 0);
		// The reopened list holds only the first ten rows, not the twenty loaded before, and the
		// next scroll brings rows 11 to 20 again.
		assertEquals(car.all.subList(0, 10), texts(again, R.id.car_name));
		scrollToEnd(again);
		TestSupport.until(() -> count(again) == 20);
		assertEquals(car.all.subList(0, 20), texts(again, R.id.car_name));
	}

	@Test
	public void offlineListShowsTheNoInternetConnectionAlert() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network as the active network for the whole test.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		for (Type t : TYPES) {
			FragmentActivity section = TestSupport.section(t.section);
			// Each of the three catalogue rows must raise the alert; the row label serves as the
			// assertion message.
			for (String row : List.of("All " + t.plural, "Latest " + t.plural, t.plural + " by Brands")) {
				TestSupport.tapDrawer(section, row);
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(row, "No Internet Connection", shadowOf(alert).getTitle().toString());
				assertEquals("You don't have internet connection.", shadowOf(alert).getMessage().toString());
				// Dismissed so that the next row's check starts with no alert open.
				alert.dismiss();
			}
		}
	}

	// ---- steps

	/**
	 * Waits for the first page, then scrolls to the end of the list as long as the backend has
	 * more, checking that each scroll appends the next page of ten below the rows shown. A last
	 * scroll past the end must leave the list as it is.
	 */
	private static void scrollThroughPages(AbsListView list, int nameId, List<String> expected) {
		// For the car "All" list the counts go 10, then 20, then 22. For a three-row list the
		// first page holds everything and the loop never runs.
		int shown = Math.min(10, expected.size());
		TestSupport.until(() -> count(list) > 0);
		assertEquals(expected.subList(0, shown), texts(list, nameId));
		while (shown < expected.size()) {
			// next is declared inside the loop and never changes, so the lambda below can capture
			// it while shown keeps changing.
			int next = Math.min(shown + 10, expected.size());
			scrollToEnd(list);
			TestSupport.until(() -> count(list) == next);
			shown = next;
			assertEquals(expected.subList(0, shown), texts(list, nameId));
		}
		// One more scroll with nothing left to load. Once the latest alert dialog is no longer
		// showing, the list must be unchanged.
		scrollToEnd(list);
		TestSupport.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(expected, texts(list, nameId));
	}

	/** Taps a row of a vehicle list and checks the detail screen it opens; returns its view. */
	private static View assertOpensDetail(FragmentActivity section, Type t, ListView list, int position, String name) {
		// The row's name is checked before the tap, so a wrong row fails here rather than on the
		// detail screen.
		View row = row(list, position);
		assertEquals(name, text(row, t.nameId));
		list.performItemClick(row, position, position);
		return assertDetail(section, t, name);
	}

	/** The shown detail screen: titled with the name, its own row first, its variants loaded. */
	private static View assertDetail(FragmentActivity section, Type t, String name) {
		Fragment detail = TestSupport.shown(section);
		assertSame(t.detail, detail.getClass());
		View view = detail.getView();
		assertEquals(name, text(view, R.id.title));
		ListView single = (ListView) view.findViewById(R.id.single_list);
		ListView variants = (ListView) view.findViewById(R.id.custom_variants_list);
		// For the variants list the wait checks only that an adapter is set, so a variant list
		// with no rows still ends it.
		TestSupport.until(() -> count(single) > 0 && variants.getAdapter() != null);
		// The single list must hold exactly one row, the vehicle itself.
		assertEquals(List.of(name), texts(single, t.nameId));
		return view;
	}

	private static TextView title(ListView list) {
		// The title is found through the list's parent view, so it must sit beside the list in the
		// same layout.
		return (TextView) ((View) list.getParent()).findViewById(R.id.title);
	}
}
