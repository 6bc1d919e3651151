/*
 * Shows a paged list of used trucks for one brand, or the user's own used trucks when the
 * "purpose" argument is "MY", and opens a seller contact screen for a tapped row. onCreateView
 * reads the arguments, starts the first page load and, if a connection is found, registers an
 * endless scroll listener that starts a LoadList task for each further page. Each task fetches ten
 * rows off the UI thread, stores the combined rows in trucks_list, then rebuilds the adapter on
 * the UI thread and restores the scroll position. A static interstitial ad is requested with each
 * view, shown by a listener set after each load, and cleared in onDestroyView.
 */
package com.dratevo.truck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratevo.ContactSellerFragment;
import com.dratevo.R;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.truck.CustomTruckUsedListAdapter;
import com.dratevo.include.truck.TruckDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TruckUsedByBrandsFragment extends Fragment {

	View mView = null;
	String purpose = "";

	private Context cApplicationContext;
	CustomTruckUsedListAdapter myAdapter;
	ListView lvItems;
	ArrayList trucks_list;
	/**
	 * Shared by every instance; in this class only a load-more task writes it, resetting 1 to 0.
	 */
	public static int refreshCount = 0;

	/**
	 * Page number for the first load only; later pages use the number the scroll listener passes
	 * to onLoadMore.
	 */
	int page = 1;

	private static InterstitialAd interstitial;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);

		// The ad field is static, so every instance shares it; each new view replaces the
		// ad used by all of them.
		cApplicationContext = getActivity();

		interstitial = new InterstitialAd(cApplicationContext);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		// Without arguments no title, list, loads or listeners are set up, and the inflated layout
		// is returned as is.
		Bundle bundle = getArguments();
		if (bundle != null) {
			purpose = bundle.getString("purpose");
			String used_for = bundle.getString("used_for");
			final String brandId = bundle.getString("brand_id");
			final String brand = bundle.getString("brand");

			TextView title = (TextView) mView.findViewById(R.id.title);
			// For example, brand "volvo" gives the title "VOLVO USED TRUCKS".
			title.setText(brand.toUpperCase() + " USED TRUCKS");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// SERIAL_EXECUTOR runs these tasks one after another, so each append starts from the
			// trucks_list left by the task before it.
			new LoadList(cApplicationContext, purpose, page, true, brandId)
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			// open the seller contact screen for the tapped truck
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// The ids are read from the tapped row's TextViews, so the adapter must fill
					// truck_id, truck_name and used_truck_id in each row.
					String iId = ((TextView) arg1
							.findViewById(R.id.truck_id))
							.getText().toString();
					String sName = ((TextView) arg1
							.findViewById(R.id.truck_name))
							.getText().toString();

					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("uid", ((TextView) arg1.findViewById(R.id.used_truck_id)).getText().toString());
					bundle.putString("name", sName);
					bundle.putString("used_for", "TRUCK");

					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();

					ContactSellerFragment frag = new ContactSellerFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);

					// Back returns to this list instead of leaving the screen.
					ft.addToBackStack(null);
					ft.commit();
				}
			});

			try {
				// The connection is checked once, when the view is built; with none, no scroll
				// listener is registered and only the first page is ever requested, and any
				// exception here is silently absorbed.
				if (NetworkUtil
						.checkInternetConnection(cApplicationContext)) {
					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {

						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							new LoadList(cApplicationContext, purpose, page,
									false, brandId)
									.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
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

	/**
	 * Static so the task's ad listener can call it; does nothing once onDestroyView has cleared
	 * the field or while the ad is still loading.
	 */
	public static void displayInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		interstitial = null;
	}

	/**
	 * Loads one page in the background, one task at a time. With refreshList true it replaces trucks_list with that
	 * page; with false it appends the page to the rows already held.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		Context cContext;
		String sPurpose;
		int currentPage;
		/**
		 * Stays 0 for a refresh, so a reloaded list opens at its top row.
		 */
		int position = 0;
		boolean refreshList;
		boolean loadFailed = false;
		ArrayList loadedList;
		String brandId = "0";

		public LoadList(Context cContext, String sPurpose, int currentPage,
				boolean refreshList, String brandId) {
			this.cContext = cContext;
			this.sPurpose = sPurpose;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			this.brandId = brandId;
		}

		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(0);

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
		protected Void doInBackground(Void... arg0) {
			try {
				String iID = "0";

				// iID stays "0" unless the stored user_id parses as a positive integer: "42" gives
				// "42", while "-3" or "abc" give "0".
				SharedPreferences prefs = cContext.getSharedPreferences(
						"MySharedPreference", Context.MODE_PRIVATE);
				if (Utils.isInteger(prefs.getString("user_id", "0"))
						&& Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
					iID = prefs.getString("user_id", "");
				}
				// Three cases: no rows yet, a refresh that replaces the rows, or a load-more that
				// appends page currentPage; every fetch asks for 10 rows.
				if (trucks_list == null) {
					if ("MY".equals(sPurpose)) {
						trucks_list = TruckDatabaseUtil.getTruckListData(
								currentPage, 10, ListType.MY_USED, iID);
					} else {
						trucks_list = TruckDatabaseUtil.getTruckListData(
								currentPage, 10, ListType.ALL_USED_BY_BRAND,
								brandId);
					}
				} else if (refreshList) {
					trucks_list = null;
					if ("MY".equals(sPurpose)) {
						trucks_list = TruckDatabaseUtil.getTruckListData(
								currentPage, 10, ListType.MY_USED, iID);
					} else {
						trucks_list = TruckDatabaseUtil.getTruckListData(
								currentPage, 10, ListType.ALL_USED_BY_BRAND,
								brandId);
					}
				} else {
					// A copy is extended so the list shown by the current adapter is not changed
					// off the UI thread.
					ArrayList more = new ArrayList(trucks_list);
					if ("MY".equals(sPurpose)) {
						more.addAll(TruckDatabaseUtil.getTruckListData(
								currentPage, 10, ListType.MY_USED, iID));
					} else {
						more
								.addAll(TruckDatabaseUtil.getTruckListData(
										currentPage, 10,
										ListType.ALL_USED_BY_BRAND, brandId));
					}
					trucks_list = more;
				}

			} catch (Exception e) {
				// trucks_list keeps whatever it held when the exception hit: after a failed
				// refresh it is null, after a failed append it is the rows from before this task.
				loadFailed = true;
			}

			// Snapshot for onPostExecute, so the adapter gets the list this task produced even if
			// the field changes later.
			loadedList = trucks_list;
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (!refreshList) {
					// Taken before setAdapter resets the scroll: with rows 0-9 loaded and row 9
					// last visible, the list reopens with row 9 at the top after ten more are
					// appended.
					position = lvItems.getLastVisiblePosition();
				}

				myAdapter = new CustomTruckUsedListAdapter(
						cApplicationContext, loadedList);

				lvItems.setAdapter(myAdapter);

				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (loadFailed) {
					Utils.showAlertDialog(cApplicationContext, "Error",
							"The list could not be loaded.", false);
				}

				// The listener is replaced after every load, so the ad is shown when it reports
				// loaded; this line throws into the empty catch if onDestroyView has already
				// cleared the field.
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						displayInterstitial();
					}

					public void onAdClosed() {
					}
				});

			} catch (Exception e) {

			}

		}
	}
}
