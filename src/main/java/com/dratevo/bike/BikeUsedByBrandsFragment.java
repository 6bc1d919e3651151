/*
 * Shows one brand's used bikes in a paged list. onCreateView reads the brand from the fragment
 * arguments, sets the title and starts a LoadList task for page 1; an endless-scroll listener
 * starts more tasks as the user nears the bottom. Each task fetches ten rows on a pool thread,
 * then either replaces or extends the shared bikes_list. It then rebuilds the adapter on the UI
 * thread and restores the scroll position. Tapping a row opens ContactSellerFragment with ids read
 * from that row's views, and an interstitial ad requested at creation is shown once it loads.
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
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.bike.BikeDatabaseUtil;
import com.dratevo.include.bike.CustomBikeUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BikeUsedByBrandsFragment extends Fragment {
	
	/**
	 * Static and shared by all instances of this fragment; each onCreateView overwrites it with
	 * its own activity, which LoadList then uses for dialogs, alerts and the adapter.
	 */
	private static Context cApplicationContext;
	/**
	 * Static so displayInterstitial can reach it without an instance; recreated and reloaded on
	 * every onCreateView.
	 */
	private static InterstitialAd interstitial;
	
    View mView = null;
    String purpose = "";
    int page = 1;
    /**
     * Shared by all instances; a load-more task resets it from 1 to 0 and leaves any other value
     * alone.
     */
    public static int refreshCount = 0;
    ListView lvItems;
    CustomBikeUsedListAdapter myAdapter;
    /**
     * Rows shown by the list; null until the first load. A load-more task replaces it with a
     * longer copy rather than adding to it in place.
     */
    ArrayList bikes_list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list, container, false);

		cApplicationContext = getActivity();

		interstitial = new InterstitialAd(cApplicationContext);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
		
		Bundle bundle = getArguments();

		if (bundle != null) {
			purpose = bundle.getString("purpose");
			String used_for = bundle.getString("used_for");
			final String brandId = bundle.getString("brand_id");
			String brand = bundle.getString("brand");
			
			TextView title = (TextView) mView.findViewById(R.id.title);
			// The arguments must carry a brand string; it is upper-cased into the title, e.g.
			// "abc" becomes "ABC USED BIKES".
			title.setText(brand.toUpperCase() + " USED BIKES");
			
	        lvItems = (ListView) mView.findViewById(R.id.custom_list);
	        lvItems.setEmptyView(mView.findViewById(R.id.empty));
	        
			// First load: page 1 with refreshList true, so the task replaces any list instead of
			// appending to it.
			new LoadList(cApplicationContext, purpose, page, true,brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view,
	                                    int position, long id) {
					// Ids are read back from the tapped row's TextViews, so the row layout must
					// contain bike_id, used_bike_id and bike_name.
					String iId = ((TextView) view.findViewById(R.id.bike_id)).getText().toString();
					String sName = ((TextView) view.findViewById(R.id.bike_name)).getText().toString();

					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("uid", ((TextView) view.findViewById(R.id.used_bike_id)).getText().toString());
					bundle.putString("name", sName);
					bundle.putString("used_for", "BIKE");
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					ContactSellerFragment frag = new ContactSellerFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					
					ft.addToBackStack(null);
					ft.commit();
	            }
	        });
	        
	        // Paging is wired up only when a connection exists at creation; otherwise only the
	        // page 1 load above runs and an alert is shown.
	        try {
	        	Boolean bIsInternetPresent = NetworkUtil.checkInternetConnection(cApplicationContext);
	    			
	    		if(bIsInternetPresent){
	    			lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext){
		    			@Override
		    			public void onLoadMore(int page, int totalItemsCount) {
		    				// The listener supplies the page number, so each call fetches the next
		    				// block of ten and appends it.
		    				new LoadList(cApplicationContext, purpose, page, false,brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
     * Shows the ad only once it has finished loading; called from the listener that LoadList
     * installs.
     */
    public static void displayInterstitial() {
        if (interstitial.isLoaded()) {
        	interstitial.show();
        }
    }
    
    /**
     * Loads one page off the UI thread: onPreExecute shows a spinner, doInBackground fills
     * bikes_list and onPostExecute rebinds the list. Tasks run on the thread pool, so several can
     * overlap.
     */
    private class LoadList extends AsyncTask<Void, Void, Void> {
    	private ProgressDialog dialog;
    	int position = 0;
    	String brandId = "0";
    	boolean refreshList;
    	boolean loadFailed = false;
    	
    	int currentPage;
    	Context cContext;
    	String sPurpose;

		public LoadList(Context cApplicationContext, String purpose, int page,boolean refreshList,String brandId) {
			this.cContext = cApplicationContext;
			this.sPurpose = purpose;
			this.currentPage = page;
			this.refreshList = refreshList;
			this.brandId = brandId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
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
		
		@Override
		protected Void doInBackground(Void... params) {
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
				
				// A first load or refresh replaces the list; a load-more copies it and appends the
				// next ten, e.g. 10 rows plus page 2 gives 20.
				if(bikes_list == null) {
					if("MY".equals(sPurpose)) {
						bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.MY_USED, iID);
					} else {
						bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
					}
				} else {
					if(refreshList) {
						bikes_list = null;
						
						if("MY".equals(sPurpose)) {
							bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.MY_USED, iID);
						} else {
							bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
						}	
					} else {
						// Working on a copy leaves the list held by the current adapter untouched
						// until onPostExecute swaps in the new one.
						ArrayList more = new ArrayList(bikes_list);
						if("MY".equals(sPurpose)) {
							more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.MY_USED, iID));
						} else {
							more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId));
						}    
						bikes_list = more;
					}					
				}
			} catch (Exception ex) {
				// On failure bikes_list keeps its earlier contents, or stays null if it was null
				// or a refresh had already cleared it.
				loadFailed = true;
			}

			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(loadFailed) {
				Utils.showAlertDialog(cApplicationContext, "Load Failed", "Could not load used bikes. Please try again.", false);
			}
			
			try {
				if(refreshList == false) {
					// Only a load-more keeps its place: the last visible row index is captured
					// before the adapter is replaced, e.g. 9 after the first ten rows.
					position = lvItems.getLastVisiblePosition();
				}
				
				myAdapter = new CustomBikeUsedListAdapter(cApplicationContext, bikes_list);
				lvItems.setAdapter(myAdapter);
				
				// Puts the saved row at the top edge; on a refresh position stays 0, so a fresh
				// load starts at the top.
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
