/*
 * Shows upcoming bikes in a paged list that loads ten items per page from
 * BikeDatabaseUtil.getBikeListData. onCreateView starts the first load and, only when a connection
 * is found, adds an endless scroll listener that asks for later pages; tapping a row opens
 * BikeDetailFragment with that row's id and name. LoadList runs on the serial executor, so page
 * loads finish in order and each append builds on the list the previous task left in bikes_list.
 * onPostExecute then rebuilds the adapter from that list and restores the scroll position.
 */
package com.dratevo.bike;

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
import com.dratevo.include.bike.BikeDatabaseUtil;
import com.dratevo.include.bike.CustomBikeListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BikeUpcomingListFragment extends Fragment
{	
	private Context cApplicationContext; 
	
	View mView = null;
	ListView lvItems;
	CustomBikeListAdapter myAdapter;
	
	int page = 1;	
	/**
	 * Written on the background thread and read on the UI thread; volatile makes each newly
	 * assigned list visible across the two.
	 */
	volatile ArrayList bikes_list;
	
	/**
	 * Shared by every instance of this fragment; only a load-more sets it back to 0.
	 */
	public static int refreshCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();
		
		Bundle bundle = this.getArguments();
		
		// Without arguments the inflated view is returned with no list, listeners or loading.
		if (bundle != null)
		{
			TextView titleTV = (TextView) mView.findViewById(R.id.title);		
			titleTV.setText("UPCOMING BIKES");			
	
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			// The "empty" view appears while the adapter has no rows, including before the first
			// page arrives.
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			// The first load passes refresh true, so it replaces any previous list and keeps the
			// scroll position at 0.
			new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
				{
					TextView tv;
					String iId, sName;
					
					// The id and name are read from the row's bike_id and bike_name text views, so
					// the list adapter must fill both views.
					tv = (TextView) view.findViewById(R.id.bike_id);
	            	iId = tv.getText().toString();
	            	
	            	tv = (TextView) view.findViewById(R.id.bike_name);
	            	sName = tv.getText().toString();
	            	
					Bundle bundle = new Bundle();
					
					bundle.putString("id", iId);
					bundle.putString("name", sName);										
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					BikeDetailFragment frag = new BikeDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			
			try
			{
				// When offline no scroll listener is attached, so only the first page is ever
				// requested.
				if (NetworkUtil.checkInternetConnection(cApplicationContext))
				{	
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext){
						@Override
						public void onLoadMore(int page, int totalItemsCount) 
						{
							// page here is the number supplied by EndlessScrollListener, which
							// hides the fragment's page field.
							new LoadList(cApplicationContext, page, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);							
						}					
					});				
				}
				else
				{	
			    	Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}
			}
			catch (Exception e)
			{
				
			}
		}		
		
		return mView;
	}
	private class LoadList extends AsyncTask<Void, Void, Void>
	{
    	private ProgressDialog dialog;
	    Context cContext;
	    /**
	     * Stays 0 for a refresh, so a reloaded list starts at the top.
	     */
	    int position = 0;
	    boolean refreshList;
	    int currentPage;
	    /**
	     * Set on the background thread when the fetch throws; onPostExecute then shows an error
	     * but still binds whatever list is held.
	     */
	    boolean failed;

	    public LoadList(Context context, int page, boolean refresh)
	    {
	    	cContext 		= context;
	    	currentPage 	= page;
	    	refreshList 	= refresh;	    	
	    }

	    @Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	        dialog 	= new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
	        if (refreshList == false)
	        {
	        	// Only the load-more path resets the shared counter.
	        	if (refreshCount == 1)
	        	{
	        		refreshCount = 0;	        		
	        	}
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
	    	try
	    	{	    		
		        // The first load always replaces the list, whatever refreshList says.
		        if (bikes_list == null)
		        {
		        	bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.UPCOMING);
		        }
		        else
		        {
		        	if (refreshList == true)
		        	{
						bikes_list = null;
						
						bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.UPCOMING);
		        	}
		        	else
		        	{
						// The append goes into a copy, and the field is reassigned only after the
						// new page arrives, so a failed fetch leaves the old list unchanged.
						ArrayList more = new ArrayList(bikes_list);
						more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.UPCOMING));
						bikes_list = more;
		        	}
		        }
	    	}
	    	catch (Exception e)
	    	{
	    		failed = true;
	    		
	    	}
	        
	        return null;
	    }
	    @Override
	    protected void onPostExecute(Void unused)
	    {
	    	super.onPostExecute(unused);
	    	
	    	try
	    	{
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
	    		if (failed)
	    		{
	    			Utils.showAlertDialog(cApplicationContext, "Error", "Could not load bikes. Please try again.", false);
	    		}
	    		// For a load-more, the last visible row is kept; for example, with rows 0 to 9 on
	    		// screen, position 9 after appending 10 items puts row 9 at the top of a 20-row
	    		// list.
	    		if (refreshList == false)
	    		{
	    			position = lvItems.getLastVisiblePosition();
	    		}
	    		
		        // A new adapter is built each time over the current bikes_list, which is why the
		        // scroll position must be restored just after.
		        myAdapter = new CustomBikeListAdapter(cApplicationContext, bikes_list);
		        lvItems.setAdapter(myAdapter);
		        
			    lvItems.setSelectionFromTop(position, 0);
		        myAdapter.notifyDataSetChanged();
		        
	    	}
	    	catch (Exception e)
	    	{
	    		
	    	}
	    }
	}
}
