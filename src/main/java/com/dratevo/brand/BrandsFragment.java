/*
 * Shows a paged grid of brands for one vehicle type and opens the next screen for a tapped brand.
 * onCreateView reads the used_for and brands_for arguments and starts a LoadList for page 1. When
 * a connection is present, it also attaches a scroll listener that starts further LoadList tasks
 * for later pages. Each LoadList fetches ten brands into the shared brands_list field, either
 * replacing or extending it, then builds a fresh adapter and restores the scroll position. A tap
 * puts the row's brand id and name, plus used_for, into a bundle and replaces the frame container
 * with the fragment chosen by brands_for.
 */
package com.dratevo.brand;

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
import android.widget.GridView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.auto.AutoByBrandsFragment;
import com.dratevo.auto.AutoUsedByBrandsFragment;
import com.dratevo.bike.BikeByBrandsFragment;
import com.dratevo.bike.BikeUsedByBrandsFragment;
import com.dratevo.bus.BusByBrandsFragment;
import com.dratevo.bus.BusUsedByBrandsFragment;
import com.dratevo.car.CarByBrandsFragment;
import com.dratevo.car.CarUsedByBrandsFragment;
import com.dratevo.cycle.CycleByBrandsFragment;
import com.dratevo.cycle.CycleUsedByBrandsFragment;
import com.dratevo.dealer.DealersFragment;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;
import com.dratevo.servicecentre.ServiceCentresFragment;
import com.dratevo.tractor.TractorByBrandsFragment;
import com.dratevo.tractor.TractorUsedByBrandsFragment;
import com.dratevo.truck.TruckByBrandsFragment;
import com.dratevo.truck.TruckUsedByBrandsFragment;

import java.util.ArrayList;

