/*
 * Drives the vehicle sections through Robolectric, from drawer taps to the dealer, service centre,
 * news, press release and upcoming lists. It checks what the rows show against the records the
 * stub backend serves. Before each test the backend starts on a temporary file made of the seed
 * file plus the rows from extraRows. After each test it is started again with no file. The helpers
 * fall into two groups. The steps tap the drawer, tap a brand, scroll to load the next page and
 * open an article. The readers derive the expected names and titles from StubBackend.records, so
 * the expectations follow the data rather than fixed lists.
 */
package com.dratevo;

import static com.dratevo.TestSupport.count;
import static com.dratevo.TestSupport.list;
import static com.dratevo.TestSupport.row;
import static com.dratevo.TestSupport.scrollToEnd;
import static com.dratevo.TestSupport.text;
import static com.dratevo.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dratevo.TestSupport.VehicleType;
import com.dratevo.brand.BrandsFragment;
import com.dratevo.car.CarMainActivity;
import com.dratevo.dealer.DealersFragment;
import com.dratevo.servicecentre.ServiceCentresFragment;
import com.dratevo.stub.StubBackend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Dealers, service centres, news, press releases and upcoming vehicles, opened from the section
 * drawers. The backend serves the seed data plus the rows below, which give the car lists a
 * second page (the app asks for ten rows a page).
 */
@RunWith(RobolectricTestRunner.class)
public class DealersNewsTest {

	private static final String EXTRA_ROWS = extraRows();

	@Before
	public void setUp() throws Exception {
		Path dir = Files.createTempDirectory("backend");
		// The seed text and the extra rows are joined as plain strings and written to one file,
		// which is the only data source handed to start.
		Path data = Files.writeString(dir.resolve("data.txt"), Files.readString(Path.of("stubs/data/seed.txt")) + EXTRA_ROWS);
		StubBackend.start(data);
		// The file and its folder are removed as soon as start returns, so no temporary files are
		// left between tests.
		Files.delete(data);
		Files.delete(dir);
	}

	@After
	public void restoreSeed() throws Exception {
		// Runs after each test, pass or fail, and calls the no-argument start, so the extended
		// data set does not outlive this test.
		StubBackend.start();
	}

	@Test
	public void dealersOfTappedBrandShowTheirContactDetailsAndPage() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		Fragment dealers = openBrand(car, "Dealers", "Apex");
		assertTrue(dealers instanceof DealersFragment);
		assertEquals("DEALERS OF APEX", text(dealers.getView(), R.id.title));
		ListView list = list(dealers);
		// Waits for the first page to arrive. The count that follows must then be exactly the
		// ten-row page size.
		TestSupport.until(() -> count(list) > 0);
		assertEquals(10, count(list));
		// Twelve is the ten generated Apex outlets (brand_id 1, type car) plus the two Apex car
		// dealers already in the seed.
		pageOn(list, 12);
		// The whole list is compared in records order, so both pages must keep the backend's order
		// and neither may drop nor repeat a row.
		assertEquals(names("dealer", "car", "1", "dealer"), texts(list, R.id.dealer_name));

		View riverton = row(list, 0);
		assertEquals("Apex Riverton Motors", text(riverton, R.id.dealer_name));
		assertEquals("Ann Lee", text(riverton, R.id.contact_person_name));
		assertEquals("12 Market Road, Riverton, Central, North State - 100001", text(riverton, R.id.address));
		assertEquals("www.apex-riverton.example", text(riverton, R.id.website));
		assertEquals("sales@apex-riverton.example", text(riverton, R.id.email));
		assertEquals("0101234567", text(riverton, R.id.phone));
		assertEquals("9000000001", text(riverton, R.id.mobile));
		assertShown(riverton, R.id.rowContactPerson, R.id.rowAddress, R.id.rowWebsite, R.id.rowEmail,
				R.id.rowPhone, R.id.rowMobile);
		assertHidden(riverton, R.id.rowFax);
		// The second dealer has no website, and its row must be GONE rather than shown empty.
		assertHidden(row(list, 1), R.id.rowWebsite);

