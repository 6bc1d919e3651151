package com.dratevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.auto.AutoByBrandsFragment;
import com.dratevo.auto.AutoDetailFragment;
import com.dratevo.auto.AutoMainActivity;
import com.dratevo.auto.AutoSellFragment;
import com.dratevo.bike.BikeByBrandsFragment;
import com.dratevo.bike.BikeDetailFragment;
import com.dratevo.bike.BikeMainActivity;
import com.dratevo.bike.BikeSellFragment;
import com.dratevo.bus.BusByBrandsFragment;
import com.dratevo.bus.BusDetailFragment;
import com.dratevo.bus.BusMainActivity;
import com.dratevo.bus.BusSellFragment;
import com.dratevo.car.CarByBrandsFragment;
import com.dratevo.car.CarDetailFragment;
import com.dratevo.car.CarMainActivity;
import com.dratevo.car.CarSellFragment;
import com.dratevo.cycle.CycleByBrandsFragment;
import com.dratevo.cycle.CycleDetailFragment;
import com.dratevo.cycle.CycleMainActivity;
import com.dratevo.cycle.CycleSellFragment;
import com.dratevo.include.navigationdrawer.DrawerItem;
import com.dratevo.tractor.TractorByBrandsFragment;
import com.dratevo.tractor.TractorDetailFragment;
import com.dratevo.tractor.TractorMainActivity;
import com.dratevo.tractor.TractorSellFragment;
import com.dratevo.truck.TruckByBrandsFragment;
import com.dratevo.truck.TruckDetailFragment;
import com.dratevo.truck.TruckMainActivity;
import com.dratevo.truck.TruckSellFragment;

import com.dratevo.stub.StubBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared test plumbing: the stand-in backend, started once per JVM, a wait that lets the app's
 * AsyncTasks (real background threads under the PAUSED looper) finish, the seven vehicle types
 * and small helpers that read and work the screen.
 */
public final class TestSupport {
	private TestSupport() {}

	/** The seven vehicle types: each one's section, names, news vt code, row views and fragments. */
	public enum VehicleType {
		AUTO(AutoMainActivity.class, "Auto", "Autos", "1", R.id.auto_name, R.id.used_auto_id,
				AutoDetailFragment.class, AutoByBrandsFragment.class, AutoSellFragment.class),
		BIKE(BikeMainActivity.class, "Bike", "Bikes", "3", R.id.bike_name, R.id.used_bike_id,
				BikeDetailFragment.class, BikeByBrandsFragment.class, BikeSellFragment.class),
		BUS(BusMainActivity.class, "Bus", "Buses", "2", R.id.bus_name, R.id.used_bus_id,
				BusDetailFragment.class, BusByBrandsFragment.class, BusSellFragment.class),
		CAR(CarMainActivity.class, "Car", "Cars", "4", R.id.car_name, R.id.used_car_id,
				CarDetailFragment.class, CarByBrandsFragment.class, CarSellFragment.class),
		CYCLE(CycleMainActivity.class, "Cycle", "Cycles", "5", R.id.cycle_name, R.id.used_cycle_id,
				CycleDetailFragment.class, CycleByBrandsFragment.class, CycleSellFragment.class),
		TRACTOR(TractorMainActivity.class, "Tractor", "Tractors", "6", R.id.tractor_name, R.id.used_tractor_id,
				TractorDetailFragment.class, TractorByBrandsFragment.class, TractorSellFragment.class),
		TRUCK(TruckMainActivity.class, "Truck", "Trucks", "7", R.id.truck_name, R.id.used_truck_id,
				TruckDetailFragment.class, TruckByBrandsFragment.class, TruckSellFragment.class);

