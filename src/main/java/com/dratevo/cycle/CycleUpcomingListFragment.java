/*
 * Shows upcoming cycles from CycleDatabaseUtil as a list paged ten at a time. onCreateView starts
 * page 1 and, when online, attaches an endless-scroll listener that loads further pages; each page
 * loads in a LoadList task on the thread pool. A refresh replaces cycles_list, while a later page
 * is appended to it, and a tapped row opens CycleDetailFragment with its id and name. The activity
 * is kept in a static field that the task and its dialogs use, and it is cleared when this view is
 * destroyed.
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

public class CycleUpcomingListFragment extends Fragment {
	
	View mView=null;
	/**
	 * Static, so it is shared across instances; onDestroyView clears it only if it still holds
	 * this fragment's own activity, which leaves a newer instance's value in place.
	 */
	private static Context cApplicationContext;
	
	ListView lvItems;
	int page = 1;
	public static int refreshCount = 0;
	ArrayList cycles_list;
	CustomCycleListAdapter myAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();
		// Without arguments nothing loads and no listeners are set; the title is fixed and is not
		// taken from drawer_title.
		if(bundle != null)
		{
			((TextView) mView.findViewById(R.id.title)).setText("UPCOMING CYCLES"); 
	
			lvItems = (ListView)mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));  
			
			// The first page loads whether or not the network check below passes.
			new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        
	        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	               // Reads the id and name back from the row's views, so the adapter's row layout
	               // must contain cycle_id and cycle_name.
	               String iId = ((TextView)arg1.findViewById(R.id.cycle_id)).getText().toString();
	               String sName = ((TextView)arg1.findViewById(R.id.cycle_name)).getText().toString();
				   Bundle bundle = new Bundle();
				   bundle.putString("id", iId);
				   bundle.putString("name", sName);
				   FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
				   CycleDetailFragment frag = new CycleDetailFragment();
				   frag.setArguments(bundle);
				   ft.replace(R.id.frame_container, frag);
			       ft.addToBackStack(null);
			       ft.commit();
	            }

	        });
	        
	        try{
	        	// Paging is attached only when online at creation; otherwise an alert shows and
	        	// only page 1 is ever requested. Exceptions in this block are swallowed.
	        	if(NetworkUtil.checkInternetConnection(cApplicationContext)){
	        		lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext)
			        {
			            @Override
			            public void onLoadMore(int page, int totalItemsCount)
			            {    
			                new LoadList(cApplicationContext, page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			            }
	
			        });
		        }else{
		        	Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
		        }
	        }catch(Exception e){
	        	
	        }
		}
		
		return mView;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void>
    { 
		private ProgressDialog dialog;
		Context cContext;
		/**
		 * position stays 0 for a refresh, so the list opens at the top.
		 */
		int currentPage, position = 0;
		boolean refreshList;
		ArrayList fetched;
		Exception error;
		
		public LoadList(Context cContext, int currentPage, boolean refreshList){
			this.cContext = cContext;
    		this.currentPage = currentPage; 
    		this.refreshList = refreshList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if(!refreshList){
				if(refreshCount==1){
					refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");	
			}else{
				dialog.setMessage("Please wait, loading...");
			}
			
			dialog.show();
		}
		
		@Override
	    protected Void doInBackground(Void... params)
	    {    
			try{
				// A failure is kept in error for onPostExecute and leaves fetched null, so the
				// list keeps the rows it already had.
				fetched = CycleDatabaseUtil.getCycleListData(currentPage, 10, ListType.UPCOMING);
			}catch(Exception e){
				error = e;
				
			}
			
			return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void result)
	    {
	    	super.onPostExecute(result);
	    	
	    	try{
	    		if(fetched!=null){
	    			if(cycles_list==null || refreshList)
	    				cycles_list = fetched;
	    			else
	    				cycles_list.addAll(fetched);
	    		}
		        if(!refreshList){
		        	// For a later page, the last visible row is recorded and restored after the
		        	// new adapter is set. For example, row 9 of page 1 moves to the top once rows
		        	// 10 to 19 arrive.
		        	position = lvItems.getLastVisiblePosition();
		        } 
		
		        myAdapter = new CustomCycleListAdapter(cApplicationContext,cycles_list);
		    	lvItems.setAdapter(myAdapter);
	
		       
		        lvItems.setSelectionFromTop(position, 0);
		        myAdapter.notifyDataSetChanged();
		        
				// The dialog is dismissed before any failure alert is shown.
				if (dialog.isShowing()) { 
				    dialog.dismiss(); 
				}
				if(error!=null){
					Utils.showAlertDialog(cApplicationContext, "Loading Failed", "The cycle list could not be loaded.", false);
				}
	    	}catch(Exception e){
	    		
	    	}
	    } 
    }
}
