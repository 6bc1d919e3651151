/*
 * Shows one brand's tractors as a list that grows page by page as the user scrolls. onCreateView
 * reads brand_id and brand from the arguments, sets the title, starts a LoadList for page 1 and,
 * when a connection is found, attaches an EndlessScrollListener that starts a LoadList for each
 * further page. LoadList fetches rows on a background thread into the shared tractors_list, then
 * on the UI thread binds a fresh adapter and restores the scroll position. Tapping a row opens
 * TractorDetailFragment with that row's id and name.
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

public class TractorByBrandsFragment extends Fragment {

	View mView = null;
	/**
	 * Static, so every instance of this fragment shares it; onCreateView sets it to the current
	 * activity, and LoadList builds its dialogs, adapters and alerts with it.
	 */
	private static Context cApplicationContext;

	ListView lvItems;
	ArrayList tractors_list;
	CustomTractorListAdapter myAdapter;

	int page = 1;
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();
		if(bundle!=null)
		{
			String used_for = bundle.getString("used_for");
			final String brandId = bundle.getString("brand_id");
			String brand = bundle.getString("brand");

			TextView title = (TextView) mView.findViewById(R.id.title);
			// The brand name is upper-cased and suffixed, so "abc" shows as "ABC TRACTORS".
			title.setText(brand.toUpperCase() + " TRACTORS");
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			// Page 1 with refreshList true, so any previous list is replaced; the thread-pool
			// executor lets this run beside other AsyncTasks instead of waiting in the default
			// serial queue.
			new LoadList(cApplicationContext, page, true, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					// Id and name are read back from the row's own TextViews and passed under the
					// "id" and "name" keys that TractorDetailFragment reads.
					TextView id = (TextView) arg1.findViewById(R.id.tractor_id);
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

			try 
			{
				if(NetworkUtil.checkInternetConnection(cApplicationContext))
				{
					
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext){

						@Override
						public void onLoadMore(int page, int totalItemsCount) 
						{
							// Here page is the listener's parameter, not the field; refreshList
							// false makes LoadList append to the rows already loaded.
							new LoadList(cApplicationContext, page, false, brandId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});
				}
				else
				{
					// Without a connection only the first-page request started above is made,
					// because no scroll listener is attached to ask for more.
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}

			} catch (Exception e) {

			}
		}
		
		return mView;
	}

	private class LoadList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage, position = 0;
		boolean refreshList;
		private ProgressDialog dialog;
		String brandId = "0";
		boolean failed = false;

		public LoadList(Context cContext, int page, boolean refreshList, String brandId)
		{
			this.cContext = cContext;
			this.currentPage =  page;
			this.refreshList =  refreshList;
			this.brandId = brandId;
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
				if(tractors_list == null)
				{
					tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId); 
				}
				else
				{
					if(refreshList)
					{
						tractors_list = null;
						tractors_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
					}
					else
					{
						// Appending copies into a new list, e.g. 10 rows plus a page of 10 gives
						// 20; the adapter still bound to the old list is not changed from this
						// thread.
						ArrayList more = new ArrayList(tractors_list);
						more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId));
						tractors_list = more;
					}
				}
			} 
			catch (Exception e) {
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// After a failure tractors_list is left as it was; only the dialog is closed and an
			// alert shown.
			if(failed)
			{
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
				Utils.showAlertDialog(cApplicationContext, "Error", "Could not load tractors.", false);
				return;
			}
			try 
			{
				if(!refreshList)
				{
					// On append the last visible row is kept and re-selected after the new adapter
					// is set; on refresh position stays 0, the top.
					position = lvItems.getLastVisiblePosition();
				}

				myAdapter = new CustomTractorListAdapter(cApplicationContext, tractors_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position,0);
				myAdapter.notifyDataSetChanged();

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
