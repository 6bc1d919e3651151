/*
 * Shows a paged list of the latest cars, ten per page, loaded through CarDatabaseUtil on a pool
 * thread by the inner LoadList task. onCreateView starts the first load. When a connection is
 * found, it also installs a scroll listener that starts one LoadList for each further page. Every
 * task replaces or extends the fragment's cars_list, then rebuilds the adapter on the UI thread
 * and restores the scroll position. Tapping a row opens CarDetailFragment for that car.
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

public class CarLatestListFragment extends Fragment{
	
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
    int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		final Bundle bundle = this.getArguments();
        if (bundle != null) {
        	
        	((TextView)mView.findViewById(R.id.title)).setText("LATEST CARS");
	        lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			// The first load runs with isRefresh true, so cars_list is replaced rather than
			// extended.
			new LoadList(CarLatestListFragment.cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Id and name come from the tapped row's own TextViews, not from cars_list, so
					// the adapter must fill car_id and car_name.
					String iId = ((TextView)view.findViewById(R.id.car_id)).getText().toString();
					String sName = ((TextView)view.findViewById(R.id.car_name)).getText().toString();
					
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);
					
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
				        	// page is the listener's argument, not the fragment field; the task
				        	// appends that page to the rows already loaded.
				        	new LoadList(CarLatestListFragment.cApplicationContext, 
				        				page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;
		boolean loadFailed = false;
		
		public LoadList(Context context, int page, boolean isRefresh) {
			this.cContext = context;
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
			// Load car list
			try{
				if(cars_list == null){
					cars_list = CarDatabaseUtil.getCarListData(currentPage,10,ListType.LATEST);
				}else{
		            if(refreshList){
		            	// Cleared before the fetch, so a failed refresh leaves cars_list null
		            	// rather than the old rows.
		            	cars_list = null;
		            	cars_list = CarDatabaseUtil.getCarListData(currentPage,10,ListType.LATEST);
		            }else{
		            	// Builds a new list from the old rows plus the new page, then swaps it in,
		            	// so the object already given to the adapter is not changed in place. For
		            	// example, 10 rows plus page 2 gives 20. If the fetch throws, the old list
		            	// stays.
		            	ArrayList more = new ArrayList(cars_list);
		            	more.addAll(CarDatabaseUtil.getCarListData(currentPage,10,ListType.LATEST));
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

				if (loadFailed)
					Utils.showAlertDialog(cApplicationContext, "Error",
							"The cars could not be loaded.", false);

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
				
			}catch(Exception ex){}
		}
	}
	
}
