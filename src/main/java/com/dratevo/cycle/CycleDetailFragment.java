/*
 * Shows one cycle and its other variants, both keyed by the "id" argument, with the "name"
 * argument as the title. onCreateView starts two independent tasks at once, each with its own
 * spinner dialog. LoadSingleList fetches ListType.SINGLE rows into single_list, and
 * LoadVariantList fetches ListType.OTHER_VARIANTS rows into variants_list. Tapping a variant
 * pushes a new CycleDetailFragment for that variant onto the back stack, so the user can step from
 * variant to variant and return one step per Back. In this file both tasks are started only with
 * page 1 and refresh set to true.
 */
package com.dratevo.cycle;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dratevo.R;
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.cycle.CustomCycleListAdapter;
import com.dratevo.include.cycle.CycleDatabaseUtil;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

public class CycleDetailFragment extends Fragment {

	/**
	 * Holds the row for the cycle being shown.
	 */
	ExpandableHeightListView lvSingleItems;
	/**
	 * Holds the cycle's other variants.
	 */
	ExpandableHeightListView lvVariants;
	
	CustomCycleListAdapter mySingleAdapter;
	CustomVariantsListAdapter myVariantsAdapter;
	
	View mView = null;
	int page = 1;
	/**
	 * Static and separate from the same-named field in the other fragments; the tasks here only
	 * reset it from 1 to 0 when appending.
	 */
	public static int refreshCount = 0;
	/**
	 * Filled by LoadSingleList.
	 */
	ArrayList single_list;
	/**
	 * Filled by LoadVariantList.
	 */
	ArrayList variants_list;
	
