/*
 * Shows upcoming trucks fetched from TruckDatabaseUtil in pages of ten, off the UI thread. When
 * the fragment has arguments, onCreateView loads page 1 with a replacing load, and if the device
 * is online it attaches an endless scroll listener whose further pages are appended. Each finished
 * load builds a new adapter over the whole accumulated list and puts the scroll position back.
 * Tapping a row opens TruckDetailFragment with that row's id and name.
 */
package com.dratevo.truck;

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
import com.dratevo.include.enums.ListType;
import com.dratevo.include.truck.CustomTruckListAdapter;
import com.dratevo.include.truck.TruckDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TruckUpcomingListFragment extends Fragment {

	View mView = null;
	/**
	 * Only the first load uses this value; later page numbers come from the scroll listener's
	 * onLoadMore.
	 */
	int page = 1;
	ListView lvItems;
	/**
	 * Static, and set in each onCreateView. Both LoadList and the scroll listener use it for
	 * dialogs and adapters. onDestroyView clears it.
	 */
	private static Context cApplicationContext;
	CustomTruckListAdapter myAdapter;
	/**
	 * Static and shared by all instances; the only code here that touches it resets it from 1 to 0
	 * when an appending load starts.
	 */
	public static int refreshCount = 0;
	/**
	 * Holds every row loaded so far; doInBackground writes it and onPostExecute hands it to the
	 * adapter.
	 */
	ArrayList trucks_list;

	public TruckUpcomingListFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list, container, false);

		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();
		// Without arguments the inflated view is returned as is, with no list, loading or
		// listeners set up.
		if (bundle != null) {

			((TextView) mView.findViewById(R.id.title)).setText("UPCOMING TRUCKS");
			lvItems = (ListView) mView.findViewById(R.id.custom_list);

			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// refreshList true makes this first load replace any existing rows with page 1.
			new LoadList(cApplicationContext, page, true)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// The id and name are read from the tapped row's truck_id and truck_name
					// views, not from the adapter's data.
					String iId = ((TextView) view.findViewById(R.id.truck_id))
							.getText().toString();
					String sName = ((TextView) view
							.findViewById(R.id.truck_name)).getText()
							.toString();
					Bundle bundle = new Bundle();

					bundle.putString("id", iId);
					bundle.putString("name", sName);
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					TruckDetailFragment frag = new TruckDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					// On the back stack, so Back returns to this list.
					ft.addToBackStack(null);
					ft.commit();

				}
			});

			try {
				// Connectivity is checked once here: offline, an alert appears and no scroll
				// listener is set, so only the first load is attempted.
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					// endless scrolling for listview
					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							// Triggered only when new data needs to be appended
							// to the list
							new LoadList(TruckUpcomingListFragment.cApplicationContext, page, false)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});
				} else {
					Utils.showAlertDialog(
							cApplicationContext,
							"No Internet Connection",
							"You don't have internet connection.", false);
				}
			} catch (Exception e) {

			}
		}

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only if it still holds this fragment's activity, so a value set by another
		// instance's onCreateView is kept.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		Context cContext;

		int currentPage;
		boolean refreshList;
		int position = 0;

		public LoadList(Context cContext, int currentPage,
				boolean refreshList) {
			super();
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

		@Override
		protected Void doInBackground(final Void... args) {
			try {

				// Three cases: with no list yet, the page is fetched; a refresh replaces the list
				// with the page; otherwise a copy gets the page appended and then becomes the
				// list, so 10 rows plus page 2 give 20.
				if (trucks_list == null) {
					trucks_list = TruckDatabaseUtil.getTruckListData(currentPage, 10,
							ListType.UPCOMING);
				} else if (refreshList) {
					trucks_list = null;
					trucks_list = TruckDatabaseUtil.getTruckListData(currentPage, 10,
							ListType.UPCOMING);

				} else {
					ArrayList more = new ArrayList(trucks_list);
					more.addAll(TruckDatabaseUtil.getTruckListData(currentPage,
							10, ListType.UPCOMING));
					trucks_list = more;
				}

			} catch (Exception e) {

			}

			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {
				if (!refreshList) {

					// Appends remember the last visible row so the new adapter reopens there;
					// refreshes keep 0 and show the top.
					position = lvItems.getLastVisiblePosition();

				}
				myAdapter = new CustomTruckListAdapter(cApplicationContext,
						trucks_list);
				lvItems.setAdapter(myAdapter);

				lvItems.setSelectionFromTop(position, 0);

				myAdapter.notifyDataSetChanged();
				// Dismissed only if still showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			} catch (Exception e) {

			}

		}

	}

}
