/*
 * Shows a paged list of bikes, either all of them or a filtered search, loading ten rows at a time
 * off the main thread. onCreateView reads the purpose and, for a search, the filter values from
 * the arguments. It then starts a refresh load of page 1 and, when online, installs an endless
 * scroll listener for append loads with the same filters. Each LoadList task shows a progress
 * dialog, fetches in the background, and on the main thread rebuilds the adapter over the whole
 * shared bikes_list. Tapping a row opens BikeDetailFragment for that bike.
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

public class BikeListFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreateView; each load task uses it for its dialog, adapter
     * and alerts.
     */
    private Context cApplicationContext;
    public static int refreshCount = 0;
    View mView = null;
    CustomBikeListAdapter myAdapter;
    ListView lvItems;
    ArrayList bikes_list;
    /**
     * Values used when the list is not a search: no brand, model, colour or photo filter, and a
     * price range of 0 to 5000000, all passed as strings.
     */
    String purpose="", brand="", model="", sColor="", min_price="0", max_price="5000000", photo_available="";
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list, container, false);
        cApplicationContext = getActivity();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            TextView tvTitle = (TextView) mView.findViewById(R.id.title);
            tvTitle.setVisibility(View.GONE);
            // purpose decides which query every load runs; a missing key leaves it null, which is
            // handled like a non-search list.
            purpose=bundle.getString("purpose");
            // In search mode each filter comes from the arguments, and a missing key replaces its
            // default with null.
            if ("SEARCH".equals(purpose)){
                brand=bundle.getString("brand");
                model=bundle.getString("model");
                sColor=bundle.getString("color");
                min_price = bundle.getString("min_price");
                max_price = bundle.getString("max_price");
                photo_available = bundle.getString("photo_available");
            }

            lvItems = (ListView) mView.findViewById(R.id.custom_list);
            lvItems.setEmptyView(mView.findViewById(R.id.empty));
            // Load the first page of bikes in the background
            new LoadList(cApplicationContext,purpose,brand,model,sColor,min_price, max_price, photo_available,page, true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            lvItems.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String iId = ((TextView) view.findViewById(R.id.bike_id)).getText().toString();
                    String sName = ((TextView) view.findViewById(R.id.bike_name)).getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", iId);
                    bundle.putString("name", sName);
                    // used_for tells the detail screen the id refers to a bike; the latest-bikes
                    // list does not send it.
                    bundle.putString("used_for", "BIKE");

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment frag = new BikeDetailFragment();
                    frag.setArguments(bundle);
                    ft.replace(R.id.frame_container, frag);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            try {
                // Later pages are requested only if connectivity is present when the view is
                // created; otherwise only the first page can appear.
                if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                    lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext){
                        @Override
                        public void onLoadMore(final int page, final int totalItemsCount) {
                            // Each append passes the fragment's filter fields, so later pages use
                            // the same criteria as the first page.
                            new LoadList(cApplicationContext, purpose, brand, model, sColor, min_price, max_price, photo_available, page, false)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                } else {
                    Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            } catch (Exception e) {

            }

        }
        return mView;
    }

    private class LoadList extends AsyncTask<Void, Void, Void>
    {
        Context cContext;
        /**
         * position stays 0 for a refresh, so a refreshed list is shown from the top.
         */
        int currentPage, position=0;
        private ProgressDialog dialog;
        boolean refreshList;
        /**
         * Set only when the background fetch throws, and checked before anything else in
         * onPostExecute.
         */
        boolean loadFailed = false;
        /**
         * Copies of the filters taken at construction, so a running task is unaffected by later
         * changes to the fragment's fields.
         */
        String sPurpose, sBrand="", sModel="", sColor="", minPrice="0", maxPrice = "5000000", photoAvailable="";

        public LoadList(Context cContext, String sPurpose, String brand, String model, String sColor, String min_price,
                        String max_price, String photo_available, int currentPage, boolean refreshList)
        {
            this.cContext=cContext;
            this.sPurpose=sPurpose;
            this.sBrand=brand;
            this.sModel=model;
            this.sColor=sColor;
            this.minPrice=min_price;
            this.maxPrice=max_price;
            this.photoAvailable=photo_available;
            this.currentPage=currentPage;
            this.refreshList=refreshList;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            dialog = new ProgressDialog(cApplicationContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if(!refreshList) {
                if (refreshCount ==1){
                    refreshCount = 0;
                }
                dialog.setMessage("Please wait, loading more...");
            }else{
                dialog.setMessage("Please wait, loading...");
            }
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try {
                // Each branch chooses between the filtered query and the unfiltered ALL list by
                // sPurpose, always asking for ten rows of currentPage.
                if (bikes_list == null) {
                    if ("SEARCH".equals(sPurpose)){

                        bikes_list = BikeDatabaseUtil.filterNewBikeListData(currentPage, 10, sBrand, sModel, sColor, minPrice, maxPrice, photoAvailable);
                    }else {
                        bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL);
                    }
                } else if (refreshList) {
                    // A refresh clears the list before fetching, so if the fetch throws,
                    // bikes_list stays null and loadFailed is set.
                    bikes_list = null;
                    if ("SEARCH".equals(sPurpose)){
                        bikes_list = BikeDatabaseUtil.filterNewBikeListData(currentPage, 10, sBrand, sModel, sColor, minPrice, maxPrice, photoAvailable);
                    }else {
                        bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL);
                    }
                } else {
                    // An append builds a new list from the old rows plus the next page and only
                    // then assigns it, so a failure keeps the older rows.
                    ArrayList moreBikes = new ArrayList(bikes_list);
                    if ("SEARCH".equals(sPurpose)){
                        moreBikes.addAll(BikeDatabaseUtil.filterNewBikeListData(currentPage, 10, sBrand, sModel, sColor, minPrice, maxPrice, photoAvailable));
                    }else {
                        moreBikes.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL));
                    }
                    bikes_list = moreBikes;
                }
            } catch(Exception e) {
                loadFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try {
                // On failure the dialog is closed and an error alert is shown without touching the
                // adapter, so a failed append leaves the previous rows on screen.
                if (loadFailed) {
                    if(dialog.isShowing()){dialog.dismiss();}
                    Utils.showAlertDialog(cApplicationContext, "Error",
                            "Could not load bikes. Please try again.", false);
                    return;
                }
                if (!refreshList){
                    // The last visible row is recorded before the adapter is replaced. With 10
                    // rows loaded and row 9 last visible, the new 20-row list is scrolled so row 9
                    // is at the top.
                    position = lvItems.getLastVisiblePosition();
                }
                myAdapter = new CustomBikeListAdapter(cApplicationContext, bikes_list);
                lvItems.setAdapter(myAdapter);
                lvItems.setSelectionFromTop(position, 0);
                myAdapter.notifyDataSetChanged();
                // On success the dialog is closed only after the new adapter is set and scrolled
                // into place.
                if(dialog.isShowing()){dialog.dismiss();}
            } catch(Exception e) {

            }
        }
    }
}