	private Context cApplicationContext;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {       
		
       // inflate layout
        mView = inflater.inflate(R.layout.fragment_detail_variant_list, container, false);	        
      
       // Kept in a field so the loader tasks can reach it; every onCreateView reassigns it to the
       // current activity.
       cApplicationContext = getActivity();

       Bundle bundle = this.getArguments();
       if (bundle != null) 
       {
           // Final so it can be passed to both tasks; the variant click listener declares its own
           // iId, which hides this one.
           final String iId = bundle.getString("id");
           String sName = bundle.getString("name");

          TextView title = (TextView) mView.findViewById(R.id.title);
          // The "name" argument is shown as given, with no change of case.
          title.setText( sName);
          
          lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);        
          // Both lists use the same R.id.empty view as their empty view.
          lvSingleItems.setEmptyView(mView.findViewById(R.id.empty));
          // Runs in parallel with the variant load below on the thread pool executor, so either
          // list may fill first.
          new LoadSingleList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          // Tapping the cycle's own row does nothing.
          lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
    			{
    				// No action
    			}
    		});
          
          
          lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);        
          lvVariants.setEmptyView(mView.findViewById(R.id.empty));
          new LoadVariantList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    					long arg3) {
    				// The variant's id and full name come from the tapped row's views, so the
    				// variants row layout must contain variant_id and variant_full_name.
    				TextView textViewCID = (TextView) arg1.findViewById(R.id.variant_id);
    				String iId = textViewCID.getText().toString();
    				
    				TextView textViewCName = (TextView) arg1.findViewById(R.id.variant_full_name);
    				String sName = textViewCName.getText().toString();
    				
    				Bundle bundle = new Bundle();
    		        bundle.putString("id", iId);
    		        bundle.putString("name", sName);
    		        // The variant opens in this same fragment class, so its detail screen again
    		        // shows its own other variants; each hop adds one back-stack entry.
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

	
	/**
	 * Loads the other variants of the cycle whose id is given. A failure in the background is only
	 * recorded in failed, and is reported later on the UI thread.
	 */
	private class LoadVariantList extends AsyncTask<Void, Void, Void> 
	{

	     private ProgressDialog dialog;
	     int currentPage;
	     boolean refreshList;
	     Context cContext;
	     String iId = "0";
	     /**
	      * Written in doInBackground and read in onPostExecute, which the AsyncTask contract runs
	      * after the background work ends.
	      */
	     boolean failed = false;
	     int position = 0;
	     
	     public LoadVariantList(Context c, int pg, boolean refresh, String iId) 
	     {
	          this.cContext = c;
	          this.currentPage = pg;
	          this.refreshList = refresh;
	          this.iId = iId;          
	     }

	     @Override
	     protected void onPreExecute() 
	     {
	          super.onPreExecute();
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
	    		 // Same three cases as the other loaders: fetch when the list is null, replace on
	    		 // refresh, otherwise copy the list and add the next page.
	    		 if(variants_list == null)
	   			 	{
	    			 variants_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.OTHER_VARIANTS, iId); 
	   			 	}
		   		 else if(refreshList)
		   		 	{
		   			variants_list = null;
		   			variants_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.OTHER_VARIANTS, iId); 
		   		 	}
		   		 else { ArrayList more = new ArrayList(variants_list); more.addAll(CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.OTHER_VARIANTS, iId)); variants_list = more; }	    		       	 
	         } catch (Exception e) {
	        	 // Whatever variants_list held before the failed call is kept; on a first load
	        	 // that is still null.
	        	 failed = true;
	         	}
	          return null;
	     }

	    @Override
	    protected void onPostExecute(Void result) {
	         super.onPostExecute(result);
	         try {
        		 // The toast is shown from onPostExecute because it runs on the UI thread. The
        		 // adapter step below still runs after a failure.
        		 if (failed) { Toast.makeText(cApplicationContext, "Could not load variants.", Toast.LENGTH_SHORT).show(); }
        		 // For appends the last visible variant is kept, so the list is not moved back to
        		 // the top by setAdapter.
        		 if(!refreshList)  { position = lvVariants.getLastVisiblePosition(); }
        		 
        		 // UsedFor.CYCLE is passed so the shared variants adapter is told which kind of
        		 // item it is listing.
        		 myVariantsAdapter = new CustomVariantsListAdapter(cApplicationContext, variants_list, UsedFor.CYCLE);	    
        		 
        		 lvVariants.setAdapter(myVariantsAdapter);
        		 lvVariants.setExpanded(true);
 	           lvVariants.setSelectionFromTop(position, 0);
	
 	           myVariantsAdapter.notifyDataSetChanged();
	               if (dialog.isShowing()) {
	                    dialog.dismiss();
	               }
	         } 
	         catch (Exception e) 
	         {
	        	 
	         }
	         
	    }
     
	}
	
	/**
	 * Loads the single row for the cycle whose id is given, using ListType.SINGLE. It follows the
	 * same dialog, fetch and adapter steps as LoadVariantList, including the failed flag and
	 * toast.
	 */
	private class LoadSingleList extends AsyncTask<Void, Void, Void> 
	{

	     private ProgressDialog dialog;
	     int currentPage;
	     boolean refreshList;
	     Context cContext;
	     int position = 0;
	     /**
	      * Replaced by the constructor's id argument.
	      */
	     String iID = "0";
	     boolean failed = false;
	     
	     public LoadSingleList(Context c, int pg, boolean refresh, String id) 
	     {
	          this.cContext = c;
	          this.currentPage = pg;
	          this.refreshList = refresh;
	          this.iID = id;          
	     }

	     @Override
	     protected void onPreExecute() 
	     {
	          super.onPreExecute();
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
	    		 // Null list gets a fresh fetch, refresh replaces it, anything else copies the
	    		 // list and appends the next page.
	    		 if(single_list == null)
	   			 	{
	    			 single_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.SINGLE, iID); 
	   			 	}
		   		 else if(refreshList)
		   		 	{
		   			single_list = null;
		   			single_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.SINGLE, iID); 
		   		 	}
		   		 else { ArrayList more = new ArrayList(single_list); more.addAll(CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.SINGLE, iID)); single_list = more; }	    		       	 
	         } catch (Exception e) {
	        	 // Only recorded here; the toast is shown after the background work, on the UI
	        	 // thread.
	        	 failed = true;
	         	}
	          return null;
	     }

	    @Override
	    protected void onPostExecute(Void result) {
	         super.onPostExecute(result);
	         try {
	        		 // Reported before the adapter is rebuilt; the rebuild still runs over
	        		 // whatever single_list holds.
	        		 if (failed) { Toast.makeText(cApplicationContext, "Could not load cycle details.", Toast.LENGTH_SHORT).show(); }
	        		 // Appends keep the last visible row so setAdapter does not leave the list at
	        		 // its top.
	        		 if(!refreshList)  {  position = lvSingleItems.getLastVisiblePosition(); }
	        		 
	        		 // A new adapter is made on each load, over the current single_list reference.
	        		 mySingleAdapter = new CustomCycleListAdapter(cApplicationContext, single_list);	    
	        		 
	        		 lvSingleItems.setAdapter(mySingleAdapter);
	        		 lvSingleItems.setExpanded(true);
	 	           lvSingleItems.setSelectionFromTop(position, 0);
	
	 	          mySingleAdapter.notifyDataSetChanged();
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
