/*
 * Shows a paged list of service centres for one brand and vehicle type. onCreateView reads
 * used_for, brand_id and brand from the arguments and starts a LoadList for page 1. When a
 * connection exists, an endless scroll listener starts a LoadList for each later page. Each
 * LoadList shows a progress dialog and fetches ten centres on a pool thread, replacing or
 * extending service_centres_list. It then rebuilds the adapter on the main thread and restores the
 * scroll position.
 */
package com.dratevo.servicecentre;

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
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.servicecentre.CustomServiceCentreListAdapter;
import com.dratevo.include.servicecentre.ServiceCentreDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class ServiceCentresFragment extends Fragment {

	ListView lvItems;
	ArrayList service_centres_list;
	CustomServiceCentreListAdapter myAdapter;
	/**
	 * Static, so every instance shares it. onCreateView sets it to the activity, and the dialog,
	 * adapter and alerts all use it.
	 */
	private static Context cApplicationContext;
	View mView = null;
	
	/**
	 * Only the first load uses this value; later pages come from the scroll listener's own page
	 * argument.
	 */
	int page = 1;
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_service_centres, container, false);
		cApplicationContext = getActivity();
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			String usedFor = bundle.getString("used_for");
			String brandId = bundle.getString("brand_id");
			String brand = bundle.getString("brand");
		    
		    TextView title = (TextView) mView.findViewById(R.id.title);
		    title.setText("SERVICE CENTRES OF " + brand.toUpperCase());

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			// While the adapter holds no rows, the list shows this empty view instead.
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// Load the service centre list
            new LoadList(cApplicationContext, page, true, usedFor, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				}

			});

			// If scroll reaches at the end of listview.
			try {
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					// onLoadMore's page parameter shadows the field, so each later request asks
					// for the page the listener supplies. usedFor and brandId are captured from
					// the arguments read above.
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
		                    new LoadList(cApplicationContext, page, false, usedFor, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
		// Clears only when the field still points at this fragment's activity, so a context
		// another instance stored afterwards is kept.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * This is an inner class which extends AsyncTask class.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		Context cContext;
		int currentPage, position = 0;
		boolean refreshList;
		UsedFor usedFor;
		String brandId = "0";
		boolean failed = false;

		/**
		 * Maps the usedFor text to the UsedFor enum. Calling equals on the literal tolerates null,
		 * and any other text leaves usedFor null.
		 */
		public LoadList(Context cContext, int currentPage, boolean refreshList, String usedFor, String brandId) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			
			if("AUTO".equals(usedFor)) {
				this.usedFor = UsedFor.AUTO;
            } else if("BIKE".equals(usedFor)) {
            	this.usedFor = UsedFor.BIKE;
            } else if("BUS".equals(usedFor)) {
            	this.usedFor = UsedFor.BUS;
            } else if("CAR".equals(usedFor)) {
            	this.usedFor = UsedFor.CAR;
            } else if("CYCLE".equals(usedFor)) {
            	this.usedFor = UsedFor.CYCLE; 
            } else if("TRACTOR".equals(usedFor)) {
            	this.usedFor = UsedFor.TRACTOR;
            } else if("TRUCK".equals(usedFor)) {
            	this.usedFor = UsedFor.TRUCK;
            }
			
			this.brandId = brandId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Built on the shared static context, not on the cContext field.
			dialog = new ProgressDialog(cApplicationContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			if(refreshList==false) {
				if(refreshCount==1) {
					refreshCount=0;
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
                // Two outcomes: with no list yet, or on a refresh, the fetched page replaces the
                // list. A load-more copies the current list into a new one and appends the page,
                // so the list object handed to the current adapter is never changed off the main
                // thread. If the fetch throws, an append leaves the old list in place, while a
                // refresh leaves it null.
                if (service_centres_list == null) {
                    service_centres_list = ServiceCentreDatabaseUtil.getServiceCentreListData(currentPage, 10, brandId, usedFor);
                } else if (refreshList == true) {
                    service_centres_list = null;
                    service_centres_list = ServiceCentreDatabaseUtil.getServiceCentreListData(currentPage, 10, brandId, usedFor);
                } else {
                    ArrayList more = new ArrayList(service_centres_list);
                    more.addAll(ServiceCentreDatabaseUtil.getServiceCentreListData(currentPage, 10, brandId, usedFor));
                    service_centres_list = more;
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
				// Either flag means nothing usable arrived. The dialog is closed, an alert is
				// shown, and the current adapter is left as it was.
				if (failed || service_centres_list == null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.showAlertDialog(cApplicationContext, "Loading Failed", "Service centres could not be loaded. Please try again.", false);
					return;
				}
				// Keeps the user near where they were. With rows 0 to 9 visible after page 1,
				// position is 9, and after page 2 loads, row 9 becomes the top row. A refresh
				// keeps position at 0.
				if(refreshList==false) {
					// Get the position
					position = lvItems.getLastVisiblePosition();
				}
				// A new adapter is built over the whole list on every successful load.
				myAdapter = new CustomServiceCentreListAdapter(cApplicationContext, service_centres_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}

	}

}
