package com.dratevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratevo.include.navigationdrawer.DrawerItem;

import com.dratevo.stub.StubBackend;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Shared test plumbing: the stand-in backend, started once per JVM, and a wait that lets the
 * app's AsyncTasks (real background threads under the PAUSED looper) finish.
 */
public final class TestSupport {
	private TestSupport() {}

	/**
	 * Starts the stand-in backend from its seed data unless this sandbox's copy already serves
	 * (another Robolectric sandbox may have taken the ports over).
	 */
	public static void backend() throws Exception {
		if (!StubBackend.running()) {
			StubBackend.start();
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	/** Taps the drawer row with this title and returns the fragment it shows. */
	public static Fragment tapDrawer(FragmentActivity activity, String title) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		ListAdapter adapter = drawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((DrawerItem) adapter.getItem(i)).getTitle())) {
				drawer.performItemClick(adapter.getView(i, null, drawer), i, i);
				shadowOf(Looper.getMainLooper()).idle();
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
}
