/*
 * Home screen: sets the host activity's login header from saved preferences, then loads a grid of
 * popular cycle brands and a list of popular cycles in two parallel tasks. Tapping a popular cycle
 * opens CycleDetailFragment on the back stack. The Context used by the tasks is a static field
 * shared by all instances. It is set in onCreateView and cleared in onDestroyView only while it
 * still refers to this fragment's activity. After a failed first fetch, each task leaves an empty
 * list rather than null.
 */
package com.dratevo.cycle;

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
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.cycle.CustomCycleListAdapter;
import com.dratevo.include.cycle.CycleDatabaseUtil;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CycleHomeFragment extends Fragment {

	/**
	 * Popular cycles, filled by LoadPopularList.
	 */
	ExpandableHeightListView lvPopularItems;
	/**
	 * Popular brands grid, filled by LoadPopularBrandsList.
	 */
	ExpandableHeightGridView gvPopularBrandsItems;
	
	CustomCycleListAdapter myPopularAdapter;
	CustomBrandListAdapter myPopularBrandsAdapter;
	
	View mView = null;
	int page = 1;
	/**
	 * Static and separate from the same-named fields in the other fragments; the tasks only reset
	 * it from 1 to 0 when appending.
	 */
	public static int refreshCount = 0;
	ArrayList popular_items_list;
	ArrayList popular_brands_list;
	
	/**
	 * Static, so one value is shared by every CycleHomeFragment; whichever instance ran
	 * onCreateView last sets it.
	 */
	private static Context cApplicationContext;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {       
		
       // inflate layout
        mView = inflater.inflate(R.layout.fragment_home, container, false);	        
      
       // Reassigned on each onCreateView, so the tasks started below build their dialogs and
       // adapters from the current activity.
       cApplicationContext = getActivity();
       // The header follows the login: a user_id that is an integer above 0 shows the stored name
       // and Logout, anything else Login.
       SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
       // The && makes parseInt run only after Utils.isInteger has returned true. A stored user_id
       // of "12" counts as logged in, while "0" or "-4" do not; when the key is missing, "0" is
       // used, so a fresh install counts as logged out.
       boolean loggedIn = Utils.isInteger(prefs.getString("user_id", "0")) && Integer.parseInt(prefs.getString("user_id", "0")) > 0;
       // The host must be a CycleMainActivity, since this cast throws ClassCastException for any
       // other activity, and the header views below belong to it.
       CycleMainActivity activity = (CycleMainActivity) getActivity();
       // A logged-out user gets an empty name rather than a stored one.
       activity.userName.setText(loggedIn ? prefs.getString("name", "") : "");
       activity.btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
       activity.btnLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

       Bundle bundle = this.getArguments();
       // Without arguments only the header is set; neither list is loaded and no click listener is
       // added.
       if (bundle != null) 
       {
          
          	gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
          	// Runs in parallel with the popular cycles load on the thread pool executor, so the
          	// two sections may fill in either order.
          	new LoadPopularBrandsList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

          	lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);
          	new LoadPopularList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);          
          	lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    					long arg3) {
    				// The row layout of CustomCycleListAdapter must contain cycle_id and
    				// cycle_name, as both values are read back from the tapped row.
    				TextView textViewCID = (TextView) arg1.findViewById(R.id.cycle_id);
    				String iId = textViewCID.getText().toString();
    				
    				TextView textViewCName = (TextView) arg1.findViewById(R.id.cycle_name);
    				String sName = textViewCName.getText().toString();
    				
    				Bundle bundle = new Bundle();
    		        bundle.putString("id", iId);
    		        bundle.putString("name", sName);
    		        // The detail screen replaces the home content in frame_container and is pushed
    		        // on the back stack, so Back returns to the home screen.
    		        FragmentTransaction ft = (getActivity() ).getSupportFragmentManager().beginTransaction();
    		        CycleDetailFragment frag = new CycleDetailFragment();
    		        frag.setArguments(bundle);
    		        ft.replace(R.id.frame_container, frag);
    		        ft.addToBackStack(null);
    		        ft.commit();
    			}
    		});          
       }       
       return mView;
    }

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Because the field is static, a newer instance may already have set it to another
		// activity. Clearing it only when it still matches this activity leaves that newer value
		// alone.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * Loads the first page of ten popular cycles via ListType.POPULAR; no brand or id filter is
	 * passed.
	 */
	private class LoadPopularList extends AsyncTask<Void, Void, Void> 
	{

	     private ProgressDialog dialog;
	     int currentPage;
	     boolean refreshList;
	     Context cContext;
	     int position = 0;
	     
	     public LoadPopularList(Context c, int pg, boolean refresh) 
	     {
	          this.cContext = c;
	          this.currentPage = pg;
	          this.refreshList = refresh;          
	     }

	     @Override
	     protected void onPreExecute() 
	     {
	          super.onPreExecute();
	          // Reads the static context field, so it depends on onCreateView having set it and
	          // onDestroyView not yet having cleared it.
	          dialog = new ProgressDialog(cApplicationContext);
	          dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	          if(!refreshList)
	          {
	        	  // Only append loads touch the shared counter, moving it from 1 to 0.
	        	  if(refreshCount == 1) { refreshCount = 0; }
	        	  dialog.setMessage("Please wait, loading more...");
	          }
	          else
	          {
	        	  dialog.setMessage("Please wait, loading...");
	          }
	          dialog.show();
	     }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	 try {	    		
	    		 // A null list gets a fresh fetch, refresh replaces it, anything else copies the
	    		 // list and adds the next page.
	    		 if(popular_items_list == null)
	   			 	{
	    				popular_items_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.POPULAR); 
	   			 	}
		   		 else if(refreshList)
		   		 	{
		   			popular_items_list = null;
		   			popular_items_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.POPULAR); 
		   		 	}
		   		 else { ArrayList more = new ArrayList(popular_items_list); more.addAll(CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.POPULAR)); popular_items_list = more; }	    		       	 
	         } catch (Exception e) {
	        	 // The failure is logged with its stack trace under the tag CycleHomeFragment.
	        	 Log.e("CycleHomeFragment", "Loading popular cycles failed", e);
	        	 // Only a first load falls back to an empty list; a failed refresh or append keeps
	        	 // what the list already held.
	        	 if (popular_items_list == null) { popular_items_list = new ArrayList(); }
	         	}
	          return null;
	     }

	    @Override
	    protected void onPostExecute(Void result) {
	         super.onPostExecute(result);
	         try {
        		 if(!refreshList)  { position = lvPopularItems.getLastVisiblePosition(); }
        		 
        		 // Built from the static context and the current list reference; a new adapter is
        		 // made on every load.
        		 myPopularAdapter = new CustomCycleListAdapter(cApplicationContext, popular_items_list);	    
        		 lvPopularItems.setAdapter(myPopularAdapter);
        		 lvPopularItems.setExpanded(true);

	  		   // On success the dialog is dismissed once the adapter is in place, and only if it
	  		   // is still showing.
	  		   myPopularAdapter.notifyDataSetChanged();
	               if (dialog.isShowing()) {
	                    dialog.dismiss();
	               }
	         } 
	         catch (Exception e) 
	         {
	        	 // The exception path also dismisses the dialog, so a failed rebuild does not
	        	 // leave the spinner showing.
	        	 Log.e("CycleHomeFragment", "Showing popular cycles failed", e);
	        	 if (dialog.isShowing()) {
	        		 dialog.dismiss();
	        	 }
	        	 
	         }
	         
	    }
     
	}
	
	/**
	 * Loads the first page of ten popular brands through BrandDatabaseUtil, with
	 * UsedFor.POPULAR_CYCLE selecting brands for the cycle section.
	 */
	private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void> 
	{

	     private ProgressDialog dialog;
	     int currentPage;
	     boolean refreshList;
	     Context cContext;
	     int position = 0;
	     
	     public LoadPopularBrandsList(Context c, int pg, boolean refresh) 
	     {
	          this.cContext = c;
	          this.currentPage = pg;
	          this.refreshList = refresh;          
	     }

	     @Override
	     protected void onPreExecute() 
	     {
	          super.onPreExecute();
	          // Uses the static context field, like LoadPopularList, so it relies on onCreateView
	          // having set it.
	          dialog = new ProgressDialog(cApplicationContext);
	          dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	          if(!refreshList)
	          {
	        	  if(refreshCount == 1) { refreshCount = 0; }
	        	  dialog.setMessage("Please wait, loading more...");
	          }
	          else
	          {
	        	  dialog.setMessage("Please wait, loading...");
	          }
	          dialog.show();
	     }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	 try {	    		
	    		 // Same three cases as the cycle loaders: fetch when null, replace on refresh,
	    		 // otherwise copy and append the next page.
	    		 if(popular_brands_list == null)
	   			 	{
	    				popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_CYCLE); 
	   			 	}
		   		 else if(refreshList)
		   		 	{
		   			popular_brands_list = null;
		   			popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_CYCLE); 
		   		 	}
		   		 else { ArrayList more = new ArrayList(popular_brands_list); more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_CYCLE)); popular_brands_list = more; }	    		       	 
	         } catch (Exception e) {
	        	 // Logged under the same tag as the cycle loader, with its own message so the two
	        	 // failures can be told apart.
	        	 Log.e("CycleHomeFragment", "Loading popular brands failed", e);
	        	 // A failed first fetch leaves an empty list, so the brand adapter below is given
	        	 // an empty list rather than null.
	        	 if (popular_brands_list == null) { popular_brands_list = new ArrayList(); }
	         	}
	          return null;
	     }

	    @Override
	    protected void onPostExecute(Void result) {
	         super.onPostExecute(result);
	         try {
        		 // Only for appends; refreshes leave position at 0.
        		 if(!refreshList)  { position = gvPopularBrandsItems.getLastVisiblePosition(); }
        		 
        		 	// A new brand adapter is made on every load, over the current
        		 	// popular_brands_list reference.
        		 	myPopularBrandsAdapter = new CustomBrandListAdapter(cApplicationContext, popular_brands_list);	    
	        		gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
	        		gvPopularBrandsItems.setExpanded(true);

	        		myPopularBrandsAdapter.notifyDataSetChanged();
	               // Dismissed only after the adapter has been set and notified.
	               if (dialog.isShowing()) {
	                    dialog.dismiss();
	               }
	         } 
	         catch (Exception e) 
	         {
	        	 
	         }
	         
	    }
     
	}
 
}
