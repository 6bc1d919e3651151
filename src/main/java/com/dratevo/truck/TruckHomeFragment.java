/*
 * Home screen: updates the host activity's login header from shared preferences. When arguments
 * are present, it loads page 1 of popular brands into a grid and page 1 of popular trucks into a
 * list, each with its own task on the thread pool. Each task shows a progress dialog, fetches 10
 * rows, then binds a new adapter on the UI thread. Tapping a truck opens TruckDetailFragment on
 * the back stack. Here the context is an instance field, and no onDestroyView clears it.
 */
package com.dratevo.truck;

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
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.truck.CustomTruckListAdapter;
import com.dratevo.include.truck.TruckDatabaseUtil;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TruckHomeFragment extends Fragment {

	View mView = null;

	/**
	 * Instance field, not static, so each home fragment and its own tasks use their own activity.
	 */
	private Context cApplicationContext;
	/**
	 * Static and separate from the fields of the same name in the other fragments; only the "load
	 * more" branch of the tasks reads it.
	 */
	public static int refreshCount = 0;

	int page=1;

	ExpandableHeightListView lvPopularItems;

	ExpandableHeightGridView gvPopularBrandsItems;

	/**
	 * Brand rows from BrandDatabaseUtil; null until the first load.
	 */
	ArrayList popular_brands_list;


	/**
	 * Popular truck rows; null until the first load.
	 */
	ArrayList popular_items_list;

	CustomTruckListAdapter myPopularAdapter;

	CustomBrandListAdapter myPopularBrandsAdapter;

	public TruckHomeFragment() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container, false);

		cApplicationContext = getActivity();
		// The header follows the login: a user_id that is an integer above 0 shows the stored name
		// and Logout, anything else Login.
		SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		// isInteger runs first and && short-circuits, so parseInt only sees numeric text: "42"
		// logs in, while "0", "-3" or "abc" does not.
		boolean loggedIn = Utils.isInteger(prefs.getString("user_id", "0")) && Integer.parseInt(prefs.getString("user_id", "0")) > 0;
		// The host must be a TruckMainActivity exposing userName, btnLogout and btnLogin, or the
		// cast throws ClassCastException.
		TruckMainActivity activity = (TruckMainActivity) getActivity();
		activity.userName.setText(loggedIn ? prefs.getString("name", "") : "");
		activity.btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		activity.btnLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

		Bundle bundle = getArguments();
		// The header update runs even without arguments, but the lists load only when a bundle is
		// set, even an empty one.
		if(bundle != null) {

			gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
			// The brand task and the truck task run at the same time, each with its own dialog;
			// either may finish first.
			new LoadPopularBrandsList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);
			new LoadPopularList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// Rows come from CustomTruckListAdapter, so they carry the same truck_id and
					// truck_name views the brand list reads.
					TextView text_object = (TextView) arg1.findViewById(R.id.truck_id);
					String iId = text_object.getText().toString();
					text_object = (TextView) arg1.findViewById(R.id.truck_name);
					String sName = text_object.getText().toString();
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					TruckDetailFragment frag = new TruckDetailFragment();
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
	 * Loads popular trucks with ListType.POPULAR; no id is passed, unlike the per-brand and detail
	 * queries.
	 */
	private class LoadPopularList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage;
		boolean refreshList;
		private ProgressDialog dialog;

		int position = 0;

		public LoadPopularList(Context context, int pageNumber, boolean refreshItems)
		{
			super();
			cContext = context;
			currentPage = pageNumber;
			refreshList = refreshItems;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if(refreshList == false)
			{
				if(refreshCount == 1){
					refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			}else{
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused)
		{
			try
			{

				// First load stores the page, a refresh replaces it, and loading more appends the
				// page to a copy that then becomes the list.
				if(popular_items_list == null) {
					popular_items_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.POPULAR);
				}
				else{
					if(refreshList == true) {
						popular_items_list = null;
						popular_items_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.POPULAR);
					}else{
						ArrayList more = new ArrayList(popular_items_list);
						more.addAll(TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.POPULAR));
						popular_items_list = more;
					}
				}
			}catch(Exception ex){

			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try{

				if(refreshList == false){
					position = lvPopularItems.getLastVisiblePosition();
				}
				// Nothing here restores a scroll position, so after each bind the list shows its
				// first row.
				myPopularAdapter = new CustomTruckListAdapter(cApplicationContext, popular_items_list);

				lvPopularItems.setAdapter(myPopularAdapter);
				lvPopularItems.setExpanded(true);

				myPopularAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}catch (Exception ex){

			}
		}
	}

	/**
	 * Loads popular brands through BrandDatabaseUtil with UsedFor.POPULAR_TRUCK and binds them to
	 * the grid with CustomBrandListAdapter.
	 */
	private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage;
		boolean refreshList;
		private ProgressDialog dialog;

		int position = 0;

		public LoadPopularBrandsList(Context context, int pageNumber, boolean refreshItems)
		{
			super();
			cContext = context;
			currentPage = pageNumber;
			refreshList = refreshItems;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if(refreshList == false)
			{
				if(refreshCount == 1){
					refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			}else{
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused)
		{
			try
			{

				if(popular_brands_list == null) {
					// Asks for 10 brands of the given page, page 1 on the home screen.
					popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_TRUCK);
				}
				else{
					if(refreshList == true) {
						popular_brands_list = null;
						popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_TRUCK);
					}else{
						ArrayList more = new ArrayList(popular_brands_list);
						more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_TRUCK));
						popular_brands_list = more;
					}
				}
			}catch(Exception ex){

			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try{

				if(refreshList == false){
					position = gvPopularBrandsItems.getLastVisiblePosition();
				}
				// A new adapter over the whole brand list is set on each completion, replacing any
				// previous one.
				myPopularBrandsAdapter = new CustomBrandListAdapter(cApplicationContext, popular_brands_list);

				gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
				gvPopularBrandsItems.setExpanded(true);

				myPopularBrandsAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}catch (Exception ex){

			}
		}
	}
}
