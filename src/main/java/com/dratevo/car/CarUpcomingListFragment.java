/*
 * Shows a paged list of upcoming cars in a ListView and opens a detail screen for the tapped row.
 * The first page is loaded when the view is created; further pages load on scroll, but only if a
 * connection was present at that moment. Each LoadList task fetches one page of ten off the UI
 * thread, then on the UI thread either replaces or extends the shared cars_list and rebuilds the
 * adapter. The static context field is shared by the fragment and every task and is set before any
 * task starts.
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

public class CarUpcomingListFragment extends Fragment{

	View mView = null;
	CustomCarListAdapter myAdapter;
	int page = 1;
	ArrayList cars_list;
	ListView lvItems;
	/**
	 * Holds the hosting activity; it is static so tasks still running after the view is gone read
	 * whatever value is current.
	 */
	private static Context cApplicationContext;
	public static int refreshCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = this.getArguments();
		
		// With no arguments the inflated layout is returned with no title, no list setup and no
		// load.
		if (bundle != null) 
		{
			
			((TextView) mView.findViewById(R.id.title)).setText("UPCOMING CARS");
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);  
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			// Page 1 with refresh true, so onPostExecute replaces any earlier list instead of
			// appending to it.
			new LoadList(cApplicationContext,page,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			    @Override
			    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			        long arg3) {                     

			    	// The id and name are read back from the row's own text views, so the row
			    	// layout must contain car_id and car_name.
			    	String iId = (String) ((TextView)arg1.findViewById(R.id.car_id)).getText().toString();
			    	String sName = (String) ((TextView)arg1.findViewById(R.id.car_name)).getText().toString();
				    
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
			
			try
			{	
		        if(NetworkUtil.checkInternetConnection(cApplicationContext)){			    	
				
					// The page number comes from the scroll listener and shadows the page field;
					// refresh false makes the result append.
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
				
					    @Override
					    public void onLoadMore(int page, int totalItemsCount) {
					        // Triggered only when new data needs to be appended to the list
					    	new LoadList(cApplicationContext,page,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);				        
				
					    }					    
				    });
				}
				else{
					Utils.showAlertDialog(cApplicationContext,"No Internet Connection","You don't have internet connection.", false);						
				}
				
			}
			catch(Exception ex)
			{
				
			}
		}
				
		
		
		return mView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only when it still points at this fragment's activity, so a newer instance's
		// context is left in place.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		private ProgressDialog dialog;
		int currentPage;
		 int position = 0;
		 boolean refreshList;
		 ArrayList fetched;
		 Exception error;
		
		public LoadList(Context con, int page, boolean refresh)
		{
			cContext = con;
			currentPage = page;
			refreshList = refresh;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// A load-more call also resets refreshCount from 1 to 0; any other value is left as it
			// is.
			if(!refreshList)
			{
				
				if(refreshCount == 1)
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
		protected Void doInBackground(Void... params) {
			
			// A failure is kept in error rather than thrown, so onPostExecute can report it on the
			// UI thread.
			try
			{
			
				// The page is fetched here and merged into cars_list on the UI thread.
				fetched = CarDatabaseUtil.getCarListData(currentPage, 10,ListType.UPCOMING);
				
			}
			catch(Exception ex)
			{
				error = ex;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try
			{
				if(error != null)
				{
					Utils.showAlertDialog(cApplicationContext,"Error","Unable to load the car list.", false);
				}
				else if(cars_list == null || refreshList)
				{
					//set data from new refreshed list
					cars_list = fetched;
				}
				else
				{
					//append data when loading more on scroll
					cars_list.addAll(fetched);
				}
				
				// Read before setAdapter, which resets the scroll; for example, if row 9 was last
				// visible, row 9 is put at the top after the next page is added, while a refresh
				// keeps position 0.
				if(!refreshList)
					position = lvItems.getLastVisiblePosition();
				
				// A new adapter is built over the whole list each time rather than only notifying
				// the old one.
				myAdapter = new CustomCarListAdapter(cApplicationContext, cars_list);
				lvItems.setAdapter(myAdapter);
				
				lvItems.setSelectionFromTop(position, 0);
				
				myAdapter.notifyDataSetChanged();
				
				if(dialog.isShowing())
					dialog.dismiss();
				
			}
			catch(Exception ex)
			{
				
			}
			
		}
	}
}
