/*
 * Shows the latest bikes as a paged list that loads ten rows at a time off the main thread.
 * onCreateView sets up the list only when the fragment has arguments. It starts a refresh load of
 * page 1 and, when online, installs an endless scroll listener that starts append loads. Each
 * LoadList task shows a progress dialog, replaces or extends the shared bikes_list in the
 * background, then rebuilds the adapter over the whole list on the main thread. Tapping a row
 * opens BikeDetailFragment with that row's id and name.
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

public class BikeLatestListFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares one activity reference; it is set here
     * before any load task reads it for dialogs, adapters and alerts.
     */
    private static Context cApplicationContext;
    public static int refreshCount = 0;
    View mView = null;
    CustomBikeListAdapter myAdapter;
    ListView lvItems;
    /**
     * Holds every bike loaded so far; load tasks assign a new list to this field instead of
     * changing the list the current adapter was built with.
     */
    ArrayList bikes_list;
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list, container, false);
        cApplicationContext = getActivity();

        Bundle bundle = this.getArguments();
        // Without arguments the view is returned as inflated, with no title, no load and no
        // listeners.
        if (bundle != null) {
            TextView tvTitle = (TextView) mView.findViewById(R.id.title);
            tvTitle.setText("LATEST BIKES");

            lvItems = (ListView) mView.findViewById(R.id.custom_list);
            lvItems.setEmptyView(mView.findViewById(R.id.empty));
            // Load the first page of latest bikes in the background
            new LoadList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            lvItems.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id and name are read back from the row's text views rather than from
                    // bikes_list, so they are whatever the adapter rendered.
                    String iId = ((TextView) view.findViewById(R.id.bike_id)).getText().toString();
                    String sName = ((TextView) view.findViewById(R.id.bike_name)).getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", iId);
                    bundle.putString("name", sName);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment frag = new BikeDetailFragment();
                    frag.setArguments(bundle);
                    ft.replace(R.id.frame_container, frag);
                    // The back stack entry lets Back return to this list.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            try {
                // Later pages are requested only if connectivity is present when the view is
                // created; otherwise only the first page can appear.
                if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
                    lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
                        @Override
                        public void onLoadMore(final int page, final int totalItemsCount) {
                            // The page argument shadows the page field and becomes the task's
                            // currentPage.
                            new LoadList(cApplicationContext, page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

    private class LoadList extends AsyncTask<Void, Void, Void> {
        Context cContext;
        int currentPage, position = 0;
        private ProgressDialog dialog;
        boolean refreshList;

        public LoadList(Context cContext, int currentPage, boolean refreshList) {
            this.cContext = cContext;
            this.currentPage = currentPage;
            this.refreshList = refreshList;
        }

        @Override
        protected void onPreExecute() {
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
        protected Void doInBackground(Void... arg0) {
            try {
                // The first load and a refresh both replace the list with one fetched page of ten.
                // An append copies the old list and adds the next page, so a failed append leaves
                // the previous list in place.
                if (bikes_list == null) {
                    bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.LATEST);
                } else if (refreshList) {
                    bikes_list = null;
                    bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.LATEST);
                } else {
                    ArrayList more = new ArrayList(bikes_list);
                    more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.LATEST));
                    bikes_list = more;
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // bikes_list is null here only when the first load or a refresh failed; a failed
            // append still has the older list and goes on to redisplay it.
            if (bikes_list == null) {
                Utils.showAlertDialog(cApplicationContext, "Error",
                        "Unable to load the latest bikes.", false);
                return;
            }
            try {
                // An append records the last visible row before the adapter is replaced, while a
                // refresh keeps position at 0 and shows the top. With 10 rows loaded and row 9
                // last visible, the new 20-row list is scrolled so row 9 is at the top.
                if (!refreshList) {
                    position = lvItems.getLastVisiblePosition();
                }
                myAdapter = new CustomBikeListAdapter(cApplicationContext, bikes_list);
                lvItems.setAdapter(myAdapter);
                lvItems.setSelectionFromTop(position, 0);

                myAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }
}
