/*
 * Shows a paged list of buses and opens a detail screen for the tapped row. onCreateView sets the
 * list up only when the fragment has arguments. It starts a LoadList task for the first page and,
 * when the device is online, adds an endless-scroll listener that starts append-mode LoadList
 * tasks for later pages. Each LoadList shows a progress dialog and fetches a page off the main
 * thread into the shared buss_list field. Back on the main thread it sets a new adapter and
 * scrolls back to where the user was.
 */
package com.dratevo.bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.bus.BusDatabaseUtil;
import com.dratevo.include.bus.CustomBusListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BusListFragment extends Fragment {
	View mView = null;
	/**
	 * Holds the hosting activity rather than the application object, because the progress and
	 * alert dialogs need an activity context; being static, it is overwritten by whichever
	 * instance last ran onCreateView.
	 */
	private static Context cApplicationContext;
	CustomBusListAdapter myAdapter;
	/**
	 * Static and shared by every instance; this class only ever resets it from 1 to 0, before an
	 * append load.
	 */
	public static int refreshCount = 0;
	/**
	 * Raw list of bus rows; each load swaps in a whole new list instead of mutating the one the
	 * adapter holds.
	 */
	ArrayList buss_list;
	/**
	 * Used only for the first load; later page numbers come from the scroll listener's own page
	 * argument.
	 */
	int page = 1;
	ListView lvItems;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = this.getArguments();
		// The drawer always passes a drawer_title bundle, so this branch runs when the fragment is
		// opened from there; without arguments the view is returned empty and nothing loads.
		if (bundle != null) {
			TextView fragTitle = (TextView) mView.findViewById(R.id.title);
			fragTitle.setVisibility(View.GONE);

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// refreshList true replaces any existing list; the thread-pool executor lets this task
			// run alongside later page loads instead of queueing behind them.
			new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			/**
			 * Open a fragment showing the details of the selected bus
			 */
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Get the selected item's id and name
					String iId = ((TextView) arg1.findViewById(R.id.bus_id)).getText().toString();
					String sName = ((TextView) arg1.findViewById(R.id.bus_name)).getText().toString();
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					BusDetailFragment frag = new BusDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();
				}
			});

			try {
				// The scroll listener is installed only when online at creation time; offline, the
				// first-page load above has still started but no further pages are requested.
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					// Endless scrolling feature
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							// This page parameter shadows the field and carries the listener's
							// next page number.
							new LoadList(cApplicationContext, page, false)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}

					});
				} else {
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
							"You don't have internet connection.", false);
				}
			} catch (Exception e) {

			}
		}
		return mView;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		Context cContext;
		/**
		 * position stays 0 for a full refresh, so the list is scrolled to the top.
		 */
		int currentPage, position = 0;
		boolean loadFailed = false;
		boolean refreshList = true;
		private ProgressDialog dialog;

		/**
		 * @param cContext
		 * @param currentPage
		 * @param refreshList
		 *            : refresh the whole list?
		 */
		public LoadList(Context cContext, int currentPage, boolean refreshList) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!refreshList) {
				if (refreshCount == 1) {
					refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			} else {
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();
		}

		protected Void doInBackground(Void... params) {
			/**
			 * Load the list data for the current page
			 */
			try {
				// Three cases: first load, full refresh, or append. An append copies the old rows
				// into a new list, adds the page, and only then swaps the reference.
				if (buss_list == null) {
					buss_list = BusDatabaseUtil.getBusListData(currentPage, 10, ListType.ALL);
				} else if (refreshList) {
					buss_list = null;
					buss_list = BusDatabaseUtil.getBusListData(currentPage, 10, ListType.ALL);
				} else {
					ArrayList more = new ArrayList(buss_list);
					more.addAll(BusDatabaseUtil.getBusListData(currentPage, 10, ListType.ALL));
					buss_list = more;
				}
			} catch (Exception e) {
				// Any exception marks the load failed; onPostExecute then shows an error and
				// leaves the list as it was.
				loadFailed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (loadFailed) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Utils.showAlertDialog(cApplicationContext, "Error", "Could not load the bus list.", false);
				return;
			}

			try {
				/**
				 * notify the adapter that some new data is added
				 */
				// we don't need to get position value when refreshing the whole
				// list
				if (!refreshList) {
					// Example: with rows 0–9 loaded and row 9 last on screen, position becomes 9.
					// After the append adds rows 10–19, setSelectionFromTop puts row 9 at the top.
					position = lvItems.getLastVisiblePosition();
				}

				myAdapter = new CustomBusListAdapter(cApplicationContext, buss_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}
	}
}
