/*
 * Shows the full truck list, with the title hidden, as a list that grows as the user scrolls, ten
 * rows per page. When arguments are present, onCreateView starts the first load for page 1, makes
 * a tapped row open a TruckDetailFragment and, if online, installs a scroll listener that requests
 * later pages. Each LoadList shows a progress dialog and fetches one page in the background into
 * its own fetched field. Then, on the main thread, it merges that page into the shared
 * trucks_list, rebuilds the adapter and keeps the scroll position.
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

public class TruckListFragment extends Fragment {
        /**
         * Held per instance, so every LoadList of this fragment shares the activity stored by its
         * onCreateView.
         */
        private Context cApplicationContext;
        ArrayList trucks_list;
        /**
         * Only the first load uses this; the scroll listener supplies later page numbers.
         */
        int page = 1;
        CustomTruckListAdapter myAdapter;
        ListView lvItems;
        /**
         * Static, so it is shared by all instances of this fragment; the code here only resets it
         * from 1 to 0 when a load-more task starts.
         */
        public static int refreshCount = 0;
        View mView = null;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
                mView = inflater.inflate(R.layout.fragment_list, container, false);
                cApplicationContext = getActivity();
                Bundle bundle = getArguments();
                // Without arguments the view is returned with no list wiring and no load started.
                if(bundle!=null){
                    ((TextView)mView.findViewById(R.id.title)).setVisibility(View.GONE);
                    lvItems =(ListView)mView.findViewById(R.id.custom_list);
                    lvItems.setEmptyView(mView.findViewById(R.id.empty));
                    // The refresh flag makes onPostExecute replace trucks_list with this first
                    // page.
                    new LoadList(cApplicationContext, page,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

                    lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {

                            // The row's own text views supply the id and name passed to the detail
                            // fragment.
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
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    });

                    try {

                        // The listener is installed only if the device is online at creation;
                        // offline, page 1 is still requested but scrolling triggers nothing.
                        if (NetworkUtil.checkInternetConnection(cApplicationContext)){
                            lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount) {
                                    new LoadList(cApplicationContext, page,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                                }
                            });

                        }else{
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
            boolean refreshList;
            /**
             * Holds this task's page until onPostExecute; it stays null if the fetch threw.
             */
            ArrayList fetched;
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
                    // Only fetches here, leaving the shared list untouched off the main thread.
                    fetched = TruckDatabaseUtil.getTruckListData(currentPage, 10,ListType.ALL);
                }catch (Exception e) {}
                return null;
            }

            @Override
            protected void onPostExecute(Void result){
                super.onPostExecute(result);
                try {
                    // The first load or a refresh takes the fetched page as it is; e.g. a first
                    // load of 10 rows sets trucks_list to those 10.
                    if (trucks_list == null || refreshList) {
                        trucks_list = fetched;
                    } else if (fetched != null) {
                        // Appends in place on the main thread; a null page leaves the list
                        // unchanged, while 10 rows plus a second page of 10 become 20.
                        trucks_list.addAll(fetched);
                    }
                    if(!refreshList){
                         // Taken before setAdapter returns the list to the top, so the last
                         // visible row (e.g. 9) is shown at the top again; first loads keep
                         // position 0.
                         position = lvItems.getLastVisiblePosition();
                    }

                    // A new adapter is built each time over the merged list.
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
