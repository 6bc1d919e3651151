/*
 * Shows a paged list of trucks for one brand named in the fragment arguments, and opens a
 * TruckDetailFragment for a tapped row. onCreateView sets the title and starts a LoadList for page
 * 1. When a connection is found, it also attaches an EndlessScrollListener whose onLoadMore starts
 * further LoadList tasks that append to trucks_list. Each LoadList fetches 10 rows off the UI
 * thread, then rebuilds the adapter from the whole list on the UI thread. The static
 * cApplicationContext is set in onCreateView, read by the tasks and cleared in onDestroyView.
 */
package com.dratevo.truck;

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
import com.dratevo.include.truck.CustomTruckListAdapter;
import com.dratevo.include.truck.TruckDatabaseUtil;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TruckByBrandsFragment extends Fragment {

	View mView = null;

	/**
	 * Static, so every instance of this fragment and every LoadList share it; the tasks build
	 * their dialog and adapter from it rather than from their own cContext.
	 */
	private static Context cApplicationContext;
	/**
	 * Read by LoadList.onPreExecute on a "load more" run, which sets it back to 0 when it is 1;
	 * nothing in this file sets it to 1.
	 */
	public static int refreshCount = 0;

	/**
	 * Only the first load uses this value; later pages come from the page argument of onLoadMore,
	 * so this field stays 1.
	 */
	int page=1;

	ListView lvItems;

	/**
	 * Holds every row loaded so far; null until the first load stores a page. LoadList writes it
	 * on a background thread and binds it on the UI thread.
	 */
	ArrayList trucks_list;

	CustomTruckListAdapter myAdapter;


	public TruckByBrandsFragment() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list, container, false);

		cApplicationContext = getActivity();

		Bundle bundle = getArguments();
		// With no arguments, nothing is loaded and the bare inflated layout is returned.
		if(bundle != null) {
			bundle.getString("used_for");
			final String brandId = bundle.getString("brand_id");

			String brand = bundle.getString("brand");
			TextView title = (TextView) mView.findViewById(R.id.title);
			// The "brand" argument must be present, since toUpperCase on null throws; for example
			// "abc" gives the title "ABC TRUCKS".
			title.setText(brand.toUpperCase() + " TRUCKS");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			// The empty view also shows before the first load ends, because the list has no
			// adapter yet.
			lvItems.setEmptyView(mView.findViewById(R.id.empty));


			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// waiting on the default serial executor.
			new LoadList(cApplicationContext, page, true, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// The id and name are read back from the row's views, so the row layout used
					// by CustomTruckListAdapter must contain truck_id and truck_name.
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
					// Adding the replace to the back stack lets Back return to this list.
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			try
			{
				// Scroll paging is attached only when a connection exists at creation; otherwise
				// just the first load runs and an alert is shown.
				if(NetworkUtil.checkInternetConnection(cApplicationContext))
				{
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							// refreshList false makes the task append the given page to
							// trucks_list instead of replacing it.
							new LoadList(cApplicationContext, page, false, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});
				}
				else
				{
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}
			}
			catch(Exception ex)
			{
			}
		}
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared context only while it still points to this fragment's activity.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage;
		boolean refreshList;
		private ProgressDialog dialog;

		int position = 0;

		String brandId = "0";

		public LoadList(Context context, int pageNumber, boolean refreshItems, String brand_id)
		{
			super();
			cContext = context;
			currentPage = pageNumber;
			refreshList = refreshItems;
			brandId = brand_id;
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

				// First load stores the page. A refresh replaces the list. Loading more copies the
				// old rows into a new list, appends the page and then swaps the reference, so the
				// list bound to the current adapter is never changed in place; 10 rows plus page
				// 2's 10 gives 20.
				if(trucks_list == null) {
					trucks_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
				}
				else{
					if(refreshList == true) {
						trucks_list = null;
						trucks_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
					}else{
						ArrayList more = new ArrayList(trucks_list);
						more.addAll(TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId));
						trucks_list = more;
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
					// Remember the last visible item so the list keeps its place after reloading.
					position = lvItems.getLastVisiblePosition();
				}
				// A new adapter over the whole list is set each time; setSelectionFromTop then
				// moves to the remembered row, or to the top (0) after a refresh.
				myAdapter = new CustomTruckListAdapter(cApplicationContext, trucks_list);

				lvItems.setAdapter(myAdapter);

				lvItems.setSelectionFromTop(position, 0);

				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}catch (Exception ex){

			}
		}
	}
}
