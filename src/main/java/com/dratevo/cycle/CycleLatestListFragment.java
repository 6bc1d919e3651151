/*
 * Shows the LATEST list of cycles ten at a time and opens a CycleDetailFragment for a tapped row.
 * onCreateView starts a LoadList for page 1 and, if a connection is found, attaches an
 * EndlessScrollListener that starts one LoadList for each further page. Each LoadList fetches on a
 * background thread into cycles_list or nextPage. Then, on the UI thread, it appends any new page,
 * rebuilds the adapter and restores the scroll position. The static cApplicationContext is shared
 * by the fragment, its tasks and its listeners, and is cleared in onDestroyView.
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

public class CycleLatestListFragment extends Fragment {

	/**
	 * Static, so it is shared by every instance and outlives this one; onDestroyView clears it
	 * only while it still holds this fragment's activity.
	 */
	private static Context cApplicationContext; 

	/**
	 * Public and shared across instances; LoadList sets it back to 0 when a load-more starts while
	 * it equals 1, and changes it in no other way.
	 */
	public static int refreshCount = 0;

	ArrayList cycles_list;
	ListView lvItems;
	View mView = null;
	CustomCycleListAdapter myAdapter;
	/**
	 * Only read, as the first page number; later page numbers come from the scroll listener's own
	 * page argument.
	 */
	int page = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = this.getActivity();		

		Bundle bundle = getArguments();
		// Without arguments the inflated view is returned with no list set up and nothing loaded.
		if (bundle != null) {

			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText("LATEST CYCLES");
			lvItems = (ListView) mView.findViewById(R.id.custom_list);

			//Set Empty Item If No data.
			lvItems.setEmptyView((View) mView.findViewById(R.id.empty));

			// The first page loads whatever the connection check below finds; the thread pool lets
			// this task run alongside other AsyncTasks instead of queuing behind them.
			LoadList loadList = new LoadList(cApplicationContext, page, true);
			loadList
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(				        
						AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

					// Id and name are read back from the tapped row's TextViews rather than from
					// cycles_list, so they are whatever the adapter rendered.
					String iId = ((TextView)arg1.findViewById(R.id.cycle_id)).getText().toString();						
					String sName = ((TextView)arg1.findViewById(R.id.cycle_name)).getText().toString();

					Bundle bundle = new Bundle();							
					//Pass the cycle id and name to create a detail page
					bundle.putString("id", iId);
					bundle.putString("name", sName);

					// Create new fragment and transaction
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					CycleDetailFragment frag = new CycleDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					// Adding to the back stack lets Back return to this list.
					ft.addToBackStack(null);
					// Commit the transaction
					ft.commit();				        	
				}
			});

			//Check internet connection
			try {
				// Infinite scrolling is wired only when a connection exists at creation; otherwise
				// only the first page loads and an alert is shown.
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					//Load more data as you scroll down to the end of list view page.
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {	
							LoadList loadList = new LoadList(cApplicationContext, page, false);
							loadList
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});
				} else {
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}
			} catch (Exception ex) {

			}

		}
		return mView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Comparing with getActivity keeps the context of a newer instance whose onCreateView ran
		// before this view was torn down.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	//Load list data in background
	private class LoadList extends AsyncTask<Void, Void, Void>{

		Context cContext;
		int currentPage;
		/**
		 * True for the first page, so doInBackground replaces cycles_list and the list stays
		 * positioned at the top.
		 */
		boolean refreshList;
		int position = 0;
		private ProgressDialog dialog;
		/**
		 * Holds a load-more page until onPostExecute appends it on the UI thread.
		 */
		ArrayList nextPage;

		public LoadList(Context context, int currentPage, boolean refreshList){
			this.cContext = context;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
		}

		@Override
		protected void onPreExecute() {		

			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			if (!refreshList){            	

				//Reset the refresh count
				if (refreshCount == 1) {
					refreshCount = 0;
				}					

				dialog.setMessage("Please wait, loading more...");				

			} else {
				dialog.setMessage("Please wait, loading...");
			}

			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {	

			try {
				// A missing list or a refresh replaces cycles_list; a load-more fetches into
				// nextPage, so cycles_list is only extended on the UI thread. If page 1 and page 2
				// each return 10 items, the list ends with 20.
				if (cycles_list == null) {
					cycles_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.LATEST);
				} else if (refreshList) {
					cycles_list = null;
					cycles_list = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.LATEST);
				} else {
					nextPage = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.LATEST);
				}				


			} catch(Exception e){
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void result) { 

			super.onPostExecute(result);

			try { 

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// A first load that yields nothing leaves cycles_list null; the dialog is
				// dismissed above, so returning here leaves no spinner behind.
				if (cycles_list == null) {
					Utils.showAlertDialog(cApplicationContext, "Error", "Unable to load the cycle list.", false);
					return;
				}

				if (nextPage != null) {
					cycles_list.addAll(nextPage);
				}

				//** Setting the current cursor position **//
				if (!refreshList) {
					// This is read before the adapter is swapped. If row 9 was the last visible
					// row, setSelectionFromTop below puts row 9 at the top of the rebuilt list.
					position = lvItems.getLastVisiblePosition();	            		  	                   	
				}

				// A new adapter is built over the whole list each time instead of updating the old
				// one.
				myAdapter = new CustomCycleListAdapter(cApplicationContext, cycles_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);

				// Notify the adapter that the data has changed.
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			} catch (Exception ex) {


			}
		}		
	}
}
