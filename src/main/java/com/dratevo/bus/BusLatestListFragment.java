/*
 * Shows the latest buses in a paged list. A first load fills page 1. If NetworkUtil reports a
 * connection at creation, an EndlessScrollListener then asks LoadList for more pages as the user
 * scrolls, and each page is appended to buss_list. Every successful load rebuilds the adapter and,
 * on an append, restores the scroll place. A failed load closes the spinner and shows an error
 * alert, leaving the screen as it was. Tapping a row opens that bus's BusDetailFragment on the
 * back stack.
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

/**
 * Shows the list of latest buses.
 * 
 */

public class BusLatestListFragment extends Fragment {

	View mView = null;

	private Context cApplicationContext;

	ListView lvItems;
	CustomBusListAdapter myAdapter;
	/**
	 * Grows by ten rows per appended page. It belongs to the fragment instance, so it survives a
	 * view rebuilt after Back.
	 */
	ArrayList buss_list;

	public static int refreshCount = 0;

	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list,
				container, false);
		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();		
		if (bundle != null) {
			TextView title = (TextView)mView.findViewById(R.id.title);
			title.setText("LATEST BUSES");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			// The empty view shows whenever the list has no rows, including before the first load
			// binds an adapter.
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String iId = ((TextView)arg1.findViewById(R.id.bus_id)).getText().toString();
					String sName = ((TextView)arg1.findViewById(R.id.bus_name)).getText().toString();

					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);
										
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					BusDetailFragment frag = new BusDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();
				}

			});

			// Load More Data When User Scrolls
			try {
				boolean isConnected = NetworkUtil
						.checkInternetConnection(cApplicationContext);
				// Without a connection at creation, no scroll listener is set, so only the first
				// page loads in this view.
				if (isConnected) {
					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {

						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							// The listener's page argument shadows the field page. Passing
							// refreshList false sends the load down the append branch.
							new LoadList(cApplicationContext, page, false)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}

					});
				} else {
					Utils.showAlertDialog(cApplicationContext,
							"No Internet Connection",
							"You don't have internet connection.", false);
				}
			} catch (Exception error) {
			}

		}

		return mView;
	}

	// Get Latest Bus List Asynchronous

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;
		/**
		 * Set on the background thread when the fetch throws, and read in onPostExecute on the
		 * main thread.
		 */
		boolean loadFailed = false;

		public LoadList(Context cContext, int currentPage,
				boolean refreshList) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (refreshList == false) {
				if (BusLatestListFragment.refreshCount == 1) {
					BusLatestListFragment.refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			} else {
				dialog.setMessage("Please wait, loading...");
			}

			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... args) {

			try {
				// A null list fetches page currentPage, and a refresh drops the old rows and
				// fetches. Otherwise the held rows are copied and the new page is added, so 20
				// held plus one more page of 10 gives 30.
				if (buss_list == null) {
					buss_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.LATEST);
				} else if (refreshList == true) {
					buss_list = null;
					buss_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.LATEST);
				} else {

					ArrayList more = new ArrayList(buss_list);
					more.addAll((ArrayList) BusDatabaseUtil
							.getBusListData(currentPage, 10, ListType.LATEST));
					buss_list = more;
				}
			} catch (Exception error) {
				loadFailed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On failure the list and adapter are left untouched, so earlier pages stay on screen
			// and only the alert appears.
			if (loadFailed) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Utils.showAlertDialog(cApplicationContext, "Error",
						"Could not load buses.", false);
				return;
			}

			try {
				// If row 19 is the last visible row before an append, the rebuilt list is scrolled
				// so row 19 sits at the top. A refresh keeps position 0.
				if (refreshList == false) {
					// get current position of listview
					position = lvItems.getLastVisiblePosition();
				}

				myAdapter = new CustomBusListAdapter(
						cApplicationContext, buss_list);
				lvItems.setAdapter(myAdapter);
				// set selection to where used to be before adding more data
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception error) {
			}
		}
	}
	
}
