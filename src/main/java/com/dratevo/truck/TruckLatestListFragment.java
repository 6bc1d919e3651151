/*
 * Shows the latest trucks as a list that grows as the user scrolls, loading ten rows per page in
 * the background. When the fragment has arguments, onCreateView starts the first load for page 1,
 * makes a tapped row open a TruckDetailFragment and, if the device is online, installs a scroll
 * listener that starts later loads. Each LoadList shows a progress dialog and fetches one page off
 * the main thread into the shared trucks_list field. It then rebuilds the adapter on the main
 * thread and restores the scroll position.
 */
package com.dratevo.truck;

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
import com.dratevo.include.truck.CustomTruckListAdapter;
import com.dratevo.include.truck.TruckDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TruckLatestListFragment extends Fragment {
        /**
         * Per instance, so this fragment and its LoadList tasks read the activity set by its own
         * most recent onCreateView.
         */
        private Context cApplicationContext;
        ArrayList trucks_list;
        /**
         * Only the first load uses this value; later page numbers come from the scroll listener's
         * onLoadMore.
         */
        int page = 1;
        CustomTruckListAdapter myAdapter;
        ListView lvItems;
        /**
         * Static, so one value is shared by every instance of this fragment; the only code here
         * that writes it resets it from 1 to 0 when a load-more task starts.
         */
        public static int refreshCount = 0;
        View mView = null;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
                mView = inflater.inflate(R.layout.fragment_list, container, false);
                cApplicationContext = getActivity();
                Bundle bundle = getArguments();
                // Without arguments the inflated view is returned as is: no title, no list wiring
                // and no load.
                if(bundle!=null){
                    ((TextView)mView.findViewById(R.id.title)).setText("LATEST TRUCKS");
                    lvItems =(ListView)mView.findViewById(R.id.custom_list);
                    lvItems.setEmptyView(mView.findViewById(R.id.empty));
                    // Page 1 with refresh set, so doInBackground replaces any existing list
                    // instead of appending to it.
                    new LoadList(cApplicationContext, page,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

                    lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {

                            // The id and name are read back from the tapped row's text views, so
                            // the detail fragment gets whatever the adapter rendered in that row.
                            String iId = ((TextView) arg1.findViewById(R.id.truck_id))
                                    .getText().toString();
                            String sName = ((TextView) arg1.findViewById(R.id.truck_name))
                                    .getText().toString();

                            Bundle bundle = new Bundle();
                            bundle.putString("id", iId);
                            bundle.putString("name", sName);
                            FragmentTransaction ft = getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction();
                            Fragment frag = new TruckDetailFragment();
                            frag.setArguments(bundle);
                            ft.replace(R.id.frame_container, frag);
                            // Putting the transaction on the back stack lets Back return to this
                            // list.
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    });

                    try {
	
	            // The scroll listener is installed only if the device is online when the view is
	            // created; offline, page 1 is still requested but scrolling loads nothing more.
	            if (NetworkUtil.checkInternetConnection(cApplicationContext)){
	                    lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
	                        @Override
	                        public void onLoadMore(int page, int totalItemsCount) {
	                            new LoadList(cApplicationContext, page,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	                        }
	                    });
			
		           }
		           else{
		           	Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
		  	  		"You don't have internet connection.", false);
		           }
		    }catch (Exception e){}
                    
                }
          return mView;
        }
 
        private class LoadList extends AsyncTask<Void,Void,Void> {
            int position = 0;
            int currentPage;
            /**
             * True for the first load, which replaces the list; false for scroll loads, which
             * append a page.
             */
            boolean refreshList;
            private ProgressDialog dialog;
            Context cContext;
            public LoadList(Context cContext, int page,boolean preload) {
                this.cContext = cContext;
                this.currentPage = page;
                this.refreshList = preload;
            }
            @Override
            protected void onPreExecute(){
                super.onPreExecute();
                // Built from the fragment's stored activity rather than cContext.
                dialog = new ProgressDialog(cApplicationContext);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if(!refreshList){
  					if(refreshCount==1){
					    refreshCount = 0;
					}
                    dialog.setMessage("Please wait, loading more...");
                }else {
                    dialog.setMessage("Please wait, loading...");
                }
                dialog.show();

            }
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (trucks_list == null) {
                        trucks_list  = TruckDatabaseUtil.getTruckListData(currentPage, 10,ListType.LATEST);
                    } else if(refreshList){
                        trucks_list = null;
                        trucks_list = TruckDatabaseUtil.getTruckListData(currentPage, 10,ListType.LATEST);
                    } else{
                        // Appends into a copy and then swaps the field, so the list held by the
                        // adapter on screen is not changed from this background thread; e.g. 10
                        // existing rows plus page 2 give a new 20-row list.
                        ArrayList more = new ArrayList(trucks_list);
                        more.addAll(TruckDatabaseUtil.getTruckListData(currentPage, 10,ListType.LATEST));
                        trucks_list = more;
                    }
                }catch (Exception e) {}
                return null;
            }

            @Override
            protected void onPostExecute(Void result){
                super.onPostExecute(result);
                	try {
		                if(!refreshList){
		                    // Captured before the adapter is replaced, because setAdapter returns
		                    // the list to the top; e.g. with rows 0 to 9 visible, position becomes
		                    // 9 and row 9 is shown at the top of the new 20-row list.
		                    position = lvItems.getLastVisiblePosition();
		                }
		
		                // A fresh adapter is built for every load, over whatever trucks_list holds
		                // at this point.
		                myAdapter  = new CustomTruckListAdapter(cApplicationContext, trucks_list);
		                lvItems.setAdapter(myAdapter);
		                lvItems.setSelectionFromTop(position, 0);
		                myAdapter.notifyDataSetChanged();
		                if(dialog.isShowing()){
		                    dialog.dismiss();
		                }
                	}catch (Exception e) {}
            }
        }
}
