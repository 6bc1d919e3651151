/*
 * Shows a paged list of upcoming buses and opens a detail screen for the tapped row. onCreateView
 * starts a LoadList task for page 1 and, when the network check passes, installs an endless-scroll
 * listener that starts one more LoadList per extra page. Each task fetches ten rows in the
 * background into the shared buss_list field. It then rebuilds the adapter on the UI thread and
 * restores the scroll position. All tasks use the serial executor, so fetches and appends happen
 * one after another.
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

public class BusUpcomingListFragment extends Fragment {

	/**
	 * Holds the hosting activity, not the application object; dialogs, adapters and the network
	 * check all need it.
	 */
	private Context cApplicationContext;

	ListView lvItems;
	CustomBusListAdapter myAdapter;
	/**
	 * Shared by every LoadList task. It stays null until a first load succeeds. A scroll load
	 * assigns a new list instead of adding to this one, so the list the current adapter holds is
	 * never changed from the background thread.
	 */
	ArrayList buss_list;
	View mView = null;

	/**
	 * Static, so every instance of this fragment shares it; this class only resets it from 1 to 0
	 * before a scroll load.
	 */
	public static int refreshCount = 0;
	int page = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		Bundle bundle = getArguments();
		// Without arguments nothing is loaded or wired, and the inflated layout is returned with
		// an empty list.
		if (bundle != null) {

			TextView title = ((TextView) mView.findViewById(R.id.title));
			title.setText("UPCOMING BUSES");
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// On the first run buss_list is still null, so this task takes the first-load branch
			// whatever its refresh flag says.
			new LoadList(cApplicationContext, page, true)
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i,
						long id) {

					// The row layout must contain bus_id and bus_name text views; their shown text
					// becomes the detail screen's id and name arguments.
					String iId = ((TextView) v.findViewById(R.id.bus_id))
							.getText().toString();
					String sName = ((TextView) v.findViewById(R.id.bus_name))
							.getText().toString();

					Bundle aBundle = new Bundle();
					aBundle.putString("id", iId);
					aBundle.putString("name", sName);

					// LAUNCH BUS DETAIL FRAGMENT
					FragmentTransaction ftt = getActivity()
							.getSupportFragmentManager().beginTransaction();
					Fragment frag = new BusDetailFragment();
					frag.setArguments(aBundle);

					ftt.replace(R.id.frame_container, frag);
					ftt.addToBackStack(null);
					ftt.commit();
				}
			});

			// Scroll paging is wired only when online. The page-1 load above has already been
			// started either way, and any exception here is dropped.
			try {
				// Check Internet Connection
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					// Set On scroll listener
					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {
						// This page parameter comes from the scroll listener and hides the
						// fragment's page field.
						public void onLoadMore(int page, int totalItemsCount) {
							new LoadList(cApplicationContext, page, false)
									.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					});
				} else {
					Utils.showAlertDialog(cApplicationContext,
							"No Internet Connection",
							"You don't have internet connection.", false);
				}
			} catch (Exception e) {
			}

		}

		return mView;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		/**
		 * position stays 0 for a refresh, so a refreshed list scrolls back to the top.
		 */
		int currentPage, position = 0;
		boolean refreshList;

		Context cContext;

		public LoadList(Context sContext, int page, boolean refreshing_list) {
			cContext = sContext;
			currentPage = page;
			refreshList = refreshing_list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (refreshList == false) {
				if (refreshCount == 1) {
					refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			} else {
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The branch is chosen in this order: no list yet, then refresh, then append. A
				// failed fetch leaves buss_list unchanged because the exception is swallowed.
				if (buss_list == null) {
					// INIT FIRST LOAD
					buss_list = BusDatabaseUtil.getBusListData(currentPage, 10,
							ListType.UPCOMING);
				} else if (refreshList) {
					// REFRESH LOAD
					buss_list = null;
					buss_list = BusDatabaseUtil.getBusListData(currentPage, 10,
							ListType.UPCOMING);
				} else {
					// ON SCROLL LOAD
					ArrayList more = new ArrayList(buss_list);
					more.addAll(BusDatabaseUtil.getBusListData(currentPage,
							10, ListType.UPCOMING));
					buss_list = more;
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (dialog.isShowing())
					dialog.dismiss();

				// Captured before the adapter is swapped. If rows 0–7 were visible, row 7 is
				// placed at the top of the rebuilt 20-row list.
				if (refreshList == false) {
					position = lvItems.getLastVisiblePosition();
				}
				myAdapter = new CustomBusListAdapter(cApplicationContext,
						buss_list);
				lvItems.setAdapter(myAdapter);

				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

			} catch (Exception e) {
			}
		}
	}
}
