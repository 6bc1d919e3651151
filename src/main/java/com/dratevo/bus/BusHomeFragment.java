/*
 * Builds the bus home screen. The header's name, Login and Logout controls are set from the saved
 * login. When arguments are present, a grid of popular bus brands and a list of popular buses are
 * then loaded on the thread pool. Each loader keeps its rows in a fragment field, builds a fresh
 * adapter on the main thread and closes its spinner. When a load throws, it is logged, and if no
 * rows were held the field becomes an empty list rather than null. Tapping a bus opens a
 * BusDetailFragment for it on the back stack.
 */
package com.dratevo.bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.bus.BusDatabaseUtil;
import com.dratevo.include.bus.CustomBusListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

/**
 * Shows popular bus brands and popular buses.
 * 
 */

public class BusHomeFragment extends Fragment {

	View mView = null;

	/**
	 * Set in onCreateView and used by both loaders for their dialogs and adapters.
	 */
	private Context cApplicationContext;
	
	ExpandableHeightGridView gvPopularBrandsItems;
	ExpandableHeightListView lvPopularItems;
	
	ArrayList popular_brands_list;
	ArrayList popular_items_list;

	/**
	 * Shared counter that appending loads reset from 1 to 0; this file sets no other value.
	 */
	public static int refreshCount = 0;
	
	int page = 1;

	CustomBrandListAdapter myPopularBrandsAdapter;
	CustomBusListAdapter myPopularAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home,
				container, false);
		cApplicationContext = getActivity();
		// The header follows the login: a user_id that is an integer above 0 shows the stored name
		// and Logout, anything else Login.
		SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		// The && keeps parseInt from running unless Utils.isInteger has accepted the string. With
		// no saved user_id, the default "0" gives false, so the header shows Login.
		boolean loggedIn = Utils.isInteger(prefs.getString("user_id", "0")) && Integer.parseInt(prefs.getString("user_id", "0")) > 0;
		// The cast means this fragment must be hosted by BusMainActivity, whose userName, btnLogin
		// and btnLogout fields it sets directly.
		BusMainActivity activity = (BusMainActivity) getActivity();
		// A logged-out header gets an empty name instead of the stored one.
		activity.userName.setText(loggedIn ? prefs.getString("name", "") : "");
		activity.btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		activity.btnLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

		Bundle bundle = this.getArguments();
		// The header is set in every case, but the lists load only when arguments were supplied,
		// even though none are read from them.
		if (bundle != null) {
			gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
			
			// Brands and buses load in parallel. Both ask for page 1 with refresh, so a view
			// rebuilt after Back fetches again instead of appending.
			new LoadPopularBrandsList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);

			new LoadPopularList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The row's bus_id and bus_name TextViews supply the id and name that
					// BusDetailFragment reads from its arguments.
					String iId = ((TextView)arg1.findViewById(R.id.bus_id)).getText().toString();
					String sName = ((TextView)arg1.findViewById(R.id.bus_name)).getText().toString();

					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);
										
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					BusDetailFragment frag = new BusDetailFragment();
					frag.setArguments(bundle);
					// Replacing frame_container and adding to the back stack lets Back return
					// here, which runs onCreateView again and reloads both lists.
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();
				}

			});

		}

		return mView;
	}

	// Get Popular Bus List Asynchronous

	private class LoadPopularList extends AsyncTask<Void, Void, Void> {
		/**
		 * The spinner is built on the fragment's context in onPreExecute and dismissed in
		 * onPostExecute's finally block, so it closes even when binding throws.
		 */
		private ProgressDialog dialog;
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;

		public LoadPopularList(Context cContext, int currentPage,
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
				if (BusHomeFragment.refreshCount == 1) {
					BusHomeFragment.refreshCount = 0;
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
				// Asks for ListType.POPULAR, 10 rows per page. A null list fetches, a refresh
				// replaces, and anything else appends to a copy; for example, 10 held plus page 2
				// gives 20.
				if (popular_items_list == null) {
					popular_items_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.POPULAR);
				} else if (refreshList == true) {
					popular_items_list = null;
					popular_items_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.POPULAR);
				} else {

					ArrayList more = new ArrayList(popular_items_list);
					more.addAll((ArrayList) BusDatabaseUtil
							.getBusListData(currentPage, 10, ListType.POPULAR));
					popular_items_list = more;
				}
			} catch (Exception error) {
				Log.e("BusHomeFragment", "Loading popular buses failed", error);
				// The empty list is put in place only when the field is null. That happens on a
				// first load or a failed refresh, since the refresh nulls the field first. A
				// failed append keeps the earlier rows.
				if (popular_items_list == null) {
					popular_items_list = new ArrayList();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (refreshList == false) {
					// get current position of listview
					position = lvPopularItems.getLastVisiblePosition();
				}

				// A new adapter is made on every load because the field may now hold a different
				// list object.
				myPopularAdapter = new CustomBusListAdapter(
						cApplicationContext, popular_items_list);
				lvPopularItems.setAdapter(myPopularAdapter);
				lvPopularItems.setExpanded(true);
				myPopularAdapter.notifyDataSetChanged();
			} catch (Exception error) {
				Log.e("BusHomeFragment", "Showing popular buses failed", error);
			} finally {
				// Because this runs in finally, the dialog is closed whether or not setting the
				// adapter threw.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}
	
	// Get Popular Brands List Asynchronous

	private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void> {
		/**
		 * Loads brands for UsedFor.POPULAR_BUS through BrandDatabaseUtil into the grid, with the
		 * same replace and append rules as the bus list.
		 */
		private ProgressDialog dialog;
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;

		public LoadPopularBrandsList(Context cContext, int currentPage,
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
				if (BusHomeFragment.refreshCount == 1) {
					BusHomeFragment.refreshCount = 0;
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
				if (popular_brands_list == null) {
					popular_brands_list = (ArrayList) BrandDatabaseUtil.getBrandListData(
							currentPage, 10, UsedFor.POPULAR_BUS);
				} else if (refreshList == true) {
					popular_brands_list = null;
					popular_brands_list = (ArrayList) BrandDatabaseUtil.getBrandListData(
							currentPage, 10, UsedFor.POPULAR_BUS);
				} else {

					ArrayList more = new ArrayList(popular_brands_list);
					more.addAll((ArrayList) BrandDatabaseUtil
							.getBrandListData(currentPage, 10, UsedFor.POPULAR_BUS));
					popular_brands_list = more;
				}
			} catch (Exception error) {
				Log.e("BusHomeFragment", "Loading popular brands failed", error);
				// Same fallback as the bus list: an empty list stands in when no rows were held,
				// so the brand grid still gets an adapter.
				if (popular_brands_list == null) {
					popular_brands_list = new ArrayList();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (refreshList == false) {
					// get current position of gridview
					position = gvPopularBrandsItems.getLastVisiblePosition();
				}

				// A new adapter wraps whatever popular_brands_list now holds, which is the empty
				// fallback list if the first fetch failed.
				myPopularBrandsAdapter = new CustomBrandListAdapter(
						cApplicationContext, popular_brands_list);
				gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
				gvPopularBrandsItems.setExpanded(true);
				myPopularBrandsAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception error) {
			}
		}
	}
}
