/*
 * Shows a paged list of cycles for one brand, named by the fragment arguments, and opens a detail
 * screen when a row is tapped. onCreateView starts a LoadList task for page 1 straight away. When
 * a connection is present, it also sets an endless-scroll listener that starts more LoadList tasks
 * in append mode. Each task shows a spinner on the UI thread and fetches ten rows in the
 * background into the shared cycles_list field. It then rebuilds the adapter over that list and
 * restores the scroll position.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.cycle.CustomCycleListAdapter;
import com.dratevo.include.cycle.CycleDatabaseUtil;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CycleByBrandsFragment extends Fragment {

	ListView lvItems;
	CustomCycleListAdapter myAdapter;
	View mView = null;
	/**
	 * Page number used only for the first load; later page numbers come from the scroll listener's
	 * pg argument.
	 */
	int page = 1;
	/**
	 * Static, so every instance of this class shares it; LoadList only ever moves it from 1 back
	 * to 0, and only when appending.
	 */
	public static int refreshCount = 0;
	/**
	 * Rows from CycleDatabaseUtil. Each load assigns a new list rather than adding to the old one,
	 * so an adapter built over an earlier list keeps that list's contents.
	 */
	ArrayList cycles_list;
	
	private Context cApplicationContext;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {       
		
       // inflate layout
        mView = inflater.inflate(R.layout.fragment_list, container, false);	        
      
       // Kept as a field so the LoadList tasks can build their dialogs and adapters from it; every
       // onCreateView reassigns it to the current activity.
       cApplicationContext = getActivity();

       // Without arguments the inflated layout is returned with no list wiring and no load.
       Bundle bundle = this.getArguments();
       if (bundle != null) 
       {
          bundle.getString("used_for");
          // Final so the endless-scroll listener below can capture it for later page loads.
          final String brandId = bundle.getString("brand_id");
          String brand = bundle.getString("brand");

          TextView title = (TextView) mView.findViewById(R.id.title);
          // The "brand" argument must be non-null, since it is upper-cased; a brand of "city"
          // gives the title "CITY CYCLES".
          title.setText( brand.toUpperCase()+" CYCLES");
          
          lvItems = (ListView) mView.findViewById(R.id.custom_list);        
          lvItems.setEmptyView(mView.findViewById(R.id.empty));
          // The first load runs whether or not a connection exists; only the scroll-triggered
          // loads below depend on the connectivity check.
          new LoadList(cApplicationContext, page, true, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    					long arg3) {
    				// Id and name are read back from the tapped row's own views, so the row layout
    				// built by the adapter must contain cycle_id and cycle_name.
    				TextView textViewCID = (TextView) arg1.findViewById(R.id.cycle_id);
    				String iId = textViewCID.getText().toString();
    				
    				TextView textViewCName = (TextView) arg1.findViewById(R.id.cycle_name);
    				String sName = textViewCName.getText().toString();
    				
    				Bundle bundle = new Bundle();
    		        bundle.putString("id", iId);
    		        bundle.putString("name", sName);
    		        // Replacing the content of frame_container and adding the transaction to the
    		        // back stack lets Back return to this list.
    		        FragmentTransaction ft = (getActivity() ).getSupportFragmentManager().beginTransaction();
    		        CycleDetailFragment frag = new CycleDetailFragment();
    		        frag.setArguments(bundle);
    		        ft.replace(R.id.frame_container, frag);
    		        ft.addToBackStack(null);
    		        ft.commit();
    			}
    		});
          
          try
          {	        	           
    		  // With no connection, no scroll listener is set, so only the first page can appear,
    		  // and an alert is shown instead.
    		  if (NetworkUtil.checkInternetConnection(cApplicationContext))
    		  {
    		          // onLoadMore receives the next page number from the listener, and it is
    		          // passed straight through as the page to fetch.
    		          lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) 
    		          {
    		                @Override
    		            	public void onLoadMore(int pg, int totalItemsCount) 
    		            	{
    		        			// Triggered only when new data needs to be appended to the list
    		            		new LoadList(cApplicationContext, pg, false, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		        		}
    		            	
    	              });

    		  }
    		  else
    		  {		          
    		          Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
    			                  "You don't have internet connection.", false);
    		  }
		  } 
		  catch (Exception e) 
		  {
		  }
       }
       
       return mView;
    }

	
	/**
	 * Loads one page of ten cycles for a brand. refresh true replaces the list; false appends to
	 * it.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> 
	{

	     private ProgressDialog dialog;
	     int currentPage;
	     boolean refreshList;
	     Context cContext;
	     int position = 0;
	     String brandId = "0";
	     
	     public LoadList(Context c, int pg, boolean refresh, String brandId) 
	     {
	          this.cContext = c;
	          this.currentPage = pg;
	          this.refreshList = refresh;
	          this.brandId = brandId;          
	     }

	     @Override
	     protected void onPreExecute() 
	     {
	          super.onPreExecute();
	          // The dialog is built from the fragment's context field, not from cContext.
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
	    		 // A null list always takes a fresh fetch; otherwise refresh replaces the list and
	    		 // append copies it and adds the new page. With 10 rows held and page 2 returning
	    		 // 10, the new list holds 20.
	    		 if(cycles_list == null)
	   			 	{
	    			 cycles_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId); 
	   			 	}
		   		 else if(refreshList)
		   		 	{ 
		   			cycles_list = null;
		   			cycles_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId); 
		   		 	}
		   		 else { ArrayList more = new ArrayList(cycles_list); more.addAll(CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId)); cycles_list = more; }	    		       	 
	         } catch (Exception e) {
	         	}
	          return null;
	     }

	    @Override
	    protected void onPostExecute(Void result) {
	         super.onPostExecute(result);
	         try {
	        		 // Only for appends: the last visible row is remembered before setAdapter, so
	        		 // the user stays near where they were. If rows 0 to 7 were visible, row 7 is
	        		 // placed at the top afterwards; refreshes keep position 0.
	        		 if(!refreshList)  {  position = lvItems.getLastVisiblePosition(); }
	        		 
	        		 // A new adapter is made over the current list on every load rather than
	        		 // updating the previous one.
	        		 myAdapter = new CustomCycleListAdapter(cApplicationContext, cycles_list);	    
	        		 lvItems.setAdapter(myAdapter);
	 	           lvItems.setSelectionFromTop(position, 0);
	
	 	           myAdapter.notifyDataSetChanged();
	         } 
	         catch (Exception e) 
	         {
	        	 e.printStackTrace();
	         }
	         finally
	         {
	               // In finally, so the spinner goes away even when building or setting the
	               // adapter threw.
	               if (dialog.isShowing()) {
	                    dialog.dismiss();
	               }
	         }
	         
	    }
      
	}

   
}
