/*
 * Lists used cars in one of three modes chosen by the purpose argument: "MY" for the signed-in
 * user's listings, "SEARCH" for a query built from twelve filter arguments, and any other value
 * for all used cars. onCreateView copies the arguments into fields and starts a LoadList for page
 * 1 with refresh on. When a network check passes, an EndlessScrollListener starts LoadList tasks
 * for later pages. Each LoadList writes the shared cars_list directly on its background thread,
 * and onPostExecute wraps the list in a new adapter. Tapping a row opens ContactSellerFragment for
 * "ALL" or "SEARCH" and UsedInquiryFragment for "MY".
 */
package com.dratevo.car;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratevo.ContactSellerFragment;
import com.dratevo.R;
import com.dratevo.UsedInquiryFragment;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.car.CarDatabaseUtil;
import com.dratevo.include.car.CustomCarUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CarUsedFragment extends Fragment {
	View mView = null;
	/**
	 * Static and shared with LoadList and displayInterstitial; onDestroy clears it only while it
	 * still points at this fragment's activity.
	 */
	private static Context cApplicationContext;
	/**
	 * Written by LoadList.doInBackground. On a load-more, it is replaced by a new list holding the
	 * old rows plus the next page.
	 */
	ArrayList cars_list;	
	CustomCarUsedListAdapter myAdapter;
	
	ListView lvItems;
	private static InterstitialAd interstitial;	
	
	String purpose = "";
	
	/**
	 * Static and shared; a load-more task resets it to 0 when it is 1.
	 */
	public static int refreshCount = 0;
	
	int page = 1;
	
	/**
	 * These defaults stay in place unless purpose is "SEARCH"; they give, for example, a kms range
	 * of 0 to 500000 and a price range of 0 to 5000000. LoadList passes them to the filter query
	 * only for "SEARCH".
	 */
	String brand = "";
	String model = "";
	String location = "";
	String min_kms_driven = "0";
	String max_kms_driven = "500000";
	String no_of_owners = "";
	String registration_year = "";
	String sColor = "";
	String min_expected_price = "0";
	String max_expected_price = "5000000";
	String insurance = "";
	String photo_available = "";
	
	
	public CarUsedFragment(){}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		
		cApplicationContext = getActivity();
		
		interstitial = new InterstitialAd(cApplicationContext);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
		Bundle bundle = this.getArguments();
		if (bundle != null) 
		{
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));			
			purpose = bundle.getString("purpose");			
			
			if("SEARCH".equals(purpose))
			{
				// Each value overwrites its default; a key absent from the bundle gives null from
				// getString, which replaces the default.
				brand =  bundle.getString("brand");
				model =  bundle.getString("model");
				location =  bundle.getString("location");
				min_kms_driven =  bundle.getString("min_kms_driven");
				max_kms_driven =  bundle.getString("max_kms_driven");
				no_of_owners =  bundle.getString("no_of_owners");
				registration_year =  bundle.getString("registration_year");
				sColor =  bundle.getString("color");
				min_expected_price =  bundle.getString("min_expected_price");
				max_expected_price =  bundle.getString("max_expected_price");
				insurance =  bundle.getString("insurance");
				photo_available =  bundle.getString("photo_available");
			}
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView((View)mView.findViewById(R.id.empty));
			
			// Page 1 with refreshList true; the current filter fields are copied into the task.
			LoadList RunBG = new LoadList(cApplicationContext, purpose, brand, model, location, min_kms_driven, max_kms_driven, no_of_owners, registration_year, sColor, min_expected_price, max_expected_price, insurance, photo_available, page, true);	
			RunBG.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String iId = ((TextView) arg1.findViewById(R.id.car_id)).getText().toString();
						// The ids and name come from hidden TextViews in the tapped row's view,
						// which the adapter filled.
						String iUsedId = ((TextView) arg1.findViewById(R.id.used_car_id)).getText().toString();
						String sName = ((TextView) arg1.findViewById(R.id.car_name)).getText().toString();
						
				        Bundle bundle = new Bundle();
				        bundle.putString("id", iId);
				        bundle.putString("uid", iUsedId);
				        bundle.putString("name", sName);
				        bundle.putString("used_for", "CAR");
				        				        
				        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			            // If purpose is none of "ALL", "SEARCH" or "MY", no fragment is replaced
			            // and the transaction commits with only the back-stack entry.
			            if(("ALL".equals(purpose))||("SEARCH".equals(purpose)))
			            {
			            	ContactSellerFragment frag = new ContactSellerFragment();
					        frag.setArguments(bundle);
					        ft.replace(R.id.frame_container, frag);
			            }
			            else if("MY".equals(purpose))
			            {
			            	UsedInquiryFragment frag = new UsedInquiryFragment();
					        frag.setArguments(bundle);
					        ft.replace(R.id.frame_container, frag);
			            }			            
	            		ft.addToBackStack(null);
	            		ft.commit();
					}
			});		
			
			try
			{
				boolean isInternetPresent = NetworkUtil.checkInternetConnection(cApplicationContext);
				if(isInternetPresent){
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
					    @Override
					    public void onLoadMore(int page, int totalItemsCount) {			       	
					       	// The anonymous listener reads the filter fields when it is called, so
					       	// it uses their values at scroll time; refreshList false makes the
					       	// page append.
					       	LoadList RunBG = new LoadList(cApplicationContext, purpose, brand, model, location, min_kms_driven, max_kms_driven, no_of_owners, registration_year, sColor, min_expected_price, max_expected_price, insurance, photo_available, page, false);	
							RunBG.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					    }
					});
				}
				else
				{
					// Without a connection, no scroll listener is installed, so only the first
					// page is requested.
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}
			}
			catch(Exception ee){}				
		}		
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the statics only when this activity is finishing or changing configuration and
		// the static context still points at it.
		if (getActivity() != null && cApplicationContext == getActivity()
				&& (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
			cApplicationContext = null;
			interstitial = null;
		}
	}

	/**
	 * Fetches one page of ten cars with the captured purpose and filters, and stores the merged
	 * list in the fragment's cars_list before the main thread rebuilds the adapter.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog;
		Context cContext;
		String sPurpose;
		String sBrand = "";
		String sModel = "";
		String sLocation = "";
		/**
		 * These defaults are always overwritten by the constructor arguments.
		 */
		String minKmsDriven = "0";
		String maxKmsDriven = "500000";
		String noOfOwners = "";
		String registrationYear = "";
		String sColor = "";
		String minExpectedPrice = "0";
		String maxExpectedPrice = "5000000";
		String sInsurance = "";
		String photoAvailable = "";
		int currentPage = 1;
		boolean refreshList = false;
		int position = 0;		
		
		public LoadList(Context cContext, String sPurpose, String brand, String model, String location, String min_kms_driven, String max_kms_driven,
				String no_of_owners, String registration_year, String sColor, String min_expected_price, String max_expected_price, 
				String insurance, String photo_available, int currentPage, boolean refreshList)
		{			
			this.cContext = cContext;
			this.sPurpose = sPurpose;
			this.sBrand = brand;
			this.sModel = model;
			this.sLocation = location;
			this.minKmsDriven = min_kms_driven;
			this.maxKmsDriven = max_kms_driven;
			this.noOfOwners = no_of_owners;
			this.registrationYear = registration_year;
			this.sColor = sColor;
			this.minExpectedPrice = min_expected_price;
			this.maxExpectedPrice = max_expected_price;
			this.sInsurance = insurance;
			this.photoAvailable = photo_available;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();			
			// Builds the dialog on the static context, not on cContext.
			dialog = new ProgressDialog(cApplicationContext);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // The message tells a first load apart from a load-more.
	        if(refreshList!=true){
	        	if(refreshCount==1){
	        		refreshCount = 0;
	        	}
	        	dialog.setMessage("Please wait, loading more...");	        		
	        }else{
	        	dialog.setMessage("Please wait, loading...");
	        }			
	        dialog.show();	       
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try{				
				String iID = "0";
	        	Context cContext = this.cContext;        	
	        	SharedPreferences settingsCookies = cContext.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);          
	        	// iID stays "0" unless the stored user_id is a positive integer; for example "42"
	        	// gives "42", while "abc" or "0" give "0".
	        	if(Utils.isInteger(settingsCookies.getString("user_id", "0")))
	    		{	
					if(Integer.parseInt(settingsCookies.getString("user_id","0"))>0)
					{			
						iID = settingsCookies.getString("user_id","");
					}
	    		}
							
				// On the first load, the query result becomes cars_list directly.
				if(cars_list == null)
				{
					if("MY".equals(sPurpose)){
						cars_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.MY_USED, iID);
					}	
					else if("SEARCH".equals(sPurpose))
					{						
						cars_list = CarDatabaseUtil.filterUsedCarListData(currentPage, 10, 
								sBrand, sModel, sLocation, minKmsDriven, maxKmsDriven, noOfOwners, registrationYear, 
								sColor, minExpectedPrice, maxExpectedPrice, sInsurance, photoAvailable);
					}
					else {
						// The all-used query takes no id argument, unlike the MY_USED query.
						cars_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_USED);
					}
				}
				else if(refreshList)
				{
					// A refresh drops the current list first, so a failing query leaves cars_list
					// null.
					cars_list = null;
					if("MY".equals(sPurpose)){
						cars_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.MY_USED, iID);
					}
					else if("SEARCH".equals(sPurpose))
					{						
						cars_list = CarDatabaseUtil.filterUsedCarListData(currentPage, 10, 
								sBrand, sModel, sLocation, minKmsDriven, maxKmsDriven, noOfOwners, registrationYear, 
								sColor, minExpectedPrice, maxExpectedPrice, sInsurance, photoAvailable);
					}
					else {
						cars_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_USED);
					}
				}
				else{
					// Synchronized on the fragment, so load-more tasks running together on the
					// thread pool take turns. Each copies the current list, appends its page and
					// then swaps the reference; if the fetch throws, cars_list keeps its old rows.
					// For example, 10 rows plus a page of 10 gives 20.
					synchronized (CarUsedFragment.this) {
					ArrayList more = new ArrayList(cars_list);
					if("MY".equals(sPurpose)){
						more.addAll(CarDatabaseUtil.getCarListData(currentPage, 10, ListType.MY_USED, iID));
					}
					else if("SEARCH".equals(sPurpose))
					{						
						more.addAll(CarDatabaseUtil.filterUsedCarListData(currentPage, 10, 
								sBrand, sModel, sLocation, minKmsDriven, maxKmsDriven, noOfOwners, registrationYear, 
								sColor, minExpectedPrice, maxExpectedPrice, sInsurance, photoAvailable));
					}
					else
					{
						more.addAll(CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_USED));
					}
					cars_list = more;
					}
				}
	            	
			}
			catch (Exception e) {
				// Errors are only logged; cars_list keeps whatever it held at that point.
				Log.e("log_tag", "Error in Background Process " + e.toString());				
			}		
			return null;
		}
		
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);			
			try
			{
				// A load-more remembers the last visible row so the rebuilt list stays near where
				// the user was; a refresh keeps position 0.
				if(refreshList!=true){
					position = lvItems.getLastVisiblePosition();
				}
				// A new adapter is built over whatever cars_list now holds, and its row count is
				// logged.
				myAdapter = new CustomCarUsedListAdapter(cApplicationContext, cars_list);
				Log.e("log_tag", "Record Count: " + myAdapter.getCount());		
	            lvItems.setAdapter(myAdapter);
	            lvItems.setSelectionFromTop(position, 0);
	            myAdapter.notifyDataSetChanged();			
				if(dialog.isShowing()){
		            dialog.dismiss();
		        }	
				
				// Set after each load, so the interstitial is shown once the ad reports it has
				// loaded.
				interstitial.setAdListener(new AdListener() {
				  @Override
				  public void onAdLoaded() {
				    displayInterstitial();
				  }
				  @Override
				  public void onAdClosed() {
				  }
				});
			}
			catch(Exception ee){
				// Any failure here, such as a dismissed context, is logged and the dialog may stay
				// open.
				Log.e("log_tag", "Error in Post Execute " + ee.toString());
			}			
		}
	}	
	
	/**
	 * Does nothing once onDestroy has cleared the static ad, or while the ad has not loaded yet.
	 */
	public static void displayInterstitial() {
		  if (interstitial != null && interstitial.isLoaded()) {
		    interstitial.show();
		  }
	}
}
