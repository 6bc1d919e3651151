/*
 * Shows all tractors as a paged list that grows as the user scrolls, and opens a detail screen for
 * a tapped row. onCreateView inflates the layout, hides the title and, only when arguments were
 * supplied, starts a first LoadList for page 1 and wires the click and scroll listeners. Each
 * LoadList fetches ten rows of the ALL list type in the background, replacing or extending the
 * shared tractors_list, then rebuilds the adapter on the UI thread, restores the scroll position
 * and reports a failed fetch.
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

public class TractorListFragment extends Fragment {
    View mView = null;
    /**
     * Page used for the first load only; later pages come from the scroll listener's own page
     * argument.
     */
    int page = 1;
    CustomTractorListAdapter myAdapter;
    ListView lvItems;
    /**
     * Backing data for the adapter; reassigned by LoadList on a background thread and read on the
     * UI thread when the adapter is rebuilt.
     */
    ArrayList tractors_list;
    private Context cApplicationContext;
    /**
     * Static, so shared by every instance of this fragment; here only a load-more writes it,
     * resetting a value of 1 to 0.
     */
    public static int refreshCount = 0;

    public TractorListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list, container,
                false);

        // Holds the hosting activity, used as the context for dialogs, the adapter, the network
        // check and alerts.
        cApplicationContext = getActivity();

        Bundle bundle = this.getArguments();
        // Without arguments the layout is returned as inflated, with no load and no listeners.
        if ((bundle != null)) {

            TextView tvTitle = (TextView) mView.findViewById(R.id.title);
            tvTitle.setVisibility(View.GONE);

            lvItems = (ListView) mView.findViewById(R.id.custom_list);
            lvItems.setEmptyView(mView.findViewById(R.id.empty));

            // THREAD_POOL_EXECUTOR runs this load in parallel instead of queuing it on the default
            // serial executor.
            new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Id and name come from the clicked row's text views, not from tractors_list,
                    // so the row layout must fill both.
                    String iId = ((TextView) view.findViewById(R.id.tractor_id)).getText().toString();
                    String sName = ((TextView) view.findViewById(R.id.tractor_name)).getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", iId);
                    bundle.putString("name", sName);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment frag = new TractorDetailFragment();
                    frag.setArguments(bundle);
                    ft.replace(R.id.frame_container, frag);
                    // The back-stack entry lets the back button return to this list.
                    ft.addToBackStack(null);
                    ft.commit();

                }
            });
            try {
                // Paging is enabled only if a connection exists at creation time; otherwise the
                // first page still loads but scrolling never asks for more.
                if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                    lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
                        @Override
                        public void onLoadMore(final int page, int totalItemsCount) {
                            new LoadList(cApplicationContext, page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }else {
                    Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
                }
            } catch (Exception e){}
        }
        return mView;
    }

    /**
     * One fetch-and-display cycle: refreshList true replaces the list with the given page, false
     * appends that page to the rows already loaded.
     */
    private class LoadList extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        int currentPage, position = 0;
        Context cContext;
        boolean refreshList;
        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground has returned.
         */
        boolean failed = false;

        public LoadList(Context cContext, int currentPage, boolean refreshList) {
            super();
            this.cContext = cContext;
            this.currentPage = currentPage;
            this.refreshList = refreshList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the context field set in onCreateView, not on cContext.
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
        protected Void doInBackground(Void... arg0) {
            try {
                if (tractors_list == null) {
                    // Page size is fixed at ten, so appending page 3 after two pages adds rows 20
                    // to 29.
                    tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL);
                } else {
                    if (refreshList) {
                        tractors_list = null;
                        // Clearing before the fetch means a refresh that throws leaves
                        // tractors_list null.
                        tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL);
                    } else {
                        // The copy is assigned only after addAll returns, so an append that throws
                        // keeps the earlier rows.
                        ArrayList more = new ArrayList(tractors_list);
                        more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL));
                        tractors_list = more;
                    }
                }
            } catch (Exception e) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (!refreshList)
                    position = lvItems.getLastVisiblePosition();

                myAdapter = new CustomTractorListAdapter(cApplicationContext, tractors_list);
                lvItems.setAdapter(myAdapter);
                lvItems.setSelectionFromTop(position, 0);
                myAdapter.notifyDataSetChanged();

                if (dialog.isShowing()) dialog.dismiss();

                // The alert appears after the adapter is rebuilt and the progress dialog
                // dismissed, so rows loaded earlier stay visible behind it.
                if (failed) {
                    Utils.showAlertDialog(cApplicationContext, "Loading Failed", "Could not load tractors. Please try again.", false);
                }
            } catch (Exception e) {
            }
        }
    }
}
