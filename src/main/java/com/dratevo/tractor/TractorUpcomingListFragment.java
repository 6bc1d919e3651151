/*
 * Shows upcoming tractors in a paged list. LoadList fetches one page from TractorDatabaseUtil on a
 * pool thread, then on the UI thread either replaces tractors_list (refresh) or appends to it
 * (load more), and rebuilds the adapter. The first page loads when the view is created. Later
 * pages load through an EndlessScrollListener, which is attached only if a connection exists at
 * that moment. Tapping a row opens TractorDetailFragment, with the id and name read from that
 * row's text views.
 */
package com.dratevo.tractor;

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
import com.dratevo.include.enums.ListType;
import com.dratevo.include.tractor.CustomTractorListAdapter;
import com.dratevo.include.tractor.TractorDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TractorUpcomingListFragment extends Fragment{
	View mView = null;
	private Context cApplicationContext;
	ListView lvItems;
	/**
	 * Rows shown so far, shared by every LoadList run. A refresh load replaces it, and a load-more
	 * run appends to it.
	 */
	ArrayList tractors_list;
	int page =1;
	/**
	 * Static, so it is shared by all instances. In this class its only use is being reset from 1
	 * to 0 when a load-more task starts.
	 */
	public static int refreshCount = 0;
	CustomTractorListAdapter myAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);		
		// A field holding the hosting activity, used for the dialogs and adapters.
		cApplicationContext = getActivity();
		Bundle bundle = getArguments();
		
		// Without arguments nothing is wired and the bare layout is returned. The first page
		// always loads with refresh true.
		if(bundle != null){
			
			((TextView)mView.findViewById(R.id.title)).setText("UPCOMING TRACTORS");
			
			lvItems=(ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1,
		                int arg2, long arg3) {

		            String iId = ((TextView) arg1.findViewById(R.id.tractor_id)).getText().toString();
		            String sName = ((TextView) arg1.findViewById(R.id.tractor_name)).getText().toString();
		            
		            Bundle bundle = new Bundle();
		            bundle.putString("id", iId);
		            bundle.putString("name", sName);
		        
		            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					TractorDetailFragment frag = new TractorDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();
					}
			});
		
			try{
				// If no connection exists when the view is created, no scroll listener is
				// attached, so only the first page ever loads and an alert is shown instead.
				if(NetworkUtil.checkInternetConnection(cApplicationContext))
				{
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
				
							@Override
							public void onLoadMore(int page, int totalItemsCount) {
								
								// This page is the listener's argument and shadows the field,
								// which stays 1.
								new LoadList(cApplicationContext, page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);					
							}
					});
				}
				else
				{
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
					"You don't have internet connection.", false);
				}		
			}catch(Exception e){}	
		}
		return mView;	
	}
	private class LoadList extends AsyncTask<Void, Void, Void>
	{ 
		Context cContext;
		int currentPage = 0;
		private ProgressDialog dialog;
		int position = 0;
		boolean refreshList;
		ArrayList fetched;
		Exception error;
		
		public LoadList(Context cContext, int page, boolean refresh) 
		{
			this.cContext = cContext;
			this.currentPage = page;
			this.refreshList = refresh;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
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
		protected Void doInBackground(Void... url)
		{
			try 
			{		
				// Every call passes a fixed page-size argument of 10. The page is only fetched
				// here; tractors_list is updated on the UI thread in onPostExecute.
				fetched = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.UPCOMING);
			}
			
			catch (Exception e) 
			{
				error = e;
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{		
			super.onPostExecute(result);
			
			try
			{
				// If the fetch threw, fetched is null and the current rows stay. The adapter is
				// still rebuilt, and the error alert follows below.
				if(fetched != null)
				{
					// Either reload the list or append the next page
					if(tractors_list == null || refreshList)
					{
						tractors_list = fetched;
					}
					else
					{
						tractors_list.addAll(fetched);
					}
				}
				// For load more, the last visible row is saved so that the new adapter can be
				// scrolled back to it. For example, with rows 0 to 9 shown and 9 last visible,
				// page 2 appends rows 10 to 19 and row 9 is placed at the top. A refresh keeps
				// position 0, which is the top of the list.
				if(!refreshList)
					position = lvItems.getLastVisiblePosition();
					
				myAdapter = new CustomTractorListAdapter(cApplicationContext, tractors_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				
				myAdapter.notifyDataSetChanged();
			}
			catch(Exception e)
			{
				error = e;
			}
			finally
			{
				// Runs in finally so the spinner closes even when building the adapter throws.
				if (dialog.isShowing()) 
				{
	                dialog.dismiss();
	            }
			}
			if(error != null)
			{
				Utils.showAlertDialog(cApplicationContext, "Error",
				"The tractor list could not be loaded.", false);
			}
		}
	}
}