public class BrandsFragment extends Fragment {
	View mView = null;
	/**
	 * Only the first load uses this value; load-more tasks take their page number from the scroll
	 * listener instead, and this field is never changed.
	 */
	int page = 1;
	/**
	 * Shared by every LoadList of this fragment and null until the first load; each task assigns a
	 * new list to it rather than adding to the existing one in place.
	 */
	ArrayList brands_list;
	GridView gvItems;
	CustomBrandListAdapter myAdapter;
	private Context cApplicationContext;
	/**
	 * Static, so one counter is shared by every instance of this fragment; LoadList only ever
	 * moves it from 1 back to 0 on a load-more.
	 */
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_brands, container, false);
		// This field is reset from the current activity on every view creation. LoadList
		// builds its dialog and adapter from it, not from its own cContext.
		cApplicationContext = getActivity();

		// Get bundle of arguments
		Bundle bundle = this.getArguments();
		// Without arguments the grid is never wired up or loaded, and the bare inflated layout is
		// returned.
		if (bundle != null) {
			final String sUsedFor = bundle.getString("used_for");
			final String sBrandsFor = bundle.getString("brands_for");

			//Mapping all the widgets on the View
			gvItems = (GridView) mView.findViewById(R.id.custom_grid);
			// The empty view is shown while the grid has no adapter or an empty one, for example
			// before the first page arrives or when it returns nothing.
			gvItems.setEmptyView(mView.findViewById(R.id.empty));

			// The first page is requested with refresh true whatever the connection check below
			// finds, so it replaces any list already held in brands_list.
			new LoadList(cApplicationContext, page, true, sUsedFor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			//onClick of a item/row in the list
			gvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Getting values from selected ListItem
					String iId = ((TextView) view.findViewById(R.id.brand_id)).getText().toString();
					// Both values are read back as strings from the tapped row's text views, so
					// they are whatever the adapter rendered there.
					String sBrand = ((TextView) view.findViewById(R.id.brand)).getText().toString();

					//Send values to next fragment
					Bundle bundle = new Bundle();
					bundle.putString("used_for", sUsedFor);
					bundle.putString("brand_id", iId);
					bundle.putString("brand", sBrand);

					// Getting reference to the FragmentManager
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

					// brands_for picks the destination; every branch passes the same bundle, so
					// all destinations receive the keys used_for, brand_id and brand.
					if ("DEALERS".equals(sBrandsFor)) {
						// FragmentTransaction
						DealersFragment frag = new DealersFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("SERVICE_CENTRES".equals(sBrandsFor)) {
						// FragmentTransaction
						ServiceCentresFragment frag = new ServiceCentresFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("AUTOS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						AutoByBrandsFragment frag = new AutoByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("BIKES_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						BikeByBrandsFragment frag = new BikeByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("BUSES_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						BusByBrandsFragment frag = new BusByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("CARS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						CarByBrandsFragment frag = new CarByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("CYCLES_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						CycleByBrandsFragment frag = new CycleByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("TRACTORS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						TractorByBrandsFragment frag = new TractorByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("TRUCKS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						TruckByBrandsFragment frag = new TruckByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_AUTOS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						AutoUsedByBrandsFragment frag = new AutoUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_BIKES_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						BikeUsedByBrandsFragment frag = new BikeUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_BUSES_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						BusUsedByBrandsFragment frag = new BusUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_CARS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						CarUsedByBrandsFragment frag = new CarUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_CYCLES_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						CycleUsedByBrandsFragment frag = new CycleUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_TRACTORS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						TractorUsedByBrandsFragment frag = new TractorUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					} else if ("USED_TRUCKS_BY_BRANDS".equals(sBrandsFor)) {
						// FragmentTransaction
						TruckUsedByBrandsFragment frag = new TruckUsedByBrandsFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					}


					//Adding into backstack
					ft.addToBackStack(null);

					//Committing transcation - Loading fragment on main view
					ft.commit();
				}
			});

			try {
				// Only the scroll listener depends on the connection; without one no further pages
				// are requested and an alert is shown instead.
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
					//Attach scroller listener
					gvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						// The page passed in here shadows the fragment's page field and comes from
						// EndlessScrollListener; refresh false makes the task append to the list.
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							// Triggered only when new data needs to be appended to the list
							new LoadList(cApplicationContext, page, false, sUsedFor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

	/**
	 * Loads one page of brands and pushes the result into the grid; onPreExecute and onPostExecute
	 * run on the UI thread, with doInBackground between them on a pool thread.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> {
		Context cContext;
		int currentPage;
		UsedFor usedFor;
		boolean refreshList;
		private ProgressDialog dialog;
		int position = 0;
		/**
		 * usedFor is matched exactly against upper-case names; any other string, including null,
		 * leaves the enum field null, and that null is passed on to BrandDatabaseUtil.
		 */
		public LoadList(Context cContext, int currentPage, boolean refreshList, String usedFor) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			if ("AUTO".equals(usedFor)) {
				this.usedFor = UsedFor.AUTO;
			} else if ("BIKE".equals(usedFor)) {
				this.usedFor = UsedFor.BIKE;
			} else if ("BUS".equals(usedFor)) {
				this.usedFor = UsedFor.BUS;
			} else if ("CAR".equals(usedFor)) {
				this.usedFor = UsedFor.CAR;
			} else if ("CYCLE".equals(usedFor)) {
				this.usedFor = UsedFor.CYCLE;
			} else if ("TRACTOR".equals(usedFor)) {
				this.usedFor = UsedFor.TRACTOR;
			} else if ("TRUCK".equals(usedFor)) {
				this.usedFor = UsedFor.TRUCK;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is built from the fragment's context field rather than cContext, so it
			// follows the activity set by the latest onCreateView.
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!refreshList) {
				// refreshCount is static; a load-more clears it only when it is exactly 1, and any
				// other value is left alone.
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
				// Three cases, each fetching ten rows for currentPage: no list yet, a refresh that
				// discards the old list, or a load-more that appends.
				if (brands_list == null) {
					brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, usedFor);
				} else if (refreshList) {
					brands_list = null;
					brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, usedFor);
				} else {
					// Appending fills a copy and then swaps the reference, so the list held by the
					// adapter on screen is not changed from this background thread. Example: with
					// 20 brands loaded, page 3 yields a new list of up to 30.
					ArrayList more = new ArrayList(brands_list);
					more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, usedFor));
					brands_list = more;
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
					// A load-more records the last visible cell before the adapter is replaced,
					// and setSelection brings it back into view; a refresh keeps position 0 and
					// shows the top.
					position = gvItems.getLastVisiblePosition();
				}
				// A new adapter is built over the whole list on every load rather than updating
				// the existing one.
				myAdapter = new CustomBrandListAdapter(cApplicationContext, brands_list);
				gvItems.setAdapter(myAdapter);
				myAdapter.notifyDataSetChanged();
				gvItems.setSelection(position);

				// The dialog is dismissed only after the grid has been updated, so the spinner
				// covers the whole reload.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {

			}
		}
	}
}
