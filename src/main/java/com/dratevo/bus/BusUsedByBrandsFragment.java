/*
 * Lists used buses of one brand, or the signed-in user's own used buses when the purpose argument
 * is "MY", and opens a contact-seller screen for the tapped row. Each LoadList task reads the
 * stored user id, fetches ten rows into buses_list, then rebuilds the adapter on the UI thread. An
 * interstitial ad is created and starts loading with the view. After each successful list load an
 * ad listener is set that shows the ad once it has loaded. Tasks run on the thread-pool executor,
 * and onDestroyView drops the static ad reference.
 */
package com.dratevo.bus;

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
import com.dratevo.include.bus.BusDatabaseUtil;
import com.dratevo.include.bus.CustomBusUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BusUsedByBrandsFragment extends Fragment {

	private Context cApplicationContext;
	/**
	 * Static so the static displayInterstitial can reach it. Each onCreateView replaces it, and
	 * onDestroyView sets it to null.
	 */
	private static InterstitialAd interstitial;

	ListView lvItems;
	CustomBusUsedListAdapter myAdapter;
	ArrayList buses_list;
	View mView = null;

	/**
	 * "MY" selects the user's own listings; any other value, including null, selects listings by
	 * brand_id.
	 */
	String purpose = "";

	public static int refreshCount = 0;
	int page = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		// Create the interstitial.
		interstitial = new InterstitialAd(cApplicationContext);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		Bundle bundle = getArguments();
		if (bundle != null) {

			purpose = bundle.getString("purpose");
			bundle.getString("used_for");
			String brand_id = bundle.getString("brand_id");
			// The arguments must carry a brand string, because it is upper-cased into the title,
			// e.g. "volvo" gives "VOLVO USED BUSES".
			String brand = bundle.getString("brand");
			
			TextView title = ((TextView) mView.findViewById(R.id.title));
			title.setText(brand.toUpperCase() + " USED BUSES");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			new LoadList(cApplicationContext, purpose, page, true,
					brand_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i,
						long id) {

					String iId = ((TextView) v.findViewById(R.id.bus_id))
							.getText().toString();
					String sName = ((TextView) v.findViewById(R.id.bus_name))
							.getText().toString();

					Bundle aBundle = new Bundle();
					aBundle.putString("id", iId);
					// Besides the bus id, the contact screen receives the used-listing id from
					// used_bus_id and the fixed used_for tag "BUS".
					aBundle.putString("uid", ((TextView) v.findViewById(R.id.used_bus_id)).getText().toString());
					aBundle.putString("name", sName);
					aBundle.putString("used_for", "BUS");

					// LAUNCH CONTACT SELLER FRAGMENT
					FragmentTransaction ftt = getActivity()
							.getSupportFragmentManager().beginTransaction();
					Fragment frag = new ContactSellerFragment();
					frag.setArguments(aBundle);

					ftt.replace(R.id.frame_container, frag);
					ftt.addToBackStack(null);
					ftt.commit();
				}
			});
			try {
				// Check Internet Connection
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					// Set On scroll listener
					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {
						// Each scroll page reuses the purpose and brand_id read from the arguments
						// when the view was created.
						public void onLoadMore(int page, int totalItemsCount) {
							new LoadList(cApplicationContext, purpose, page,
									false, brand_id)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, displayInterstitial does nothing until a new view is created.
		interstitial = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		int currentPage, position = 0;
		/**
		 * The default is always overwritten by the constructor argument.
		 */
		String brand_id = "0";
		boolean refreshList;

		Context cContext;
		String sPurpose;

		public LoadList(Context sContext, String purpose, int page,
				boolean refreshing_list, String brand_id) {
			cContext = sContext;
			sPurpose = purpose;
			currentPage = page;
			refreshList = refreshing_list;
			this.brand_id = brand_id;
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
				// "0" stays the id unless the stored user_id passes Utils.isInteger and parses
				// above zero. For example, "42" is used, while "-3" or a missing value leaves "0".
				String iID = "0";
				SharedPreferences prefs = cContext.getSharedPreferences(
						"MySharedPreference", Context.MODE_PRIVATE);

				if (Utils.isInteger(prefs.getString("user_id", "0"))) {
					if (Integer.parseInt(prefs.getString("user_id",
							"0")) > 0) {
						iID = prefs.getString("user_id", "");
					}
				}

				// Same order as the other list screens: first load, then refresh, then append.
				// Only the ListType and its key differ: MY_USED takes the user id, and
				// ALL_USED_BY_BRAND takes brand_id.
				if (buses_list == null) {
					// INIT FIRST LOAD
					if ("MY".equals(sPurpose))
						buses_list = BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.MY_USED, iID);
					else
						buses_list = BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.ALL_USED_BY_BRAND,
								brand_id);
				} else if (refreshList) {
					// REFRESH LOAD
					buses_list = null;
					if ("MY".equals(sPurpose))
						buses_list = BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.MY_USED, iID);
					else
						buses_list = BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.ALL_USED_BY_BRAND,
								brand_id);
				} else {
					// ON SCROLL LOAD
					ArrayList more = new ArrayList(buses_list);
					// The copy keeps earlier pages; e.g. 10 rows plus page 2's up to 10 give 20.
					if ("MY".equals(sPurpose))
						more.addAll(BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.MY_USED, iID));
					else
						more.addAll(BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.ALL_USED_BY_BRAND,
								brand_id));
					buses_list = more;
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// A null list means a first or refresh load failed. The dialog is closed and an
				// error shown, and the method returns before the adapter or ad listener is
				// touched. A failed scroll load leaves the old list, so it is simply redrawn.
				if (buses_list == null) {
					if (dialog.isShowing())
						dialog.dismiss();
					Utils.showAlertDialog(cApplicationContext, "Error",
							"Could not load the list. Please try again.", false);
					return;
				}
				if (refreshList == false) {
					// Read before the new adapter replaces the old one, so the view keeps its
					// place after new rows are appended.
					position = lvItems.getLastVisiblePosition();
				}
				myAdapter = new CustomBusUsedListAdapter(cApplicationContext,
						buses_list);
				lvItems.setAdapter(myAdapter);

				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				// Dismissed only after the rebuilt list is in place.
				if (dialog.isShowing())
					dialog.dismiss();

				// setAdListener replaces any earlier listener, so repeated loads keep one
				// listener. The ad is shown from onAdLoaded through displayInterstitial.
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						displayInterstitial();
					}

					@Override
					public void onAdClosed() {
					}
				});

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Static entry point. It does nothing when the reference is null or the ad has not finished
	 * loading.
	 */
	public static void displayInterstitial() {
		// Displays the ad if one is loaded.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
