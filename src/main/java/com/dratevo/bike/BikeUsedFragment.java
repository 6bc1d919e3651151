/*
 * Lists used bikes for one of three purposes given in the fragment arguments: "MY" lists the
 * signed-in user's listings, "SEARCH" runs a filtered query, and any other value lists all used
 * bikes. onCreateView copies the arguments into fields, starts a LoadList task for page 1 and
 * attaches an endless-scroll listener. That listener starts further tasks with the same filters.
 * Each task fetches ten rows on a pool thread and replaces or extends the shared bikes_list, then
 * rebuilds the adapter and restores the scroll position. Rows open ContactSellerFragment or
 * UsedInquiryFragment depending on purpose, and an interstitial ad is created here and released in
 * onDestroyView.
 */
package com.dratevo.bike;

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
import com.dratevo.include.bike.BikeDatabaseUtil;
import com.dratevo.include.bike.CustomBikeUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BikeUsedFragment extends Fragment {

	/**
	 * Static and shared by all instances; each onCreateView stores its own activity here, and
	 * onDestroyView clears it only while it still holds that activity.
	 */
	private static Context cApplicationContext;
	/**
	 * Static so displayInterstitial needs no instance; can be null after onDestroyView.
	 */
	private static InterstitialAd interstitial;
	
	View mView = null;
	String purpose = "";
	String brand = "";
	String model = "";
	String location = "";
	/**
	 * Filter defaults kept unless purpose is "SEARCH". They are passed to every LoadList, but only
	 * the search query reads them.
	 */
	String min_kms_driven = "0";
	String max_kms_driven = "500000";
	String no_of_owners = "";
	String registration_year = "";
	String sColor = "";
	String min_expected_price = "0";
	String max_expected_price = "5000000";
	String insurance = "";
	String photo_available = "";
	int page = 1;
	/**
	 * Shared by all instances; a load-more task resets it from 1 to 0 and leaves any other value
	 * alone.
	 */
	public static int refreshCount = 0;
	ListView lvItems;
	CustomBikeUsedListAdapter myAdapter;
	/**
	 * Rows shown by the list; null until the first load, then replaced by a new list object on
	 * every load.
	 */
	ArrayList bikes_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list, container, false);

		cApplicationContext = getActivity();

		interstitial = new InterstitialAd(cApplicationContext);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        
		Bundle bundle = getArguments();

		if (bundle != null) {
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));

			purpose = bundle.getString("purpose");
			
			// Only a search copies the filters from the arguments. Each read replaces its default,
			// and gives null if the key is absent.
			if("SEARCH".equals(purpose)) {				
				brand = bundle.getString("brand");
				model = bundle.getString("model");
				location = bundle.getString("location");
				min_kms_driven = bundle.getString("min_kms_driven");
				max_kms_driven = bundle.getString("max_kms_driven");
				no_of_owners = bundle.getString("no_of_owners");
				registration_year = bundle.getString("registration_year");
				sColor = bundle.getString("color");
				min_expected_price = bundle.getString("min_expected_price");
				max_expected_price = bundle.getString("max_expected_price");
				insurance = bundle.getString("insurance");
				photo_available = bundle.getString("photo_available");
			}
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			// Page 1 with refreshList true; every filter value is passed so that later pages
			// repeat the same query.
			new LoadList(cApplicationContext, purpose, brand, model, location, min_kms_driven, max_kms_driven, no_of_owners, registration_year, sColor, min_expected_price, max_expected_price, insurance, photo_available, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					
					// Ids are read back from the tapped row's TextViews, so the row layout must
					// contain bike_id, used_bike_id and bike_name.
					String iId = ((TextView) view.findViewById(R.id.bike_id)).getText().toString();
					String iUsedId = ((TextView) view.findViewById(R.id.used_bike_id)).getText().toString();
					String sName = ((TextView) view.findViewById(R.id.bike_name)).getText().toString();
					
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("uid", iUsedId);
					bundle.putString("name", sName);
					bundle.putString("used_for", "BIKE");
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

					// ALL and SEARCH rows open the seller contact screen, and MY rows open the
					// inquiries screen. For any other purpose nothing is replaced, but the
					// transaction is still added to the back stack and committed.
					if ("ALL".equals(purpose) || "SEARCH".equals(purpose)) {
						ContactSellerFragment frag = new ContactSellerFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("MY".equals(purpose)) {
						UsedInquiryFragment frag = new UsedInquiryFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					}
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			
			// Paging is wired up only when a connection exists at creation; otherwise only the
			// page 1 load runs and an alert is shown.
			try {
	        	Boolean bIsInternetPresent = NetworkUtil.checkInternetConnection(cApplicationContext);
	    			
	    		if(bIsInternetPresent){
	    			lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext){
		    			@Override
		    			public void onLoadMore(int page, int totalItemsCount) {
		    				// Same filters as the first load, with the scroll listener's page
		    				// number and refreshList false so the results are appended.
		    				new LoadList(cApplicationContext, purpose, brand, model, location, min_kms_driven, max_kms_driven, no_of_owners, registration_year, sColor, min_expected_price, max_expected_price, insurance, photo_available, page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    			}
		    		});
	    		}else{
	    			Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
	    		}
	        } catch (Exception e) {
	
	        }
		}

		return mView;
	}
	
	/**
	 * Checks for the null left by onDestroyView as well as for an ad still loading.
	 */
	public static void displayInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
        	interstitial.show();
        }
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static fields are shared, so they are cleared only if they still belong to this
		// fragment's activity. Another instance that has since run onCreateView keeps its values.
		if (cApplicationContext == getActivity()) {
			cApplicationContext = null;
			interstitial = null;
		}
	}

	/**
	 * Loads one page off the UI thread: onPreExecute shows a spinner, doInBackground fills
	 * bikes_list by purpose and onPostExecute rebinds the list. Tasks run on the thread pool, so
	 * several can overlap.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> {
    	private ProgressDialog dialog;
    	
    	Context cContext;
		/**
		 * The constructor overwrites every one of these initial values, so the filters always come
		 * from the fragment's fields.
		 */
		String sPurpose,sBrand = "",sModel = "",sLocation = "",minKmsDriven = "0",maxKmsDriven = "500000",noOfOwners = "",registrationYear = "",sColor = "",minExpectedPrice = "0",maxExpectedPrice = "10000000",sInsurance = "",photoAvailable = "";
    	int position = 0;
    	boolean bLoadFailed = false;
    	int currentPage;
    	boolean refreshList;
    	
		public LoadList(Context cContext, String purpose,String brand,String model,String location,String min_kms_driven,String max_kms_driven,String no_of_owners,String registration_year,String color,String min_expected_price,String max_expected_price,String insurance,String photo_available,int page,boolean refreshList) {
			this.cContext = cContext;
			this.sPurpose = purpose;
			
			this.sBrand = brand;
			this.sModel = model;
			this.sLocation = location;
			this.minKmsDriven = min_kms_driven;
			this.maxKmsDriven = max_kms_driven;
			this.noOfOwners = no_of_owners;
			this.registrationYear = registration_year;
			this.sColor = color;
			this.minExpectedPrice = min_expected_price;
			this.maxExpectedPrice = max_expected_price;
			this.sInsurance = insurance;
			this.photoAvailable = photo_available;
			
			this.currentPage = page;
			this.refreshList = refreshList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog is built on the static activity, not on cContext.
			dialog = new ProgressDialog(cApplicationContext);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        
	        // A load-more request resets the shared refreshCount when it is 1 and shows a
	        // different message.
	        if(refreshList == false) {
	        	if(refreshCount == 1) {
	        		refreshCount = 0;
	        	}
	        	
	        	dialog.setMessage("Please wait, loading more...");
	        } else {
	        	dialog.setMessage("Please wait, loading...");
	        }
	        
	        dialog.show();
	   }
		
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {
			// Exceptions are recorded here. onPostExecute then shows whatever bikes_list holds,
			// which may be null after a failed refresh, and tells the user the load failed.
			try {
				String iID = "0";
				SharedPreferences sp = cContext.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
				
				// user_id defaults to "0"; only a parseable value above zero replaces iID, so a
				// missing, non-numeric or non-positive id keeps "0".
				if(Utils.isInteger(sp.getString("user_id", "0"))) {
					if(Integer.parseInt(sp.getString("user_id", "0")) > 0) {
						iID = sp.getString("user_id", "");
					}
				}
				
				// Three sources by purpose: MY queries the user's listings by iID, SEARCH passes
				// every filter to the filtered query, and anything else lists all used bikes with
				// no id.
				if(bikes_list == null) {
					if("MY".equals(sPurpose)) {
						bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.MY_USED, iID);
					} else if("SEARCH".equals(sPurpose)) {
						bikes_list = BikeDatabaseUtil.filterUsedBikeListData(currentPage, 10, sBrand, sModel, sLocation, minKmsDriven, maxKmsDriven, noOfOwners, registrationYear, sColor, minExpectedPrice, maxExpectedPrice, sInsurance, photoAvailable);
					} else {					
						bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_USED);
					}
				} else {
					if(refreshList) {
						// The old list is dropped before the fetch, so a refresh that fails leaves
						// bikes_list null.
						bikes_list = null;
						
						if("MY".equals(sPurpose)) {
							bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.MY_USED, iID);
						} else if("SEARCH".equals(sPurpose)) {
							bikes_list = BikeDatabaseUtil.filterUsedBikeListData(currentPage, 10, sBrand, sModel, sLocation, minKmsDriven, maxKmsDriven, noOfOwners, registrationYear, sColor, minExpectedPrice, maxExpectedPrice, sInsurance, photoAvailable);
						} else {
							bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_USED);
						}	
					} else {
						// Appends onto a copy so the current adapter's list is not changed
						// mid-load; e.g. 20 rows plus page 3 gives 30.
						ArrayList more = new ArrayList(bikes_list);
						if("MY".equals(sPurpose)) {
							more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.MY_USED, iID));
						} else if("SEARCH".equals(sPurpose)) {
							more.addAll(BikeDatabaseUtil.filterUsedBikeListData(currentPage, 10, sBrand, sModel, sLocation, minKmsDriven, maxKmsDriven, noOfOwners, registrationYear, sColor, minExpectedPrice, maxExpectedPrice, sInsurance, photoAvailable));
						} else {
							more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_USED));
						}        
						bikes_list = more;
					}					
				}
			} catch (Exception ex) {
				bLoadFailed = true;
			}

			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				// The alert does not stop the rebind below, so the list still shows whatever
				// bikes_list holds.
				if(bLoadFailed) {
					Utils.showAlertDialog(cApplicationContext, "Error", "Could not load the bike list. Please try again.", false);
				}
				
				// Only a load-more keeps its place: the last visible row index is captured before
				// the adapter is replaced; a refresh keeps position 0 and starts at the top.
				if(refreshList == false) {
					position = lvItems.getLastVisiblePosition();
				}
				
				// A new adapter is built each time because a load-more swaps in a new list object
				// instead of changing the old one.
				myAdapter = new CustomBikeUsedListAdapter(cApplicationContext, bikes_list);
				lvItems.setAdapter(myAdapter);
				
				// Puts the saved row at the top edge, e.g. row 9 after appending page 2 to the
				// first ten rows.
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();
				
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				
				// Installed after each load so the shared interstitial shows as soon as its ad
				// reports loaded.
				interstitial.setAdListener(new AdListener() {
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
