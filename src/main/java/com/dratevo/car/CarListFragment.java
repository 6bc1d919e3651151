/*
 * Shows a paged car list, ten rows per page, of all cars or, when the arguments carry purpose
 * "SEARCH", of cars filtered by brand, model, colour, price range and photo flag. onCreateView
 * reads the filters once and passes them to every LoadList, so every later page uses the same
 * filters. Each task fetches on a pool thread, replaces or extends the shared cars_list, then
 * rebuilds the adapter on the UI thread and restores the scroll position. Tapping a row opens
 * CarDetailFragment.
 */
package com.dratevo.car;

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
import com.dratevo.include.car.CarDatabaseUtil;
import com.dratevo.include.car.CustomCarListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CarListFragment extends Fragment{
	
	CustomCarListAdapter myAdapter;
	ListView lvItems;
	View mView = null;
	ArrayList cars_list;
	/**
	 * Static, so LoadList and the scroll listener reach it through the class; it holds the
	 * activity from the latest onCreateView.
	 */
	private static Context cApplicationContext;
    /**
     * Public and static, so it is shared by all instances; here it is only ever reset from 1 to 0
     * when a load-more task starts.
     */
    public static int refreshCount = 0;
    String purpose = "";
	/**
	 * These defaults are handed to every LoadList, but the filtered query runs only for "SEARCH",
	 * and there all six are first overwritten from the bundle.
	 */
	String brand = "", model = "", sColor = "", min_price = "0", max_price = "5000000", photo_available = "";
	int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		final Bundle bundle = this.getArguments();
        if (bundle != null) {

        	((TextView)mView.findViewById(R.id.title)).setVisibility(View.GONE);
        	// A missing key gives null, which fails the "SEARCH" check and lists all cars.
        	purpose = bundle.getString("purpose");
			if( "SEARCH".equals(purpose) ){
				brand = bundle.getString("brand");
				model = bundle.getString("model");
				sColor = bundle.getString("color");
				// Bundle.getString returns null for an absent key, and that null replaces the
				// default.
				min_price = bundle.getString("min_price");
				max_price = bundle.getString("max_price");
				photo_available = bundle.getString("photo_available");
			}
	        lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			// The first load runs with isRefresh true, so cars_list is replaced rather than
			// extended.
			new LoadList(cApplicationContext, purpose, brand, model, sColor, min_price, max_price, photo_available, page, true)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String iId = ((TextView)view.findViewById(R.id.car_id)).getText().toString();
					String sName = ((TextView)view.findViewById(R.id.car_name)).getText().toString();
					
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);
					// Unlike the latest-cars list, this detail request also carries used_for set
					// to "CAR".
					bundle.putString("used_for", "CAR");
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					CarDetailFragment frag = new CarDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();					
				}
			});

			try{
				
				// Only the paging listener depends on this check, since the first load has already
				// started; any exception in this block is swallowed.
				if(NetworkUtil.checkInternetConnection(cApplicationContext)){
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
				        @Override
				        public void onLoadMore(int page, int totalItemsCount) {
				        	// page is the listener's argument, not the fragment field; the filter
				        	// fields are passed again, unchanged since onCreateView.
				        	new LoadList(CarListFragment.cApplicationContext, purpose, 
				        			brand, model, sColor, min_price, max_price, photo_available, page, false)
				        			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				        }
				   });	
				}else{
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
							"You don't have internet connection.", false);
				}

			}catch(Exception e){}
        }

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static reference only when it still points at this fragment's activity, so a
		// newer view keeps its context.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		/**
		 * Filters are fixed when the task is built, so a task in flight is not affected by later
		 * field changes.
		 */
		String sPurpose,  sBrand = "", sModel = "", sColor = "", minPrice = "0", maxPrice = "5000000", photoAvailable = "";
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;
		boolean loadFailed = false;
		
		public LoadList(Context context, String purpose, String brand, String model, String color, 
						String min_price, String max_price, String photo_available, int page, boolean isRefresh) {
			this.cContext = context;
			this.sPurpose = purpose;
			this.sBrand = brand;
			this.sModel = model;
			this.sColor = color;
			this.minPrice = min_price;
			this.maxPrice = max_price;
			this.photoAvailable = photo_available;
			this.currentPage = page;
			this.refreshList = isRefresh;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if(!refreshList){
                if(refreshCount == 1)
                    refreshCount = 0;
            	dialog.setMessage("Please wait, loading more...");
            }
            else
                dialog.setMessage("Please wait, loading...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Load car list, filtered when searching
			try{
				// Every branch picks the filtered query for "SEARCH" and the ALL list otherwise,
				// always page currentPage with ten rows.
				if(cars_list == null){
					if("SEARCH".equals(sPurpose))
						cars_list = CarDatabaseUtil.filterNewCarListData(
								  currentPage, 10,sBrand, sModel, sColor, minPrice, maxPrice, photoAvailable);
					else
						cars_list = CarDatabaseUtil.getCarListData(currentPage,10,ListType.ALL);
				}else{
		            if(refreshList){
		            	// Cleared before the fetch, so a failed refresh leaves cars_list null
		            	// rather than the old rows.
		            	cars_list = null;
		            	if("SEARCH".equals(sPurpose))
			            	cars_list = CarDatabaseUtil.filterNewCarListData(
			            			  currentPage, 10,sBrand, sModel, sColor, minPrice, maxPrice, photoAvailable);
		            	else
		            		cars_list = CarDatabaseUtil.getCarListData(currentPage,10,ListType.ALL);
		            }else{
				    	// Appends to a copy and swaps it in only after the fetch succeeds. For
				    	// example, 10 rows plus page 2 gives 20, and a failure keeps the 10.
				    	ArrayList more = new ArrayList(cars_list);
				    	if("SEARCH".equals(sPurpose))
				    		more.addAll(CarDatabaseUtil.filterNewCarListData(
		            					  currentPage, 10,sBrand, sModel, sColor, minPrice, maxPrice, photoAvailable));
				    	else
				    		more.addAll(CarDatabaseUtil.getCarListData(currentPage,10,ListType.ALL));
				    	cars_list = more;
		            }
				}
				
			}catch(Exception e){
				loadFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// setting list adapter
			try{

				// Setting a new adapter resets the scroll, so a load-more first records the last
				// visible row and setSelectionFromTop returns there; a refresh keeps position 0.
				if(!refreshList){
		        	position =  lvItems.getLastVisiblePosition();
		        }
				
				myAdapter = new CustomCarListAdapter(cApplicationContext, cars_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();
				
				// The dialog is dismissed only here, so an exception earlier in this block leaves
				// it showing.
				if (dialog.isShowing())
					dialog.dismiss();
				
				// The failure alert is shown after the list is rebound and the dialog closed, so
				// it appears over whatever rows cars_list now holds.
				if(loadFailed)
					Utils.showAlertDialog(cApplicationContext, "Loading Failed",
							"The car list could not be loaded.", false);
				
			}catch(Exception ex){}
		}
	}
	
}
