/*
 * Builds the home screen in two steps. First it sets the hosting activity's header from the stored
 * user_id: the user's name and a Logout button when logged in, otherwise a Login button. Then,
 * only when arguments are present, it loads a grid of popular brands and a list of popular autos.
 * Each list has its own AsyncTask on the thread-pool executor, so both fetches may run at once,
 * each with its own dialog and its own list field. On success a task sets a new adapter; on error
 * it closes its dialog, shows a toast and leaves the view as it was. Tapping a popular auto opens
 * AutoDetailFragment on the back stack.
 */
package com.dratevo.auto;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dratevo.R;
import com.dratevo.include.auto.AutoDatabaseUtil;
import com.dratevo.include.auto.CustomAutoListAdapter;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class AutoHomeFragment extends Fragment {
	
	/**
	 * An instance field here, unlike the static context of the other auto fragments; it is set in
	 * onCreateView and never cleared.
	 */
	private Context cApplicationContext;	
	ExpandableHeightListView lvPopularItems;
	ExpandableHeightGridView gvPopularBrandsItems;
	
	
	/**
	 * Popular autos loaded with ListType.POPULAR.
	 */
	ArrayList popular_items_list;
	/**
	 * Popular brands loaded with UsedFor.POPULAR_AUTO.
	 */
	ArrayList popular_brands_list;
	
	CustomAutoListAdapter myPopularAdapter;
	CustomBrandListAdapter myPopularBrandsAdapter;
	
	/**
	 * Static and separate from the counters of the other fragments; a load-more run resets it from
	 * 1 to 0.
	 */
	public static int refreshCount = 0;
	View mView = null;	
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		cApplicationContext = getActivity();
		// The header follows the login: a user_id that is an integer above 0 shows the stored name
		// and Logout, anything else Login.
		SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		// The && short-circuits, so parseInt runs only when isInteger accepts the value. The
		// default "0" gives false whatever isInteger returns for it, and the header then shows
		// Login.
		boolean loggedIn = Utils.isInteger(prefs.getString("user_id", "0")) && Integer.parseInt(prefs.getString("user_id", "0")) > 0;
		// The cast requires the host to be AutoMainActivity, whose userName, btnLogout and
		// btnLogin views are set directly here.
		AutoMainActivity activity = (AutoMainActivity) getActivity();
		// When logged out the name is set to an empty string, so no earlier user's name stays on
		// screen.
		activity.userName.setText(loggedIn ? prefs.getString("name", "") : "");
		activity.btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		activity.btnLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		Bundle bundle = this.getArguments();
		// Without arguments only the header is updated and neither list is loaded.
		if(bundle != null) {
			gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
			// Both tasks use refreshList true and the thread-pool executor, so they run in
			// parallel and each replaces its own list.
			new LoadPopularBrandsList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);
			new LoadPopularList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
				public void onItemClick(AdapterView<?> arg0,View  arg1, int arg2, long arg3)
				{
					// The row's auto_id and auto_name views supply the id and name arguments that
					// AutoDetailFragment reads.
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
					// Back returns to the home screen.
					ft.addToBackStack(null);
					ft.commit();
			   
				}
			});
			
		}
				
		return mView;
	}
	
	/**
	 * Loads the popular autos into lvPopularItems; error carries a fetch exception from
	 * doInBackground to onPostExecute.
	 */
	private class LoadPopularList extends AsyncTask<Void, Void, Void> {
		
 		private ProgressDialog dialog;
 		int position = 0;
 		Context cContext;
 		int currentPage;
 		boolean refreshList = false;
 		
 		/**
 		 * Constructor for this async
 		 * 
 		 * @param cContext
 		 * @param currentPage
 		 * @param refreshList
 		 */
 		public LoadPopularList(Context cContext, int currentPage, boolean refreshList){
 			this.cContext = cContext;
 			this.currentPage = currentPage;
 			this.refreshList = refreshList;
 		}
 		/**
 		 * Set on the background thread and checked in onPostExecute.
 		 */
 		Exception error;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog uses the fragment's context, while the error toast below uses the task's
			// cContext; both hold the activity taken in onCreateView.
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
				// A first load or refresh takes the fetched page as the whole list, and any other
				// call appends to a copy. This file only starts the task with refreshList true, so
				// the append branch is not taken here.
				if(popular_items_list == null){	
					popular_items_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.POPULAR);
				} else if(refreshList){
					popular_items_list = null;
					popular_items_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.POPULAR);
					
				} else{					
					ArrayList more = new ArrayList(popular_items_list);
					more.addAll(AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.POPULAR));
					popular_items_list = more;
				}
				
			} catch (Exception e) {
				// The list keeps its previous value, or is null if the refresh branch had cleared
				// it before the fetch failed.
				error = e;
			}
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);			
			try {
	            if(!refreshList)
	                position = lvPopularItems.getLastVisiblePosition(); 
	            
	            // On error the method returns before touching the adapter, so the list view keeps
	            // whatever it showed before.
	            if(error != null){
	                if(dialog.isShowing()){
	                    dialog.dismiss();
	                }
	                Toast.makeText(cContext, "Could not load popular autos.", Toast.LENGTH_LONG).show();
	                return;
	            }
	            // A new adapter is set on each successful load.
	            myPopularAdapter = new CustomAutoListAdapter(cApplicationContext, popular_items_list);
	            lvPopularItems.setAdapter(myPopularAdapter);
	            lvPopularItems.setExpanded(true);
	            myPopularAdapter.notifyDataSetChanged();
	            
	            if(dialog.isShowing()){
	                dialog.dismiss();
	            }
	        } catch (Exception e) {}
		}
	}
	
	/**
	 * Same flow as LoadPopularList, but fetches brands through BrandDatabaseUtil and shows them in
	 * the gvPopularBrandsItems grid.
	 */
	private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void> {
		
 		private ProgressDialog dialog;
 		int position = 0;
 		Context cContext;
 		int currentPage;
 		boolean refreshList = false;
 		
 		/**
 		 * Constructor for this async
 		 * 
 		 * @param cContext
 		 * @param currentPage
 		 * @param refreshList
 		 */
 		public LoadPopularBrandsList(Context cContext, int currentPage, boolean refreshList){
 			this.cContext = cContext;
 			this.currentPage = currentPage;
 			this.refreshList = refreshList;
 		}
 		Exception error;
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
				// The same three cases as the popular autos, using getBrandListData with
				// UsedFor.POPULAR_AUTO and ten rows per page.
				if(popular_brands_list == null){	
					popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_AUTO);
				} else if(refreshList){
					popular_brands_list = null;
					popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_AUTO);
					
				} else{					
					ArrayList more = new ArrayList(popular_brands_list);
					more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_AUTO));
					popular_brands_list = more;
				}
				
			} catch (Exception e) {
				// As in the autos task, a failure leaves popular_brands_list as it was, or null if
				// the refresh branch had cleared it.
				error = e;
			}
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);			
			try {
	            if(!refreshList)
	                position = gvPopularBrandsItems.getLastVisiblePosition(); 
	            
	            // On error the dialog is closed, a toast is shown and the grid is left unchanged.
	            if(error != null){
	                if(dialog.isShowing()){
	                    dialog.dismiss();
	                }
	                Toast.makeText(cContext, "Could not load popular brands.", Toast.LENGTH_LONG).show();
	                return;
	            }
	            // The grid gets a new adapter built on the whole brand list.
	            myPopularBrandsAdapter = new CustomBrandListAdapter(cApplicationContext, popular_brands_list);
	            gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
	            gvPopularBrandsItems.setExpanded(true);
	            myPopularBrandsAdapter.notifyDataSetChanged();
	            
	            if(dialog.isShowing()){
	                dialog.dismiss();
	            }
	        } catch (Exception e) {}
		}
	}
}
