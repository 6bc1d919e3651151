/*
 * Shows a paged list of dealers for one brand and vehicle type, both taken from the fragment's
 * arguments. onCreateView sets the title and starts a LoadList task for the first page. When the
 * device is online, a scroll listener starts further LoadList tasks for later pages. Each task
 * shows a progress dialog and fetches ten rows in the background into the shared dealers_list
 * field. Back on the UI thread it builds a fresh adapter and restores the scroll position. A
 * refresh replaces the list, while a load-more appends to it.
 */
package com.dratevo.dealer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.dealer.CustomDealerListAdapter;
import com.dratevo.include.dealer.DealerDatabaseUtil;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class DealersFragment extends Fragment {

    /**
     * Holds the hosting activity from getActivity rather than the application context, which the
     * progress and alert dialogs need to attach to a window.
     */
    private Context cApplicationContext;

    View	mView = null;

    ListView 					lvItems;
    CustomDealerListAdapter		myAdapter;
    /**
     * Raw list shared by every LoadList task: null until the first load succeeds, written in
     * doInBackground and read in onPostExecute.
     */
    ArrayList 					dealers_list;

    /**
     * Static, so its value is shared by every instance of this fragment; LoadList only ever sets
     * it back to 0 when it is 1.
     */
    public static int refreshCount = 0;
    /**
     * Page number for the first load only; later pages use the page number the scroll listener
     * passes to onLoadMore.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dealers, container, false);

        cApplicationContext = getActivity();

        // Get the arguments that were supplied when
		// the fragment was instantiated
        final Bundle args = getArguments();

        // Without arguments the inflated layout is returned with no title, no list setup and no
        // load.
        if(args != null) {
			// Retrieve the values
            final String usedFor = args.getString("used_for");
            final String brandId = args.getString("brand_id");
            final String brand = args.getString("brand");

            final TextView title  = (TextView)mView.findViewById(R.id.title);
            // The "brand" argument is required here, since calling toUpperCase on a missing value
            // throws NullPointerException.
            title.setText("DEALERS OF "+brand.toUpperCase());

            lvItems = (ListView) mView.findViewById(R.id.custom_list);

            // The empty view is shown whenever the list's adapter has no rows, including before
            // the first load finishes.
            lvItems.setEmptyView(mView.findViewById(R.id.empty));

            // The first load passes refreshList true, so any list already held is replaced. The
            // thread-pool executor lets it run in parallel with load-more tasks.
            new LoadList(cApplicationContext, page, true, usedFor, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                }
            });

            // Setting up Endless View
            try{
                // The endless-scroll listener is installed only if the device is online at
                // creation time; otherwise an alert is shown and only the first page is ever
                // requested.
                if(NetworkUtil.checkInternetConnection(cApplicationContext)){
                    lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            // Asynchronous task to fetch the next page of data from server and show in ListView
                            new LoadList(cApplicationContext, page, false, usedFor, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }
                else{
                    Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            } catch(Exception ignored){ }
        }

		return mView;
	}

    /**
     * Loads one page of dealers in the background and rebuilds the list adapter when done;
     * refreshList selects replace or append.
     */
    private class LoadList extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context cContext;
        int currentPage;
        boolean refreshList;
        UsedFor usedFor;
        String brandId;
        /**
         * Scroll target after reloading: it stays 0 for a refresh, which jumps to the top, and is
         * set to the last visible row for a load-more.
         */
        int position = 0;
        boolean loadFailed = false;

        public LoadList(Context cContext, int currentPage, boolean refreshList, String usedFor, String brandId) {
            this.brandId = "0";
            this.cContext = cContext;
            this.currentPage = currentPage;
            this.refreshList = refreshList;

            // The type string maps to the matching UsedFor constant, so "CAR" gives UsedFor.CAR.
            // Null or any other string leaves usedFor null, and that null is passed to the query.
            if("AUTO".equals(usedFor)) this.usedFor = UsedFor.AUTO;
            else if("BIKE".equals(usedFor)) this.usedFor = UsedFor.BIKE;
            else if("BUS".equals(usedFor)) this.usedFor = UsedFor.BUS;
            else if("CAR".equals(usedFor)) this.usedFor = UsedFor.CAR;
            else if("CYCLE".equals(usedFor)) this.usedFor = UsedFor.CYCLE;
            else if("TRACTOR".equals(usedFor)) this.usedFor = UsedFor.TRACTOR;
            else if("TRUCK".equals(usedFor)) this.usedFor = UsedFor.TRUCK;

            this.brandId = brandId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(cApplicationContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            if(!refreshList){
                if(refreshCount == 1){
                    refreshCount = 0;
                }
                dialog.setMessage("Please wait, loading more...");
            }
            else{
                dialog.setMessage("Please wait, loading...");
            }
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Three cases: first load, refresh (replace), or load-more (append). Each requests
                // 10 rows for currentPage.
                if(dealers_list == null){
                    dealers_list = DealerDatabaseUtil.getDealerListData(currentPage, 10, brandId, usedFor);
                }
                else{
                    if(refreshList){
                        dealers_list = null;
                        dealers_list = DealerDatabaseUtil.getDealerListData(currentPage, 10, brandId, usedFor);
                    }
                    else{
                        // Appends to a copy and then swaps the reference, so the list object held
                        // before this call is never modified off the UI thread. For example, 10
                        // rows plus a page of 10 gives 20.
                        ArrayList more = new ArrayList(dealers_list);
                        more.addAll(DealerDatabaseUtil.getDealerListData(currentPage, 10, brandId, usedFor));
                        dealers_list = more;
                    }
                }
            } catch(Exception e){
                // On failure dealers_list keeps its previous value for an append, but stays null
                // after a failed first load or refresh. The flag makes onPostExecute show an
                // alert.
                loadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (loadFailed) {
                Utils.showAlertDialog(cApplicationContext, "Error",
                        "Unable to load dealers. Please try again.", false);
            }

            try{
                if(!refreshList){
                    // Captured before setAdapter, which resets the list's scroll state, so a
                    // load-more lands on the row the user last saw.
                    position = lvItems.getLastVisiblePosition();
                }

                // A new adapter is built on each load rather than updating the old one, and
                // setSelectionFromTop then restores the scroll position.
                myAdapter = new CustomDealerListAdapter(cApplicationContext, dealers_list);
                lvItems.setAdapter(myAdapter);
                lvItems.setSelectionFromTop(position, 0);
                myAdapter.notifyDataSetChanged();
            } catch(Exception ignored){ }
        }
    }
}
