/*
 * Shows one brand's used tractors as a paged list that grows as the user scrolls, with loading
 * done off the UI thread by the inner task. onCreateView reads the brand and purpose from the
 * arguments and starts a first load of page 1 with refresh set. It also installs an endless-scroll
 * listener that starts further loads with refresh cleared. Each load fetches ten rows, either the
 * signed-in user's own listings or the brand's listings, and replaces or extends the fragment's
 * list. The adapter is then rebuilt while the scroll position is kept, and tapping a row opens the
 * contact screen for that tractor.
 */
package com.dratevo.tractor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratevo.ContactSellerFragment;
import com.dratevo.R;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.tractor.CustomTractorUsedListAdapter;
import com.dratevo.include.tractor.TractorDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TractorUsedByBrandsFragment extends Fragment {
    View mView = null;
    String purpose = "";
    int page = 1;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView sets it and
     * onDestroyView clears it.
     */
    private static Context cApplicationContext;
    /**
     * Static so that the static displayInterstitial can reach it; it is created, and an ad
     * requested, each time the view is built.
     */
    private static InterstitialAd interstitial;
    ListView lvItems;
    CustomTractorUsedListAdapter myAdapter;
    /**
     * Raw list of rows from TractorDatabaseUtil; null until the first load, which makes that load
     * fetch rather than append.
     */
    ArrayList tractors_list;
    /**
     * Public and static, so every instance shares it; a load-more task resets it from 1 to 0.
     */
    public static int refreshCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_list, container, false);

        cApplicationContext = getActivity();
        interstitial = new InterstitialAd(cApplicationContext);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        Bundle bundle = getArguments();
        if (bundle != null) {

            purpose = bundle.getString("purpose");
            String used_for = bundle.getString("used_for");
            // Final so the anonymous scroll listener below can pass it to each later load.
            final String brandId = bundle.getString("brand_id");
            String brand = bundle.getString("brand");

            TextView title = (TextView) mView.findViewById(R.id.title);
            // The "brand" argument must be non-null, since toUpperCase is called on it directly;
            // "abc" gives "ABC USED TRACTORS".
            title.setText(brand.toUpperCase() + " USED TRACTORS");

            lvItems = (ListView) mView.findViewById(R.id.custom_list);
            // The empty view stands in for the list while the adapter has no rows, including
            // before the first load completes.
            lvItems.setEmptyView(mView.findViewById(R.id.empty));

            // Get List Data
            LoadList loadList = new LoadList(cApplicationContext, purpose, page, true, brandId);
            // Returning from the back stack rebuilds the view with tractors_list already filled,
            // so refresh=true replaces it with page 1 again. The thread pool lets this task run
            // alongside load-more tasks instead of queuing behind them.
            loadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // List Item Clicked
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The ids and name are read back from the tapped row's TextViews, so the row
                    // layout must contain tractor_id, used_tractor_id and tractor_name.
                    String iId = ((TextView) arg1.findViewById(R.id.tractor_id)).getText().toString();
                    String sName = ((TextView) arg1.findViewById(R.id.tractor_name)).getText().toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("id", iId);
                    bundle.putString("uid", ((TextView) arg1.findViewById(R.id.used_tractor_id)).getText().toString());
                    bundle.putString("name", sName);
                    bundle.putString("used_for", "TRACTOR");
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ContactSellerFragment frag = new ContactSellerFragment();
                    frag.setArguments(bundle);
                    ft.replace(R.id.frame_container, frag);
                    // Back returns to this list, which runs onCreateView again.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            // Load More Data on List Scroll
            try {
                // Check Internet Connection
                if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                    // The load-more listener is installed only if a connection exists when the
                    // view is built; when offline, only the alert is shown and scrolling loads
                    // nothing.
                    lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            // Get List Data
                            LoadList loadList = new LoadList(cApplicationContext, purpose, page, false, brandId);
                            loadList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
        // Clears the statics only while they still point at this fragment's activity, so a value
        // set by another instance is left in place.
        if (cApplicationContext == getActivity()) {
            cApplicationContext = null;
            interstitial = null;
        }
    }

    /**
     * onPreExecute shows a spinner on the UI thread, doInBackground fills tractors_list and
     * onPostExecute rebuilds the adapter from it. Several tasks can be in flight at once, and all
     * of them write the same outer field.
     */
    private class LoadList extends AsyncTask<Void, Void, Void> {
        Context cContext;
        String sPurpose;
        int currentPage;
        boolean refreshList;
        int position = 0;
        private ProgressDialog dialog;
        String brandId = "0";

        public LoadList(Context context, String purpose, int page, boolean refresh, String brandId) {
            cContext = context;
            sPurpose = purpose;
            currentPage = page;
            refreshList = refresh;
            this.brandId = brandId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Prepare Progress Dialog
            dialog = new ProgressDialog(cApplicationContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            if (!refreshList) {
                if (refreshCount == 1)
                    refreshCount = 0;

                dialog.setMessage("Please wait, loading more...");
            } else {

                dialog.setMessage("Please wait, loading...");
            }

            // Show Dialog
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Get Shared Preference
                String iID = "0";
                SharedPreferences preferences = cContext.getSharedPreferences("MySharedPreference", cContext.MODE_PRIVATE);
                // iID stays "0" unless the stored user_id parses as a positive integer; "15" gives
                // "15", while "-3" or "abc" give "0".
                if (Utils.isInteger(preferences.getString("user_id", "0"))) {
                    if (Integer.parseInt(preferences.getString("user_id", "0")) > 0) {
                        iID = preferences.getString("user_id", "");
                    }
                }

                // Three cases: no list yet means fetch the page; refresh means replace the list
                // with the page; otherwise append the page to a copy.
                if (tractors_list == null) {
                    if ("MY".equals(sPurpose)) {
                        tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.MY_USED, iID);
                    } else {
                        tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
                    }
                } else if (refreshList) {
                    tractors_list = null;

                    if ("MY".equals(sPurpose)) {
                        tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.MY_USED, iID);
                    } else {
                        tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId);
                    }
                } else {
                    // The copy is filled and then swapped in, so the list held by the current
                    // adapter is not changed off the UI thread.
                    ArrayList more = new ArrayList(tractors_list);
                    if ("MY".equals(sPurpose)) {
                        more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.MY_USED, iID));
                    } else {
                        more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL_USED_BY_BRAND, brandId));
                    }
                    tractors_list = more;
                }
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Check for scroll position
                if (!refreshList)
                    position = lvItems.getLastVisiblePosition();

                myAdapter = new CustomTractorUsedListAdapter(cApplicationContext, tractors_list);

                // Set Adapter to List
                lvItems.setAdapter(myAdapter);

                // Set Scroll position
                lvItems.setSelectionFromTop(position, 0);
                myAdapter.notifyDataSetChanged();

                // Close Dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Replaced after every load; onAdLoaded fires only if the ad finishes loading
                // after this listener is attached.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    public static void displayInterstitial() {
        // Checks for null because onDestroyView clears the ad, and isLoaded stays false until the
        // request from onCreateView completes.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
