/*
 * Builds the bike home screen. onCreateView first shows the login state on the host
 * BikeMainActivity, using the user_id and name stored in the "MySharedPreference" preferences.
 * When arguments are present it then starts LoadPopularBrandsList for the brand grid and
 * LoadPopularList for the popular bike list, both on the thread pool. Each task shows a spinner,
 * fetches ten rows in the background and sets a new adapter on its view in onPostExecute; a
 * finally block closes the spinner even when binding throws. Tapping a popular bike opens
 * BikeDetailFragment with that bike's id and name.
 */
package com.dratevo.bike;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.bike.BikeDatabaseUtil;
import com.dratevo.include.bike.CustomBikeListAdapter;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class BikeHomeFragment extends Fragment {

	View mView = null;
	ExpandableHeightListView lvPopularItems;
	ExpandableHeightGridView gvPopularBrandsItems;
	/**
	 * Unlike the other bike fragments this context is an instance field, so each instance and its
	 * tasks use their own activity.
	 */
	private Context cApplicationContext;
	public static int refreshCount = 0;
	/**
	 * Rows for the popular bikes list, replaced or extended by LoadPopularList.
	 */
	ArrayList popular_items_list;
	/**
	 * Rows for the popular brands grid, replaced or extended by LoadPopularBrandsList.
	 */
	ArrayList popular_brands_list;
	CustomBikeListAdapter myPopularAdapter;
	CustomBrandListAdapter myPopularBrandsAdapter;
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.fragment_home, container, false);
		 cApplicationContext = getActivity();
		 
		 // Private app preferences where the user_id and name read below are stored.
		 SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference",Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		
		 // isInteger guards parseInt: "42" shows the stored name and the logout button; "0" or a
		 // non-numeric value such as "abc" clears the name and shows login instead.
		 if(Utils.isInteger(prefs.getString("user_id", "0"))){
			 // The casts assume the host activity is a BikeMainActivity; any other host throws
			 // ClassCastException.
			 if(Integer.parseInt(prefs.getString("user_id", "0")) > 0) {
				((BikeMainActivity) getActivity()).userName.setText(prefs.getString("name", ""));
				((BikeMainActivity) getActivity()).btnLogout.setVisibility(View.VISIBLE);
				((BikeMainActivity) getActivity()).btnLogin.setVisibility(View.GONE);
			} else {
				((BikeMainActivity) getActivity()).userName.setText("");
				((BikeMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
				((BikeMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
			}
		 } else {
			 ((BikeMainActivity) getActivity()).userName.setText("");
			 ((BikeMainActivity) getActivity()).btnLogout.setVisibility(View.GONE);
				((BikeMainActivity) getActivity()).btnLogin.setVisibility(View.VISIBLE);
		 }
		 
		 Bundle bundle = this.getArguments();
		 // Both lists are loaded only when arguments were passed, even though neither task reads a
		 // value from the bundle.
		 if (bundle != null) {
			gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
			LoadPopularBrandsList popularBrandsListTask = new LoadPopularBrandsList(cApplicationContext,page,true);
			// Brands are started first, but both tasks run in parallel on the thread pool, so
			// either may finish first.
			popularBrandsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);
			LoadPopularList popularListTask = new LoadPopularList(cApplicationContext,page,true);
			popularListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The id and name are read from the tapped row's views, so the bike row
						// layout must contain bike_id and bike_name.
						String iId = ((TextView) arg1.findViewById(R.id.bike_id)).getText().toString();
						String sName = ((TextView) arg1.findViewById(R.id.bike_name)).getText().toString();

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

		 }
		 return mView;
	}
	
	/**
	 * Loads popular bikes (ListType.POPULAR), ten per page, with no id argument.
	 */
	private class LoadPopularList extends AsyncTask<Void, Void, Void> {
		Context cContext = null;
		int position = 0;
		private ProgressDialog dialog;
	    int currentPage;
	    boolean refreshList;
		public LoadPopularList(Context ccApplicationContext,int currentPage, boolean refreshList) {
			this.cContext = ccApplicationContext;
	        this.currentPage = currentPage;
	        this.refreshList = refreshList;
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
				// A first load or refresh replaces the list; otherwise a copy of the current rows
				// plus the new page is built and swapped in, e.g. 10 rows plus a page of 10 gives
				// 20.
				if(popular_items_list == null){
					popular_items_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.POPULAR);
				} else if (refreshList) {
					popular_items_list = null;
					popular_items_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.POPULAR);
				} else {
					ArrayList more = new ArrayList(popular_items_list);
					more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.POPULAR));
					popular_items_list = more;
				}
				
			} catch (Exception e) {
				// The failure is only logged; onPostExecute still runs and binds whatever the list
				// holds.
				Log.e("BikeHomeFragment", "Loading popular bikes failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(!refreshList)
					position  = lvPopularItems.getLastVisiblePosition();
				
					// A new adapter is built on each run; unlike the brand-filtered list, no
					// scroll position is restored after it is set.
					myPopularAdapter = new CustomBikeListAdapter(cApplicationContext,
							popular_items_list);
					lvPopularItems.setAdapter(myPopularAdapter);
					lvPopularItems.setExpanded(true);
					// Notify Adapter
					myPopularAdapter.notifyDataSetChanged();
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("BikeHomeFragment", "Showing popular bikes failed", e);
			} finally {
				// The finally block closes the spinner even if setting the adapter throws; when
				// the try already closed it, isShowing is false and nothing happens.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Loads popular brands (UsedFor.POPULAR_BIKE) through BrandDatabaseUtil, ten per page, for the
	 * grid.
	 */
	private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void> {
		Context cContext = null;
		int position = 0;
		private ProgressDialog dialog;
	    int currentPage;
	    boolean refreshList;
		public LoadPopularBrandsList(Context ccApplicationContext,int currentPage, boolean refreshList) {
			this.cContext = ccApplicationContext;
	        this.currentPage = currentPage;
	        this.refreshList = refreshList;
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
				// Same replace-or-append rule as the bike list, applied to popular_brands_list.
				if(popular_brands_list == null){
					popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_BIKE);
				} else if (refreshList) {
					popular_brands_list = null;
					popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_BIKE);
				} else {
					ArrayList more = new ArrayList(popular_brands_list);
					more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_BIKE));
					popular_brands_list = more;
				}
				
			} catch (Exception e) {
				// Only logged, so the grid is still bound afterwards from the current list
				// contents.
				Log.e("BikeHomeFragment", "Loading popular brands failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(!refreshList)
					position  = gvPopularBrandsItems.getLastVisiblePosition();
				
					// The brand grid gets no item click listener in onCreateView, so tapping a
					// brand here does nothing.
					myPopularBrandsAdapter = new CustomBrandListAdapter(cApplicationContext,
							popular_brands_list);
					gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
					gvPopularBrandsItems.setExpanded(true);
					// Notify Adapter
					myPopularBrandsAdapter.notifyDataSetChanged();
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("BikeHomeFragment", "Showing popular brands failed", e);
			} finally {
				// Closes the spinner on both paths, so an exception during binding does not leave
				// it on screen.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

}
