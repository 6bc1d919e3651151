/*
 * Builds the home screen. It first sets the header on the hosting TractorMainActivity from the
 * login stored in shared preferences. Then, only when arguments are present, it loads two sections
 * in parallel: LoadPopularBrandsList fills a grid with brands from BrandDatabaseUtil for
 * UsedFor.POPULAR_TRACTOR, and LoadPopularList fills a list with ListType.POPULAR tractors from
 * TractorDatabaseUtil. Both page by 10, keep their rows in their own field, rebind a fresh adapter
 * when done and close their own progress dialog. Tapping a popular tractor opens
 * TractorDetailFragment for it on the back stack.
 */
package com.dratevo.tractor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.dratevo.include.tractor.CustomTractorListAdapter;
import com.dratevo.include.tractor.TractorDatabaseUtil;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class TractorHomeFragment extends Fragment {

	View mView = null;
	private Context cApplicationContext;

	ExpandableHeightListView lvPopularItems;
	ExpandableHeightGridView gvPopularBrandsItems;
	
	ArrayList popular_items_list, popular_brands_list;
	
	CustomBrandListAdapter myPopularBrandsAdapter;
	CustomTractorListAdapter myPopularAdapter;
	
	int page = 1;
	/**
	 * Static, so it is shared by every instance; the tasks reset it from 1 to 0 only in append
	 * mode.
	 */
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_home, container, false);
		cApplicationContext = getActivity();
		// The header follows the login: a user_id that is an integer above 0 shows the stored name
		// and Logout, anything else Login.
		SharedPreferences prefs = getActivity().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
		// The && makes parseInt run only after Utils.isInteger accepts the value, e.g. "5" counts
		// as logged in while "0", or an absent key read as "0", does not.
		boolean loggedIn = Utils.isInteger(prefs.getString("user_id", "0")) && Integer.parseInt(prefs.getString("user_id", "0")) > 0;
		// The cast needs the host to be TractorMainActivity, whose userName, btnLogout and
		// btnLogin fields are set directly.
		TractorMainActivity activity = (TractorMainActivity) getActivity();
		// Logged-out users get an empty name rather than one left from an earlier login.
		activity.userName.setText(loggedIn ? prefs.getString("name", "") : "");
		activity.btnLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		activity.btnLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

		Bundle bundle = this.getArguments();
		// The header above is updated on every creation, but the two sections load only when
		// arguments were supplied.
		if(bundle!=null)
		{

			gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
			// Both loads use the thread-pool executor, so they run at the same time and two
			// progress dialogs can be open together.
			new LoadPopularBrandsList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);
			new LoadPopularList(cApplicationContext, page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					TextView id = (TextView) arg1.findViewById(R.id.tractor_id);
					// Id and name come from the tapped row's TextViews and go under the keys
					// TractorDetailFragment reads.
					String iId = id.getText().toString();

					TextView name = (TextView) arg1.findViewById(R.id.tractor_name);
					String sName = name.getText().toString();

					Bundle bundle = new Bundle();

					bundle.putString("id", iId);
					bundle.putString("name", sName);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					Fragment frag = new TractorDetailFragment();
					frag.setArguments(bundle);

					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();

				}
			});
			
		}
		return mView;
	}

	// POPULAR LIST
	private class LoadPopularList extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The request carries no id; ListType.POPULAR alone selects the rows.
		 */
		Context cContext;
		int currentPage, position = 0;
		boolean refreshList;
		private ProgressDialog dialog;

		public LoadPopularList(Context cContext, int page, boolean refreshList)
		{
			this.cContext = cContext;
			this.currentPage =  page;
			this.refreshList =  refreshList;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			// Every call in this fragment passes refreshList true, so the "loading more" branch is
			// not reached from here.
			if(!refreshList)
			{
				if(refreshCount == 1)
				{
					refreshCount = 0;
				}

				dialog.setMessage("Please wait, loading more...");
			}
			else
			{
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				if(popular_items_list == null)
				{
					// A first load fetches page currentPage, a refresh replaces the list, and
					// otherwise a copy gets the next page appended, e.g. 10 plus 10 gives 20.
					popular_items_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.POPULAR); 
				}
				else
				{
					if(refreshList)
					{
						popular_items_list = null;
						popular_items_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.POPULAR);
					}
					else
					{
						ArrayList more = new ArrayList(popular_items_list);
						more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.POPULAR));
						popular_items_list = more;
					}
				}
			} 
			catch (Exception e) 
			{
				// Failures are only logged; popular_items_list keeps its previous value, which is
				// still null after a failed first load, and onPostExecute runs with it.
				Log.e("TractorHomeFragment", "Loading popular tractors failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try 
			{
				if(!refreshList)
				{
					position = lvPopularItems.getLastVisiblePosition();
				}

				// Every completion binds a new adapter over the whole list and then closes the
				// dialog.
				myPopularAdapter = new CustomTractorListAdapter(cApplicationContext, popular_items_list);
				lvPopularItems.setAdapter(myPopularAdapter);
				lvPopularItems.setExpanded(true);
				myPopularAdapter.notifyDataSetChanged();

				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
			} 
			catch (Exception e) 
			{

			}
		}
	}

	// POPULAR BRANDS
	private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Mirrors LoadPopularList, but reads brands through BrandDatabaseUtil and shows them in
		 * the grid.
		 */
		Context cContext;
		int currentPage, position = 0;
		boolean refreshList;
		private ProgressDialog dialog;

		public LoadPopularBrandsList(Context cContext, int page, boolean refreshList)
		{
			this.cContext = cContext;
			this.currentPage =  page;
			this.refreshList =  refreshList;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			if(!refreshList)
			{
				if(refreshCount == 1)
				{
					refreshCount = 0;
				}

				dialog.setMessage("Please wait, loading more...");
			}
			else
			{
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				if(popular_brands_list == null)
				{
					// Brands are requested 10 per page for UsedFor.POPULAR_TRACTOR, with the same
					// fetch, replace or append-to-copy rule as the tractor list.
					popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_TRACTOR); 
				}
				else
				{
					if(refreshList)
					{
						popular_brands_list = null;
						popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_TRACTOR);
					}
					else
					{
						ArrayList more = new ArrayList(popular_brands_list);
						more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_TRACTOR));
						popular_brands_list = more;
					}
				}
			} 
			catch (Exception e) 
			{
				// As above, a failure is only logged and popular_brands_list keeps its previous
				// value.
				Log.e("TractorHomeFragment", "Loading popular brands failed", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try 
			{
				if(!refreshList)
				{
					position = gvPopularBrandsItems.getLastVisiblePosition();
				}

				// The grid gets a new CustomBrandListAdapter over the whole brand list on each
				// completion.
				myPopularBrandsAdapter = new CustomBrandListAdapter(cApplicationContext, popular_brands_list);
				gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
				gvPopularBrandsItems.setExpanded(true);
				myPopularBrandsAdapter.notifyDataSetChanged();

				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
			} 
			catch (Exception e) 
			{

			}
		}
	}
}
