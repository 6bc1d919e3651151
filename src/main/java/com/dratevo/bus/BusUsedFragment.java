/*
 * Lists either all used buses or the signed-in user's own, chosen by the purpose argument, under a
 * title passed in as drawer_title. LoadList tasks fetch ten rows per page into buss_list and
 * rebuild the adapter on the UI thread. A tapped row opens a contact-seller screen for "ALL" or an
 * inquiry screen for "MY". An interstitial ad starts loading with the view and is shown after a
 * successful list load once the ad has loaded. The fragment keeps its own reference to the ad so
 * that onDestroyView clears the shared static one only when it still points at this fragment's ad.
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
import com.dratevo.UsedInquiryFragment;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.bus.BusDatabaseUtil;
import com.dratevo.include.bus.CustomBusUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BusUsedFragment extends Fragment {

	private Context cApplicationContext;
	/**
	 * Static and shared by all instances; each onCreateView overwrites it with that instance's ad.
	 */
	private static InterstitialAd interstitial;
	/**
	 * This instance's own ad, kept so onDestroyView can tell whether the static field was replaced
	 * by a newer fragment.
	 */
	private InterstitialAd mInterstitial;

	ListView lvItems;
	CustomBusUsedListAdapter myAdapter;
	ArrayList buss_list;
	View mView = null;

	String purpose = "";
	public static int refreshCount = 0;
	int page = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		// Create the interstitial.
		interstitial = new InterstitialAd(cApplicationContext);
		mInterstitial = interstitial;
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		Bundle bundle = getArguments();
		if (bundle != null) {

			TextView title = ((TextView) mView.findViewById(R.id.title));
			// The title is whatever text the caller passes as drawer_title.
			title.setText(bundle.getString("drawer_title"));

			purpose = bundle.getString("purpose");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			new LoadList(cApplicationContext, purpose, page, true)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i,
						long id) {

					String iId = ((TextView) v.findViewById(R.id.bus_id))
							.getText().toString();

					// used_bus_id identifies the listing itself, while bus_id identifies the bus
					// model; both go to the next screen.
					String iUsedId = ((TextView) v.findViewById(R.id.used_bus_id))
							.getText().toString();

					String sName = ((TextView) v.findViewById(R.id.bus_name))
							.getText().toString();

					Bundle aBundle = new Bundle();
					aBundle.putString("id", iId);
					aBundle.putString("uid", iUsedId);
					aBundle.putString("name", sName);
					aBundle.putString("used_for", "BUS");

					// LAUNCH CONTACT SELLER OR INQUIRY FRAGMENT
					FragmentTransaction ftt = getActivity()
							.getSupportFragmentManager().beginTransaction();

					// "ALL" opens the seller-contact screen and "MY" opens the inquiry screen for
					// the user's own listing; both get the same arguments.
					if ("ALL".equals(purpose)) {
						Fragment frag = new ContactSellerFragment();
						frag.setArguments(aBundle);
						ftt.replace(R.id.frame_container, frag);
					} else if ("MY".equals(purpose)) {
						Fragment frag = new UsedInquiryFragment();
						frag.setArguments(aBundle);
						ftt.replace(R.id.frame_container, frag);
					}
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
						// Every scroll page uses the purpose read when the view was created.
						public void onLoadMore(int page, int totalItemsCount) {
							new LoadList(cApplicationContext, purpose, page,
									false)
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
		// A newer fragment may already have set the static field to its own ad. Only this
		// fragment's ad is cleared, so the newer fragment's ad stays available.
		if (interstitial == mInterstitial) {
			interstitial = null;
		}
		mInterstitial = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		int currentPage, position = 0;
		boolean refreshList;

		Context cContext;
		String sPurpose;

		public LoadList(Context sContext, String purpose, int page,
				boolean refreshing_list) {
			cContext = sContext;
			sPurpose = purpose;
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
				String iID = "0";
				SharedPreferences prefs = cContext.getSharedPreferences(
						"MySharedPreference", Context.MODE_PRIVATE);

				// The stored user_id is used only when Utils.isInteger accepts it and it parses
				// above zero; otherwise "0" is sent, e.g. "-3" gives "0".
				if (Utils.isInteger(prefs.getString("user_id", "0"))) {
					if (Integer.parseInt(prefs.getString("user_id",
							"0")) > 0) {
						iID = prefs.getString("user_id", "");
					}
				}

				// First load, refresh or append. "MY" sends ListType.MY_USED with the user id; any
				// other purpose sends ListType.ALL_USED with no key.
				if (buss_list == null) {
					// INIT FIRST LOAD
					if ("MY".equals(sPurpose))
						buss_list = BusDatabaseUtil.getBusListData(currentPage,
								10, ListType.MY_USED, iID);
					else
						buss_list = BusDatabaseUtil.getBusListData(currentPage,
								10, ListType.ALL_USED);
				} else if (refreshList) {
					// REFRESH LOAD
					buss_list = null;
					if ("MY".equals(sPurpose))
						buss_list = BusDatabaseUtil.getBusListData(currentPage,
								10, ListType.MY_USED, iID);
					else
						buss_list = BusDatabaseUtil.getBusListData(currentPage,
								10, ListType.ALL_USED);
				} else {
					// ON SCROLL LOAD
					ArrayList more = new ArrayList(buss_list);
					if ("MY".equals(sPurpose))
						more.addAll(BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.MY_USED, iID));
					else
						more.addAll(BusDatabaseUtil.getBusListData(
								currentPage, 10, ListType.ALL_USED));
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
				// A failed first load or refresh leaves null. The error is shown and the method
				// returns; the finally block still closes the dialog.
				if (buss_list == null) {
					Utils.showAlertDialog(cApplicationContext, "Error",
							"Unable to load the list.", false);
					return;
				}
				if (refreshList == false) {
					// Taken before the adapter swap so the appended list reopens at the last row
					// the user saw.
					position = lvItems.getLastVisiblePosition();
				}
				myAdapter = new CustomBusUsedListAdapter(cApplicationContext,
						buss_list);
				lvItems.setAdapter(myAdapter);

				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing())
					dialog.dismiss();

				// Set only after a successful load. Setting it again replaces the previous
				// listener, so each load leaves a single listener.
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
			} finally {
				// Runs on every exit path, including the early return and any swallowed exception,
				// so the spinner never stays open.
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}
	}

	/**
	 * Static so the ad listener can call it; it does nothing when no ad is loaded or the reference
	 * was cleared.
	 */
	public static void displayInterstitial() {
		// Displays the ad if one is loaded.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
