/*
 * Shows one brand's bikes as a paged list. onCreateView reads brand_id and brand from the
 * arguments and starts a LoadList task for page 1. When a connection is present it also attaches
 * an EndlessScrollListener whose onLoadMore starts further LoadList tasks for later pages. Each
 * task fetches ten rows in the background, then on the UI thread wraps the shared bikes_list in a
 * new CustomBikeListAdapter. Tapping a row opens BikeDetailFragment for that bike and keeps this
 * fragment on the back stack.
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

public class BikeByBrandsFragment extends Fragment {

	View mView = null;
	ListView lvItems;
	/**
	 * Static so the LoadList tasks can build dialogs and adapters from it; set in onCreateView and
	 * cleared in onDestroyView.
	 */
	private static Context cApplicationContext;
	public static int refreshCount = 0;
	/**
	 * Rows currently shown; every LoadList assigns a new list object to it instead of adding to
	 * the old one.
	 */
	ArrayList bikes_list;
	CustomBikeListAdapter myAdapter;
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.fragment_list, container, false);
		 cApplicationContext = getActivity();
		 Bundle bundle = this.getArguments();
		 final String used_for;
		 // Without arguments no list is set up and no task starts, so the inflated layout is
		 // returned bare.
		 if (bundle != null) {
			 used_for = bundle.getString("used_for");
			 final String brand_id = bundle.getString("brand_id");
			 final String brand = bundle.getString("brand");
			 
			 TextView title = (TextView) mView.findViewById(R.id.title);
			 // A missing "brand" key gives null here and toUpperCase throws; for "honda" the title
			 // reads "HONDA BIKES".
			 title.setText(brand.toUpperCase() + " BIKES");
			 
			    lvItems = (ListView) mView.findViewById(R.id.custom_list);
			    lvItems.setEmptyView(mView.findViewById(R.id.empty));
			    // The first load passes page 1 with refreshList true, so bikes_list is replaced
			    // rather than extended.
			    LoadList listTask = new LoadList(cApplicationContext,page,true,brand_id);
				 // THREAD_POOL_EXECUTOR lets this run alongside other tasks instead of queueing
				 // behind them on AsyncTask's serial default.
				 listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
				 
				lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Id and name come from the row's own TextViews, so the row layout must
						// carry bike_id and bike_name views.
						String iId = ((TextView) arg1
								.findViewById(R.id.bike_id)).getText().toString();
						String sName = ((TextView) arg1
								.findViewById(R.id.bike_name)).getText().toString();

						Bundle bundle = new Bundle();
						bundle.putString("id", iId);
						bundle.putString("name", sName);
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						BikeDetailFragment frag = new BikeDetailFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
						ft.addToBackStack(null);
						ft.commit();

					}

				});
				
				try {
					// Paging is attached only when online; offline an alert is shown and only the
					// first page can ever appear.
					if (NetworkUtil
							.checkInternetConnection(cApplicationContext)) {
						lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {

							// This page parameter comes from the listener and hides the page
							// field; each call loads that page with refreshList false, so its rows
							// are appended.
							public void onLoadMore(int page,
									int totalItemsCount) {
								// Triggered only when new data needs to be
								// appended to the list
								LoadList listTask = new LoadList(cApplicationContext,page,false,brand_id);
								listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}

						});
					} else {
						Utils.showAlertDialog(cApplicationContext,
								"No Internet Connection",
								"You don't have internet connection.", false);
					}
				} catch (Exception e) {
				}
		 }
		 return mView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static only if it still points at this fragment's activity, so a newer
		// instance that already stored another activity keeps it.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * Loads one page of bikes for a brand: onPreExecute shows a spinner, doInBackground fetches,
	 * onPostExecute rebinds the list on the UI thread.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> {
		Context cContext = null;
		int position = 0;
		private ProgressDialog dialog;
	    int currentPage;
	    boolean refreshList;
		String brand_id = "0";
		Exception loadError = null;
		public LoadList(Context ccApplicationContext,int currentPage, boolean refreshList, String brand_id) {
			this.cContext = ccApplicationContext;
	        this.currentPage = currentPage;
	        this.refreshList = refreshList;
			this.brand_id = brand_id;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        if (!refreshList) {
	        	if(refreshCount == 1){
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
				// Three cases: first load or refresh take the page as is; otherwise a copy of the
				// old rows plus the new page is built, e.g. 10 shown and page 2 returns 10, giving
				// 20.
				if(bikes_list == null){
					bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_BY_BRAND,brand_id);
				} else if (refreshList) {
					bikes_list = null;
					bikes_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_BY_BRAND,brand_id);
				} else {
					ArrayList more = new ArrayList(bikes_list);
					more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.ALL_BY_BRAND,brand_id));
					bikes_list = more;
				}
				
			} catch (Exception e) {
				// Kept so the UI thread can report the failure in onPostExecute, since
				// doInBackground cannot show dialogs.
				loadError = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The alert does not stop the rebind below; the adapter is still rebuilt from
				// whatever bikes_list holds.
				if (loadError != null) {
					Utils.showAlertDialog(cApplicationContext,
							"Loading Failed",
							"The bike list could not be loaded. Please try again.", false);
				}
				// For appends the last visible row is remembered so setSelectionFromTop can scroll
				// back to it after the new adapter is set; on a refresh it stays 0.
				if(!refreshList)
					position  = lvItems.getLastVisiblePosition();
				
					myAdapter = new CustomBikeListAdapter(cApplicationContext,
							bikes_list);
					lvItems.setAdapter(myAdapter);
					lvItems.setSelectionFromTop(position, 0);
					// Notify Adapter
					myAdapter.notifyDataSetChanged();
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}

	}

}
