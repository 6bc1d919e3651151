/*
 * Shows a paged list of news items filtered by purpose and vehicle type, and opens a detail screen
 * for a tapped row. onCreateView maps the argument strings to enums, starts a first LoadList and,
 * when online, installs a scroll listener that starts one LoadList per further page. Each LoadList
 * fetches rows on a pool thread into the shared news_details list, then rebuilds the adapter on
 * the UI thread.
 */
package com.dratevo;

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

import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.enums.ListPurpose;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.news.CustomNewsListAdapter;
import com.dratevo.include.news.NewsDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
	
	/**
	 * Holds the activity from the most recent onCreateView, and every LoadList started from
	 * this fragment uses it.
	 */
	private Context cApplicationContext;
		
	View mView = null;
	CustomNewsListAdapter myAdapter;
    ListView lvItems;
    /**
     * Rows loaded so far across all pages; null until the first fetch, and replaced by a new list
     * object on every load rather than changed in place.
     */
    ArrayList news_details;
    /**
     * Static, so shared by every instance; LoadList only ever clears it from 1 to 0 when loading a
     * further page.
     */
    public static int refreshCount = 0;
    
    /**
     * Raw argument strings, kept to be forwarded unchanged to the detail fragment; the enums below
     * are what the query receives, and a missing or unmatched string leaves its enum null.
     */
    String used_for, purpose;
    UsedFor usedFor;
    ListPurpose listPurpose;
	
	public NewsFragment(){}
	
	/**
	 * Only the first load reads this; later pages use the page number the scroll listener
	 * supplies.
	 */
	int page = 1;
	
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         mView = inflater.inflate(R.layout.fragment_news, container, false);
         cApplicationContext=getActivity();
         
         Bundle bundle = this.getArguments();
         if(bundle != null)
         {
        	 TextView title = (TextView) mView.findViewById(R.id.title);
        	 title.setText(bundle.getString("drawer_title"));
        	 used_for = bundle.getString("used_for");  
        	 purpose = bundle.getString("purpose");
             if("NEWS".equals(purpose)) {
            	 listPurpose = ListPurpose.NEWS;
             }
             else if("PRESS_RELEASE".equals(purpose))
            	 listPurpose = ListPurpose.PRESS_RELEASE;
             else if("UPCOMING".equals(purpose))
            	 listPurpose = ListPurpose.UPCOMING_VEHICLE;
             
             if("AUTO".equals(used_for))
            	 usedFor = UsedFor.AUTO;
             else if("BIKE".equals(used_for))
            	 usedFor = UsedFor.BIKE;
             else if("BUS".equals(used_for))
            	 usedFor = UsedFor.BUS;
             else if("CAR".equals(used_for))
            	 usedFor = UsedFor.CAR;
             else if("CYCLE".equals(used_for))
            	 usedFor = UsedFor.CYCLE;
             else if("TRACTOR".equals(used_for))
            	 usedFor = UsedFor.TRACTOR;
             else if("TRUCK".equals(used_for))
            	 usedFor = UsedFor.TRUCK;
         }
         
         lvItems = ((ListView) mView.findViewById(R.id.custom_list));
         lvItems.setEmptyView(mView.findViewById(R.id.empty));
         
         // refresh is true here, so any rows already held are discarded and the list is rebuilt
         // from this page.
         new LoadList(cApplicationContext, page, true, listPurpose, usedFor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         
         lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 			
 			@Override
 			public void onItemClick(AdapterView<?> a, View v,int position, long id) {
 				// The id and title are read back from the tapped row's own views, so the row
 				// layout must contain news_id and title text views.
 				String iId = ((TextView) v.findViewById(R.id.news_id)).getText().toString(); 
 				String sTitle = ((TextView) v.findViewById(R.id.title)).getText().toString(); 
 				
 				Bundle bundle = new Bundle();
 				bundle.putString("news_id", iId);
 				 bundle.putString("drawer_title", sTitle);
 				 bundle.putString("used_for", used_for);
 				 bundle.putString("purpose", purpose);
 				
 				// Create new fragment and transaction
 				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
 				NewsDetailFragment frag = new NewsDetailFragment();
 				frag.setArguments(bundle);
 				ft.replace(R.id.frame_container, frag);
 				ft.addToBackStack(null);
 				ft.commit();
 			}
 		});
         
       //Setup the endless scroll listener
         try{
         	// The connection is checked once, when the view is created; offline, no scroll
         	// listener is set, so only the first page is requested.
         	if(NetworkUtil.checkInternetConnection(cApplicationContext)){
         		lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
         			@Override
         			public void onLoadMore(int page, int totalItemsCount) {
         				new LoadList(cApplicationContext, page, false, listPurpose, usedFor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         			}
         		});
         	}else{
         		Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
         	}
         }catch(Exception e){
         }
         
         return mView;
    }
	
	 /**
	  * One background load: shows a spinner, fetches one page, merges it into news_details and
	  * rebinds the list.
	  */
	 private class LoadList extends AsyncTask<Void, Void, Void>{
		    Context cContext;
		    int currentPage;
		    boolean refreshNews;
		    UsedFor usedFor;
		    ListPurpose sPurpose;
		    
		    private ProgressDialog dialog;
		    // For maintaining scroll position
			int position = 0;
			
			public LoadList(Context context, int page, boolean refresh, ListPurpose sPurpose, UsedFor usedFor){
				cContext = context;
				currentPage = page;
				refreshNews = refresh;
				this.usedFor = usedFor;
				this.sPurpose = sPurpose;
			}
		    
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        dialog = new ProgressDialog(cContext);
		        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        if(!refreshNews){
		        	if(refreshCount == 1)
		        		refreshCount = 0;
				        dialog.setMessage("Loading, please wait...");
		        }else{
		        	dialog.setMessage("Loading, please wait...");
		        }
		        dialog.show();
		    }

		    @Override
		    protected Void doInBackground(Void... params){
		        try
		        {
		        	// Tasks on THREAD_POOL_EXECUTOR can run at the same time, so the check, fetch
		        	// and swap of news_details happen under a lock on the fragment, one task after
		        	// another.
		        	synchronized (NewsFragment.this) {
		        	if(news_details == null){
		        		news_details = NewsDatabaseUtil.getNewsListData(currentPage, 10, sPurpose, usedFor);
		        	}else
		        		if(refreshNews){
		        			news_details = null;
		        			news_details = NewsDatabaseUtil.getNewsListData(currentPage, 10, sPurpose, usedFor);
		        	}else{
		        		// Appending copies the held rows into a new list first; with 20 rows held
		        		// and a page returning 10, news_details becomes a new 30-row list while
		        		// the old 20-row list stays as it was.
		        		ArrayList combined = new ArrayList(news_details);
		        		combined.addAll(NewsDatabaseUtil.getNewsListData(currentPage, 10, sPurpose, usedFor));
		        		news_details = combined;
		        	}
		        	}
		        }
		        catch(Exception e)
		        {
		        	
		        }
		        // If the fetch throws, news_details keeps its previous value and onPostExecute
		        // rebinds that.
		        return null;
		    }

		    @Override
		    protected void onPostExecute(Void result)
		    {
		    	super.onPostExecute(result);
		    	try{
		    		if(!refreshNews)
		    			position = lvItems.getLastVisiblePosition();
		    		// A new adapter is built over the whole list each time, since news_details is
		    		// a new object after every load.
		    		myAdapter = new CustomNewsListAdapter(cContext, news_details);
		    		lvItems.setAdapter(myAdapter);
		    		lvItems.setSelectionFromTop(position, 0);
		            myAdapter.notifyDataSetChanged();
		            if(dialog.isShowing())
		            			dialog.dismiss();
		    	}catch(Exception e){}
		    }
		}

}
