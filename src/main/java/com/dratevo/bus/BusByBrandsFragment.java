/*
 * Lists the buses of one brand in a paged list and opens a detail screen for a tapped bus.
 * onCreateView sets the title from the brand argument and starts a LoadList for page 1 with the
 * brand id. When a connection is present, it also attaches a scroll listener that loads later
 * pages. Each LoadList fetches ten buses of list type ALL_BY_BRAND into buss_list, then installs a
 * fresh adapter and restores the scroll position. The activity context is kept in a static field,
 * which onDestroyView clears.
 */
package com.dratevo.bus;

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
import com.dratevo.include.bus.BusDatabaseUtil;
import com.dratevo.include.bus.CustomBusListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BusByBrandsFragment extends Fragment {
	View mView = null;
	int page = 1;
	ArrayList buss_list;
	ListView lvItems;
	CustomBusListAdapter myAdapter;
	/**
	 * Static, so every instance of this fragment shares one context; each onCreateView overwrites
	 * it with its own activity.
	 */
	private static Context cApplicationContext;
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		// Get bundle of arguments
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			bundle.getString("used_for");
			final String sBrandId = bundle.getString("brand_id");
			String sBrand = bundle.getString("brand");

			// Setting the brand name in the label
			TextView title = (TextView) mView.findViewById(R.id.title);
			// The brand argument must be present, since toUpperCase is called on it; for the brand
			// "abc" the title reads "ABC BUSES".
			title.setText(sBrand.toUpperCase() + " BUSES");

			//Mapping all the widgets on the View

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// The brand id string is handed unchanged to every LoadList, for the first page here
			// and for later pages from the scroll listener.
			new LoadList(cApplicationContext, page, true, sBrandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			//onClick of a item/row in the list
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Getting values from selected ListItem
					String iId = ((TextView) view.findViewById(R.id.bus_id)).getText().toString();
					String sName = ((TextView) view.findViewById(R.id.bus_name)).getText().toString();

					//Send values to next fragment
					Bundle bundle = new Bundle();
					// The detail screen receives the row's id and name under the keys id and name.
					bundle.putString("id", iId);
					bundle.putString("name", sName);

					// Getting reference to the FragmentManager
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

					// FragmentTransaction
					BusDetailFragment frag = new BusDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);

					//Adding into backstack
					ft.addToBackStack(null);

					//Committing transcation - Loading fragment on main view
					ft.commit();
				}
			});

			try {
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					//Attach scroller listener
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							// Triggered only when new data needs to be appended to the list
							new LoadList(cApplicationContext, page, false, sBrandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});

				}
				else {
					// Internet connection is not present
					// Ask user to connect to Internet
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection",
							"You don't have internet connection.", false);
				}
			} catch (Exception ex) {

			}
		}

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only while it still holds this fragment's activity, so a newer instance that has
		// already replaced it keeps its own context, and this activity is not held after its view
		// is gone.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		Context cContext;
		int currentPage;
		/**
		 * The default "0" is always overwritten by the constructor, even when the argument is
		 * null.
		 */
		String brandId = "0";
		boolean refreshList;
		private ProgressDialog dialog;
		int position = 0;
		public LoadList(Context cContext, int currentPage, boolean refreshList, String brandId) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			this.brandId = brandId;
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
		protected Void doInBackground(Void... params) {
			try {
				// Same three cases as the brand grid, a first load, a refresh and a load-more,
				// each asking for ten rows of this brand. Appending fills a copy and swaps it in,
				// so the adapter's list is not changed off the UI thread.
				if (buss_list == null) {
					buss_list = BusDatabaseUtil.getBusListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
				} else if (refreshList) {
					buss_list = null;
					buss_list = BusDatabaseUtil.getBusListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
				} else {
					ArrayList more = new ArrayList(buss_list);
					more.addAll(BusDatabaseUtil.getBusListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId));
					buss_list = more;
				}
			} catch (Exception ex) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (!refreshList) {
					// A load-more keeps the last visible row, and setSelectionFromTop puts that
					// row at the top edge, offset 0, of the new adapter; a refresh starts at row
					// 0.
					position = lvItems.getLastVisiblePosition();
				}
				myAdapter = new CustomBusListAdapter(cApplicationContext, buss_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {

			}
		}
	}
}
