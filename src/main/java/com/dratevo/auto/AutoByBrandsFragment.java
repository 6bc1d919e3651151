/*
 * Shows the autos of one brand, named by the brand and brand_id arguments, as a list that grows
 * ten rows at a time. onCreateView loads page 1. When the network check passes, it also adds an
 * endless-scroll listener that loads each further page. Every load is a LoadList task on the
 * serial executor, so pages arrive in order and each append sees the list left by the previous
 * one. The tasks share the static context and autos_list with the fragment. Tapping a row opens
 * AutoDetailFragment for that row's id and name on the back stack.
 */
package com.dratevo.auto;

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
import com.dratevo.include.auto.AutoDatabaseUtil;
import com.dratevo.include.auto.CustomAutoListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class AutoByBrandsFragment extends Fragment {
	
	/**
	 * Static, so every instance and every LoadList shares it; it is set in onCreateView and nulled
	 * in onDestroyView, and the tasks build their dialog and adapter from it rather than from
	 * their own cContext.
	 */
	private static Context cApplicationContext;	
	ListView lvItems;
	/**
	 * Holds all rows loaded so far; each load assigns a new list instead of changing the one the
	 * current adapter holds.
	 */
	ArrayList autos_list;
	CustomAutoListAdapter myAdapter;
	
	public static int refreshCount = 0;
	View mView = null;	
	int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = this.getArguments();
		if(bundle != null)
		{
			bundle.getString("used_for");
			final String brandId = bundle.getString("brand_id");
			String brand = bundle.getString("brand");
			TextView title = (TextView) mView.findViewById(R.id.title);
			// For a brand of "Ford" the title reads "FORD AUTOS".
			title.setText(brand.toUpperCase() + " AUTOS");
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			// The first load is page 1 with refreshList true, so the fetched page becomes the
			// whole list.
			new LoadList(cApplicationContext, page, true, brandId).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
				public void onItemClick(AdapterView<?> arg0,View  arg1, int arg2, long arg3)
				{
					// The id and name come from the tapped row's auto_id and auto_name views, so
					// the row layout must keep both.
					TextView iId = (TextView) arg1.findViewById(R.id.auto_id);
					final String iId_ = iId.getText().toString();
					
					TextView sName = (TextView) arg1.findViewById(R.id.auto_name);
					final String sName_ = sName.getText().toString();
					
					Bundle sBundle = new Bundle();
					sBundle.putString("id", iId_);
					sBundle.putString("name", sName_);
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					AutoDetailFragment passwordFragment = new AutoDetailFragment();
					passwordFragment.setArguments(sBundle);
					ft.replace(R.id.frame_container, passwordFragment);
					// Adding to the back stack lets Back return to this list.
					ft.addToBackStack(null);
					ft.commit();
			   
				}
			});
			try {
	            // Make sure the network is available
	            if(NetworkUtil.checkInternetConnection(cApplicationContext)){
	                
	                // Loading more item when you have reached the end of the list
	                lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
	                    @Override
	                    public void onLoadMore(int page, int totalItemsCount) {
	                        // Triggered only when new data needs to be appended to the list
	                    	new LoadList(cApplicationContext, page, false, brandId).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	                    }
	                });
	            }else{
	                Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
	                        "You don't have internet connection.", false);
	            }
	        } catch (Exception e) {} 
			
			
		}
				
		return mView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the static reference to the activity once the view is gone.
		cApplicationContext = null;
	}
	
	private class LoadList extends AsyncTask<Void, Void, Void> {
		
 		private ProgressDialog dialog;
 		int position = 0;
 		Context cContext;
 		int currentPage;
 		String brandId = "0";
 		boolean refreshList = false;
 		
 		/**
 		 * Constructor for this async
 		 * 
 		 * @param cContext
 		 * @param currentPage
 		 * @param refreshList
 		 */
 		public LoadList(Context cContext, int currentPage, boolean refreshList, String brandId){
 			this.cContext = cContext;
 			this.currentPage = currentPage;
 			this.refreshList = refreshList;
 			this.brandId = brandId;
 		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog= new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			if(!refreshList){
				if(refreshCount == 1){
					refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");				
			}else{
				dialog.setMessage("Please wait, loading...");
			}
			
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {				
				// Three cases: with no list yet, or on a refresh, the fetched page becomes the
				// whole list; otherwise the page is appended to a copy. With 10 rows loaded and
				// page 2 returning 10 more, the new list holds 20.
				if(autos_list == null){	
					autos_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
				} else if(refreshList){
					autos_list = null;
					autos_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
					
				} else{					
					// Copying first means the list held by the current adapter is never changed
					// from this background thread.
					ArrayList more = new ArrayList(autos_list);
					more.addAll(AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId));
					autos_list = more;
				}
				
			} catch (Exception e) {}
			
			// A fetch error is swallowed. The list keeps its old value, or stays null when the
			// first fetch fails or a refresh had already cleared it.
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);			
			// For an append, the last visible index is kept and restored below. With rows 0 to 7
			// on screen, row 7 is placed at the top once the new adapter is set; a refresh keeps
			// position 0.
			try {
	            // Get the current index (scroll position) of the list, otherwise you'll be redirect to the top of the list
	            if(!refreshList)
	                position = lvItems.getLastVisiblePosition(); 
	            
	            // A new adapter is set on every load, which is why the selection is restored right
	            // after it.
	            myAdapter = new CustomAutoListAdapter(cApplicationContext, autos_list);
	            lvItems.setAdapter(myAdapter);
	            lvItems.setSelectionFromTop(position, 0);	
	            myAdapter.notifyDataSetChanged();
	            
	            // The dialog is closed only after the adapter is in place.
	            if(dialog.isShowing()){
	                dialog.dismiss();
	            }
	        } catch (Exception e) {}
		}
	}
}
