/*
 * Shows a ListView of used cars for one brand, or the signed-in user's own used-car listings when
 * the purpose argument is "MY". onCreateView reads the arguments and starts a LoadList task for
 * page 1 with refresh on. When a network check passes, it also installs an EndlessScrollListener
 * that starts more LoadList tasks for later pages. Each LoadList fetches ten rows off the main
 * thread into its own result, then on the main thread replaces or extends the shared cars_list and
 * rebuilds the adapter. Tapping a row opens ContactSellerFragment on the back stack.
 */
package com.dratevo.car;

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
import com.dratevo.include.car.CarDatabaseUtil;
import com.dratevo.include.car.CustomCarUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CarUsedByBrandsFragment extends Fragment {
	View mView = null;
	/**
	 * Static, so it is shared with LoadList and displayInterstitial; onDestroyView clears it only
	 * while it still points at this fragment's activity.
	 */
	private static Context cApplicationContext;
	/**
	 * Null until the first load finishes; later pages are appended to it, and a refresh replaces
	 * it.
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
	
	public CarUsedByBrandsFragment(){}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		
		cApplicationContext = getActivity();
		
		// The ad loads asynchronously; LoadList.onPostExecute sets the listener that shows it once
		// onAdLoaded fires.
		interstitial = new InterstitialAd(cApplicationContext);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
		Bundle bundle = this.getArguments();
		// Without arguments, lvItems stays null and the inflated layout is returned with no list
		// set up.
		if (bundle != null) 
		{			
			purpose = bundle.getString("purpose");			
			bundle.getString("used_for");			
			final String brandId = bundle.getString("brand_id");
			String brand = bundle.getString("brand");

            TextView title = (TextView) mView.findViewById(R.id.title);
            // Expects a non-null brand argument; for example "abc" gives the title "ABC USED
            // CARS".
            title.setText(brand.toUpperCase()+" USED CARS");
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView((View)mView.findViewById(R.id.empty));
			
			// Page 1 with refreshList true, so onPostExecute replaces cars_list instead of
			// appending to it.
			LoadList RunBG = new LoadList(cApplicationContext, purpose, page, true, brandId);	
			RunBG.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The ids and name come from hidden TextViews in the tapped row's view,
						// which the adapter filled, not from cars_list.
						String iId = ((TextView) arg1.findViewById(R.id.car_id)).getText().toString();
						String sName = ((TextView) arg1.findViewById(R.id.car_name)).getText().toString();
						
				        Bundle bundle = new Bundle();
				        bundle.putString("id", iId);
				        bundle.putString("uid", ((TextView) arg1.findViewById(R.id.used_car_id)).getText().toString());
				        bundle.putString("name", sName);
				        bundle.putString("used_for", "CAR");
				        				        
				        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				        ContactSellerFragment frag = new ContactSellerFragment();
				        frag.setArguments(bundle);
				        ft.replace(R.id.frame_container, frag);
	            		// Adding to the back stack lets Back return to this list.
	            		ft.addToBackStack(null);
	            		ft.commit();
					}
			});		
			
			try
			{
				boolean isInternetPresent = NetworkUtil.checkInternetConnection(cApplicationContext);
				if(isInternetPresent){
					// The listener supplies the page number; refreshList is false, so each page is
					// appended.
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
					    @Override
					    public void onLoadMore(int page, int totalItemsCount) {			       	
					       	LoadList RunBG = new LoadList(cApplicationContext, purpose, page, false, brandId);	
							RunBG.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					    }
					});
				}
				else
				{
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}
			}
			catch(Exception ee){}				
		}		
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the statics only if no newer instance has already replaced them with its own
		// activity.
		if (cApplicationContext == getActivity()) {
			cApplicationContext = null;
			interstitial = null;
		}
	}

	/**
	 * Fetches one page of ten cars for the captured purpose and brand, then merges it into the
	 * fragment's list on the main thread.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog;
		Context cContext;
		String sPurpose;
		int currentPage = 1;
		boolean refreshList = false;
		int position = 0;
		
		String brandId = "0";
		ArrayList result;
		
		public LoadList(Context cContext, String sPurpose, int currentPage, boolean refreshList, String brandId)
		{			
			this.cContext = cContext;
			this.sPurpose = sPurpose;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			this.brandId = brandId;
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
	        	// gives "42", while "-3" or "abc" give "0".
	        	if(Utils.isInteger(settingsCookies.getString("user_id", "0")))
	    		{	
					if(Integer.parseInt(settingsCookies.getString("user_id","0"))>0)
					{			
						iID = settingsCookies.getString("user_id","");
					}
	    		}				
				// Each branch makes the same call. Only the purpose matters: "MY" queries the
				// user's listings by iID, anything else queries the brand by brandId.
				if(cars_list == null)
				{	
					if("MY".equals(sPurpose)) {
						result = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.MY_USED, iID);
					} else {
						result = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
					}
				}
				else if(refreshList)
				{
					if("MY".equals(sPurpose)){
						result = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.MY_USED, iID);
					}
					else{
						result = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
					}
				}
				else{
					if("MY".equals(sPurpose)){
						result = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.MY_USED, iID);
					}
					else{
						result = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
					}
				}	            	
			}
			catch (Exception e) {				
			}		
			return null;
		}
		
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);			
			try
			{
				if(refreshList!=true){
					// A load-more remembers the last visible row so the list does not jump back to
					// the top; a refresh keeps position 0.
					position = lvItems.getLastVisiblePosition();
				}
				// A null result on a refresh makes cars_list null. A null result on a load-more
				// leaves the list unchanged.
				if(cars_list == null || refreshList){
					cars_list = result;
				}
				else if(result != null){
					cars_list.addAll(result);
				}
				// A new adapter is created on every load, and setSelectionFromTop restores the
				// remembered row.
				myAdapter = new CustomCarUsedListAdapter(cApplicationContext, cars_list);			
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
			catch(Exception ee){}			
		}
	}	
	
	/**
	 * Does nothing once onDestroyView has cleared the static ad, or while the ad has not loaded
	 * yet.
	 */
	public static void displayInterstitial() {
		  if (interstitial != null && interstitial.isLoaded()) {
		    interstitial.show();
		  }
	}
}
