/*
 * Shows all autos as a paged list that grows as the user scrolls, with the title view hidden, and
 * opens a detail screen for a tapped row. When arguments were supplied, onCreateView starts a
 * LoadList for page 1 in refresh mode. If a connection is present, it also attaches an
 * EndlessScrollListener whose onLoadMore starts a LoadList in append mode for the page it is
 * given. Each LoadList fetches ten rows off the main thread and records a thrown error in its
 * failed flag. Then, on the main thread, it merges the rows into the shared autos_list, rebuilds
 * the adapter and restores the scroll position.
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

public class AutoListFragment extends Fragment {

View mView = null;
private Context cApplicationContext;
/**
 * Static and so shared across every instance of this fragment; only a load-more task touches it,
 * resetting 1 to 0.
 */
public static int refreshCount = 0;
ListView lvItems;
ArrayList autos_list;
CustomAutoListAdapter myAdapter;
int page = 1;	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list, container, false);
        cApplicationContext = getActivity();
        Bundle args = getArguments();
        // Without arguments the layout is returned with no list loaded and no listeners set.
        if (args != null) {
        ((TextView)mView.findViewById(R.id.title)).setVisibility(View.GONE);
		lvItems = (ListView) mView.findViewById(R.id.custom_list);
		lvItems.setEmptyView(mView.findViewById(R.id.empty));
		new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {								
				String iId = ((TextView) view.findViewById(R.id.auto_id)).getText().toString();
				String sName = ((TextView) view.findViewById(R.id.auto_name)).getText().toString();																								                         


				Bundle args = new Bundle();
				args.putString("id", iId);
				args.putString("name", sName);	

				// Replaces whatever fragment sits in frame_container with the detail screen,
				// passing the tapped row's id and name as arguments.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				AutoDetailFragment frag = new AutoDetailFragment();
				frag.setArguments(args);
				ft.replace(R.id.frame_container, frag);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
		try {
			//check if you are connected or not
			if(NetworkUtil.checkInternetConnection(cApplicationContext)){
				lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
		            		    	
		            @Override
		            public void onLoadMore(int page, int totalItemsCount) {
		            	// The listener supplies the page number, so the fragment's page field only
		            	// seeds the first load.
		            	new LoadList(cApplicationContext, page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		            }
			
				});
			}
			else{
				Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);		 
			}
		}
		catch(Exception e){
		}
        }
        return mView;
    }
	
	private class LoadList extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog;
		Context cContext;
		int currentPage;		
		boolean refreshList;
		int position = 0;
		ArrayList pageData;
		/**
		 * Set only in doInBackground and read only in onPostExecute, which AsyncTask runs on the
		 * main thread after the background work ends.
		 */
		boolean failed = false;
		 
		public LoadList(Context context, int page, boolean rList){			
			cContext = context;          
			currentPage = page;			
			refreshList = rList;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!refreshList) {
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
						
				// A fetch error is reported in onPostExecute; autos_list itself is only changed
				// there, on the main thread.
				pageData = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.ALL);
			}
			catch(Exception e){
				failed = true;
			}
		return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			try {
				if (failed) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					Utils.showAlertDialog(cApplicationContext, "Error", "The list could not be loaded.", false);
					return;
				}
				// The first load or a refresh takes the fetched list itself as autos_list;
				// otherwise the page is appended, for example 10 rows held plus page 2's 10 gives
				// 20.
				if (autos_list == null || refreshList) {
					autos_list = pageData;
				} else {
					autos_list.addAll(pageData);
				}
				if (!refreshList) {
					// This is read before the adapter is replaced, so the row the user last saw
					// can be shown again after appending.
					position = lvItems.getLastVisiblePosition();
				}
			    
			    myAdapter = new CustomAutoListAdapter(cApplicationContext, autos_list);	
			    lvItems.setAdapter(myAdapter);
			    // An offset of 0 puts that row at the very top of the list; for a refresh,
			    // position is 0, so the list starts from its first row.
			    lvItems.setSelectionFromTop(position, 0);
			    myAdapter.notifyDataSetChanged();

			    if(dialog.isShowing()){
				    dialog.dismiss();
			    }
			}
			catch(Exception e){}
		}		 
	}
}