		// Index 11 is the last generated outlet, k = 10. Its street address is blank and its
		// district is empty, so the address starts at the city and skips the district. Its two
		// emails and two phones come out joined by ", ". The "--" contact person, the blank
		// website and the "--" fax each hide their row.
		View outlet = row(list, 11);
		assertEquals("Apex Outlet 10", text(outlet, R.id.dealer_name));
		assertEquals("Riverton, North State - 100001", text(outlet, R.id.address));
		assertEquals("outlet10@apex.example, help10@apex.example", text(outlet, R.id.email));
		assertEquals("0101000010, 0101999910", text(outlet, R.id.phone));
		assertHidden(outlet, R.id.rowContactPerson, R.id.rowWebsite, R.id.rowFax);
	}

	@Test
	public void serviceCentresOfTappedBrandShowTheirContactDetailsAndPage() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		Fragment centres = openBrand(car, "Service Centres", "Zenith");
		assertTrue(centres instanceof ServiceCentresFragment);
		assertEquals("SERVICE CENTRES OF ZENITH", text(centres.getView(), R.id.title));
		ListView list = list(centres);
		TestSupport.until(() -> count(list) > 0);
		assertEquals(10, count(list));
		// Twelve is the eleven generated Zenith Points (brand_id 2) plus the single Zenith centre
		// in the seed.
		pageOn(list, 12);
		assertEquals(names("centre", "car", "2", "service_centre"), texts(list, R.id.service_centre_name));

		View hub = row(list, 0);
		assertEquals("Zenith Service Hub", text(hub, R.id.service_centre_name));
		assertEquals("Ida Long", text(hub, R.id.contact_person_name));
		assertEquals("90 Hill Street, Hillview, West, South State - 200001", text(hub, R.id.address));
		assertEquals("service@zenith-house.example", text(hub, R.id.email));
		assertEquals("0201234500", text(hub, R.id.phone));
		assertEquals("9100000002", text(hub, R.id.mobile));
		assertShown(hub, R.id.rowContactPerson, R.id.rowAddress, R.id.rowEmail, R.id.rowPhone, R.id.rowMobile);
		assertHidden(hub, R.id.rowWebsite, R.id.rowFax);

		// Index 11 is Zenith Point 11, the row generated with a blank street address, so the
		// address begins at "Hillview". Its email2 is "--", so only one email shows. Its fax is
		// filled in, so rowFax is shown, while the empty mobile hides rowMobile.
		View point = row(list, 11);
		assertEquals("Zenith Point 11", text(point, R.id.service_centre_name));
		assertEquals("Hillview, West, South State - 200001", text(point, R.id.address));
		assertEquals("www.zenith-point.example", text(point, R.id.website));
		assertEquals("point11@zenith.example", text(point, R.id.email));
		assertEquals("0201000011, 0201888811", text(point, R.id.phone));
		assertEquals("0201777711", text(point, R.id.fax));
		assertShown(point, R.id.rowWebsite, R.id.rowFax);
		assertHidden(point, R.id.rowMobile);
	}

	@Test
	public void latestNewsListsTheSectionsNewsAndOpensAnArticle() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		View article = openArticle(car, "News", "Latest News", "news", "Apex Sprint gets a new automatic");
		assertEquals("Apex Sprint gets a new automatic", text(article, R.id.title));
		assertEquals("Desk Reporter", text(article, R.id.reporter_name));
		assertEquals("2024-05-02", text(article, R.id.reported_date));
		// Compared after trim(), so whitespace around the rendered body does not fail the match.
		assertEquals("Apex has added a six-speed automatic to the Sprint ZX. Prices start at 640000.",
				text(article, R.id.news).trim());
	}

	@Test
	public void pressReleasesAndUpcomingVehiclesListAndOpenAsNewsDoes() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		// The same helper serves press releases and upcoming items. It differs only in the drawer
		// row, the screen title and the record kind read back from the backend.
		View release = openArticle(car, "Press Release", "Press Release", "press", "Apex announces service camp");
		assertEquals("Apex Press Office", text(release, R.id.reporter_name));
		assertEquals("2024-05-01", text(release, R.id.reported_date));
		assertEquals("The camp runs for two weeks.", text(release, R.id.news).trim());

		View upcoming = openArticle(car, "Upcoming Cars", "Upcoming Cars", "upcoming", "Apex Volt EV");
		assertEquals("Desk Reporter", text(upcoming, R.id.reporter_name));
		assertEquals("2024-06-01", text(upcoming, R.id.reported_date));
		assertEquals("The Volt EV is expected at about 1500000.", text(upcoming, R.id.news).trim());
	}

	/** Each section's rows ask for its own type: its folder for dealers, its vt code for news. */
	@Test
	public void eachSectionListsDealersNewsAndUpcomingOfItsOwnType() {
		// Each entry holds the vehicle type, the drawer row that opens its dealers' brand grid,
		// and the drawer row of its upcoming list.
		Object[][] sections = {
				{ VehicleType.AUTO, "New Auto Dealers", "Upcoming Autos" },
				{ VehicleType.BIKE, "New Bike Dealers", "Upcoming Bikes" },
				{ VehicleType.BUS, "New Bus Dealers", "Upcoming Buses" },
				{ VehicleType.CAR, "New Car Dealers", "Upcoming Cars" },
				{ VehicleType.CYCLE, "New Cycle Dealers", "Upcoming Cycles" },
				{ VehicleType.TRACTOR, "New Tractor Dealers", "Upcoming Tractors" },
				{ VehicleType.TRUCK, "New Truck Dealers", "Upcoming Trucks" } };
		for (Object[] s : sections) {
			VehicleType vehicle = (VehicleType) s[0];
			// A fresh activity is built for each section, so nothing carries over from the
			// previous iteration.
			FragmentActivity section = TestSupport.section(vehicle.section);
			String type = vehicle.folder, vt = vehicle.vt;

			GridView grid = brandGrid(section, (String) s[1]);
			// The last brand cell is tapped whatever brand it holds. The brand_id printed in that
			// cell then selects the expected dealers.
			int last = count(grid) - 1;
			View cell = grid.getAdapter().getView(last, null, grid);
			grid.performItemClick(cell, last, last);
			ListView dealers = list(TestSupport.shown(section));
			TestSupport.until(() -> count(dealers) > 0);
			// The section's folder is the assertion message, so a failure names the vehicle type.
			assertEquals(type, names("dealer", type, text(cell, R.id.brand_id), "dealer"),
					texts(dealers, R.id.dealer_name));

			// No scrolling happens here, so only the first ten titles are expected. firstPage
			// returns a shorter list whole.
			assertEquals(type, firstPage(titles("news", vt)), texts(loaded(section, "News"), R.id.title));
			assertEquals(type, firstPage(titles("upcoming", vt)), texts(loaded(section, (String) s[2]), R.id.title));
		}
	}

	@Test
	public void listWithoutConnectionAlertsNoInternet() {
		CarMainActivity car = TestSupport.section(CarMainActivity.class);
		// A null active network makes the connectivity lookup report no connection. Tapping News
		// must then raise the alert instead of loading a list.
		shadowOf((ConnectivityManager) car.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TestSupport.tapDrawer(car, "News");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
		assertEquals("You don't have internet connection.", shadowOf(alert).getMessage().toString());
	}

	// ---- steps

	/** Taps the drawer row, waits for the brand grid and taps the brand's cell. */
	private static Fragment openBrand(FragmentActivity section, String drawerRow, String brand) {
		// Each cell is made fresh from the adapter by position instead of taken from the grid's
		// children. That way a brand is found even when its cell is not laid out on screen.
		GridView grid = brandGrid(section, drawerRow);
		for (int i = 0; i < count(grid); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (brand.equals(text(cell, R.id.brand))) {
				// The position is also passed as the row id. The fragment then shown is what the
				// caller checks.
				grid.performItemClick(cell, i, i);
				return TestSupport.shown(section);
			}
		}
		// Reached only when no cell's brand text equals the name asked for.
		throw new AssertionError("no brand " + brand);
	}

	private static GridView brandGrid(FragmentActivity section, String drawerRow) {
		Fragment brands = TestSupport.tapDrawer(section, drawerRow);
		assertTrue(brands instanceof BrandsFragment);
		// Waits until the grid has at least one cell before the caller reads or taps it.
		GridView grid = (GridView) brands.getView().findViewById(R.id.custom_grid);
		TestSupport.until(() -> count(grid) > 0);
		return grid;
	}

	/**
	 * Opens a news-type list of the car section from the drawer, checks its title and its first
	 * page, scrolls to the end for the second page, taps the article and returns the detail row.
	 */
	private static View openArticle(CarMainActivity car, String drawerRow, String screenTitle, String kind,
			String article) {
		Fragment news = TestSupport.tapDrawer(car, drawerRow);
		assertTrue(news instanceof NewsFragment);
		assertEquals(screenTitle, text(news.getView(), R.id.title));
		ListView list = list(news);
		TestSupport.until(() -> count(list) > 0);
		assertEquals(10, count(list));
		// "4" is the vt code of the car section. The expected titles are every car item of that
		// kind, newest first.
		List<String> all = titles(kind, "4");
		// Scrolls until the whole kind is loaded. So the list must hold exactly as many rows as
		// the backend has car items of that kind, for example eleven generated press releases plus
		// the seed's.
		pageOn(list, all.size());
		assertEquals(all, texts(list, R.id.title));

		// The article's position is taken from the expected order. That order matches the screen,
		// as the assertion above has just proved.
		int i = all.indexOf(article);
		list.performItemClick(row(list, i), i, i);
		Fragment detail = TestSupport.shown(car);
		assertTrue(detail instanceof NewsDetailFragment);
		assertEquals(article, text(detail.getView(), R.id.title));
		ListView rows = list(detail);
		TestSupport.until(() -> count(rows) > 0);
		// The detail screen lists the article as a single row, which is returned for field checks.
		assertEquals(1, count(rows));
		return row(rows, 0);
	}

	/** The list of the fragment a drawer row opens, once its first page is in. */
	private static ListView loaded(FragmentActivity section, String drawerRow) {
		ListView list = list(TestSupport.tapDrawer(section, drawerRow));
		TestSupport.until(() -> count(list) > 0);
		return list;
	}

	/** Scrolls to the last row, as a user would, and waits for the list to grow to total rows. */
	private static void pageOn(ListView list, int total) {
		scrollToEnd(list);
		// Waits for the count to equal total exactly. A page that adds too many or too few rows
		// never meets the condition.
		TestSupport.until(() -> count(list) == total);
	}

	// ---- reading the screen and the backend

	private static void assertShown(View row, int... ids) {
		// Each id must be VISIBLE. INVISIBLE and GONE both fail.
		for (int id : ids) assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
	}

	private static void assertHidden(View row, int... ids) {
		// Only GONE passes, so a row merely blanked out or made INVISIBLE still fails.
		for (int id : ids) assertEquals(View.GONE, row.findViewById(id).getVisibility());
	}

	/** The backend's dealers or centres of a type and brand, in its order. */
	private static List<String> names(String kind, String type, String brandId, String nameColumn) {
		// Matches type and brand_id as strings, and keeps the order StubBackend.records returns.
		return StubBackend.records(kind).stream()
				.filter(r -> r.get("type").equals(type) && r.get("brand_id").equals(brandId))
				.map(r -> r.get(nameColumn)).collect(Collectors.toList());
	}

	/** The backend's items of a kind for a vt code, the newest first. */
	private static List<String> titles(String kind, String vt) {
		// Sorted on news_id parsed as an integer, then reversed. Generated news 110 therefore
		// comes before 101, and 100 sorts after 99, which a string comparison would get wrong.
		return StubBackend.records(kind).stream().filter(r -> r.get("vehicle_type_id").equals(vt))
				.sorted(Comparator.comparingInt((Map<String, String> r) -> Integer.parseInt(r.get("news_id"))).reversed())
				.map(r -> r.get("title")).collect(Collectors.toList());
	}

	private static List<String> firstPage(List<String> all) {
		// Math.min keeps lists shorter than ten from throwing. A list of four is returned whole.
		return all.subList(0, Math.min(10, all.size()));
	}

	/** Rows that give the car lists a second page, some with blank or "--" values. */
	private static String extraRows() {
		// The "@dealer" header names the columns, and each following line fills them in that
		// order, separated by "|".
		StringBuilder s = new StringBuilder("\n@dealer type|dealer_id|brand_id|dealer|contact_person_name|address|city"
				+ "|district|state|pincode|website|email1|email2|phone1|phone2|mobile|fax\n");
		for (int k = 1; k <= 10; k++) {
			// The last outlet has no street address.
			s.append(String.format("car|%d|1|Apex Outlet %d|--|%s|Riverton||North State|100001||"
					+ "outlet%d@apex.example|help%d@apex.example|01010000%02d|01019999%02d|90000100%02d|--%n",
					100 + k, k, k == 10 ? "" : "5 Side Street", k, k, k, k, k));
		}
		// Centre rows carry an extra dealer column after the centre's name, so their columns shift
		// by one from the dealer rows.
		s.append("\n@centre type|service_centre_id|brand_id|service_centre|dealer|contact_person_name|address|city"
				+ "|district|state|pincode|website|email1|email2|phone1|phone2|mobile|fax\n");
		// Eleven rows make the Zenith list twelve long with the seed's centre. email2 is "--",
		// mobile is empty and fax is filled, which is the opposite mix to the outlets.
		for (int k = 1; k <= 11; k++) {
			s.append(String.format("car|%d|2|Zenith Point %d|Zenith Auto House|Lee Ray|%s|Hillview|West"
					+ "|South State|200001|www.zenith-point.example|point%d@zenith.example|--|02010000%02d"
					+ "|02018888%02d||02017777%02d%n", 100 + k, k, k == 11 ? "" : "2 Side Road", k, k, k, k));
		}
		// One column list is shared by news, press and upcoming records, all with vehicle_type_id
		// 4.
		String columns = "news_id|vehicle_type_id|title|reported_by|reported_date|summary|news\n";
		s.append("\n@news ").append(columns);
		// Ten news items, ids 101 to 110. Their bodies are wrapped in <p> markup.
		for (int k = 1; k <= 10; k++) {
			s.append(String.format("%d|4|Car news %d|Desk Reporter|2024-07-%02d|Summary %d|<p>Text %d</p>%n",
					100 + k, k, k, k, k));
		}
		s.append("\n@press ").append(columns);
		// Eleven press releases, ids 121 to 131. With the seed's car releases that is more than
		// one page.
		for (int k = 1; k <= 11; k++) {
			s.append(String.format("%d|4|Car release %d|Press Office|2024-07-%02d|Summary %d|<p>Text %d</p>%n",
					120 + k, k, k, k, k));
		}
		s.append("\n@upcoming ").append(columns);
		// Eleven upcoming items, ids 141 to 151. Their ids sit above the news and press ranges.
		for (int k = 1; k <= 11; k++) {
			s.append(String.format("%d|4|Car concept %d|Desk Reporter|2024-07-%02d|Summary %d|<p>Text %d</p>%n",
					140 + k, k, k, k, k));
		}
		return s.toString();
	}
}