		/** The section activity a home tile opens. */
		public final Class<? extends FragmentActivity> section;
		/** "Car" and "Cars", as drawer rows and titles name the type. */
		public final String singular, plural;
		/** The type's lower-case name ("car"), as its package, image folder and backend type. */
		public final String folder;
		/** The type's vehicle_type_id for news, press releases and upcoming vehicles. */
		public final String vt;
		/** The views of a list row that show the vehicle's name and a used listing's id. */
		public final int nameId, usedId;
		/** The type's detail, by-brand list and sell form fragments. */
		public final Class<? extends Fragment> detail, byBrands, sell;

		VehicleType(Class<? extends FragmentActivity> section, String singular, String plural, String vt, int nameId,
				int usedId, Class<? extends Fragment> detail, Class<? extends Fragment> byBrands,
				Class<? extends Fragment> sell) {
			this.section = section;
			this.singular = singular;
			this.plural = plural;
			this.folder = singular.toLowerCase();
			this.vt = vt;
			this.nameId = nameId;
			this.usedId = usedId;
			this.detail = detail;
			this.byBrands = byBrands;
			this.sell = sell;
		}
	}

	/**
	 * Starts the stand-in backend from its seed data unless this sandbox's copy already serves
	 * (another Robolectric sandbox may have taken the ports over).
	 */
	public static void backend() throws Exception {
		if (!StubBackend.running()) {
			StubBackend.start();
		}
	}

	/**
	 * Runs the main looper's due tasks one at a time, each once no AsyncTask works in the
	 * background, so that a load's result is posted before the next task runs.
	 */
	public static void idle() {
		idle(() -> {
		});
	}

	/** As idle, running the check before each task. */
	private static void idle(Runnable check) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		quiesce();
		while (!looper.isIdle()) {
			check.run();
			looper.runOneTask();
			quiesce();
		}
	}

	/** Waits, for at most ten seconds, until no AsyncTask works in the background. */
	private static void quiesce() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
				&& System.currentTimeMillis() < end) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates, starts and resumes a section activity, as a tile tap would. */
	public static <A extends FragmentActivity> A section(Class<A> activity) {
		A started = Robolectric.buildActivity(activity).setup().windowFocusChanged(true).get();
		idle();
		return started;
	}

	/** Taps the drawer row with this title and returns the fragment it shows. */
	public static Fragment tapDrawer(FragmentActivity activity, String title) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		ListAdapter adapter = drawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((DrawerItem) adapter.getItem(i)).getTitle())) {
				drawer.performItemClick(adapter.getView(i, null, drawer), i, i);
				idle();
				return shown(activity);
			}
		}
		throw new AssertionError("no drawer row " + title);
	}

	/** The fragment in frame_container. */
	public static Fragment shown(FragmentActivity activity) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Stores a logged-in user as LoginFragment does. */
	public static void loggedIn(Context context, String userId, String name) {
		context.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("name", name).commit();
	}

	/** The custom_list of a fragment's view, which must be there. */
	public static ListView list(Fragment fragment) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.custom_list);
		assertNotNull(list);
		return list;
	}

	/** The number of rows of the list's adapter, 0 while it has none. */
	public static int count(AbsListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The row view the list's adapter makes for a position. */
	public static View row(AdapterView<? extends ListAdapter> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the TextView with that id under the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the view with that id in each row of the list, in order. */
	public static List<String> texts(AbsListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			texts.add(text(row(list, i), id));
		}
		return texts;
	}

	/**
	 * Scrolls the list so that its last row shows, and lets it lay out, as idle does. Between the
	 * main thread's tasks the list's adapter must keep the rows that the list last heard of, as a
	 * ListView throws at its next layout otherwise.
	 */
	public static void scrollToEnd(AbsListView list) {
		list.setSelection(count(list) - 1);
		idle(() -> assertEquals("rows changed off the main thread", list.getCount(), count(list)));
	}

	/** Types the text into the EditText with that id in the form. */
	public static void type(View form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	/** The list of the suggestion drop-down shown last. */
	public static ListView dropDown() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
	}

	/** Taps a row of the suggestion drop-down. */
	public static void pickSuggestion(int position) {
		ListView list = dropDown();
		list.performItemClick(row(list, position), position, position);
		idle();
	}
}
