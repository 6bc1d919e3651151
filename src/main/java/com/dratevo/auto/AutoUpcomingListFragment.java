/*
 * Shows upcoming autos ten at a time, loaded in the background, and opens a detail fragment for a
 * tapped row. onCreateView loads page 1 in refresh mode, and if the network check passes, an
 * endless scroll listener loads later pages in append mode. LoadList fetches data off the main
 * thread, then rebuilds the adapter over the whole list and restores the scroll position.
 * cApplicationContext is static and shared by all instances: each onCreateView sets it, and
 * onDestroyView clears it only if it still holds this fragment's activity.
 */
package com.dratevo.auto;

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
import com.dratevo.include.auto.AutoDatabaseUtil;
import com.dratevo.include.auto.CustomAutoListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class AutoUpcomingListFragment extends Fragment {

	View mView = null;
	ListView lvItems;
	ArrayList autos_list;
	CustomAutoListAdapter myAdapter;
	/**
	 * Used only for the first load; onLoadMore gets its own page number from the scroll listener.
	 */
	int page = 1;
	private static Context cApplicationContext;
	public static int refreshCount = 0;


	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list,container, false);
		cApplicationContext = getActivity();


		/*
		 * Only build the list when the fragment was given arguments
		 */

		Bundle bundle = getArguments();

		// Without arguments the inflated view is returned with no list, listeners or loading.
		if (bundle != null) {

			TextView myTextView = (TextView) mView.findViewById(R.id.title);
			myTextView.setText("UPCOMING AUTOS");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// Refresh mode replaces autos_list with page 1.
			new LoadList(cApplicationContext,page, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Load the first page

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The id and name are read from the tapped row's text views, not from
					// autos_list.
					TextView iId_object = (TextView) view.findViewById(R.id.auto_id);
					TextView sName_object = (TextView) view.findViewById(R.id.auto_name);
					
					String iId = iId_object.getText().toString();
					String sName = sName_object.getText().toString();

					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					AutoDetailFragment frag = new AutoDetailFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();

				}

			});

			// If the network check throws, the exception is swallowed and no scroll listener is
			// set, so no later pages load.
			try {

				if (NetworkUtil
						.checkInternetConnection(cApplicationContext) == true) {

					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {

						@Override
						public void onLoadMore(int page, int totalItemsCount) {

							// Append mode adds this page after the rows already loaded.
							new LoadList(cApplicationContext,page, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						}
					});
				} else {

					Utils.showAlertDialog(
							cApplicationContext,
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
		// Another instance may have set the shared context since, and it is left alone in that
		// case.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		Context cContext;
		int currentPage;
		boolean refreshList;

		public LoadList(Context cContext, int currentPage, boolean refreshList) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
		}

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			if (refreshList == false) {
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

				// There are three cases: with no list yet, the page is fetched as is; refresh mode
				// replaces the list; otherwise a new list holds the old rows plus the new page, so
				// 10 rows plus page 2 gives 20.
				if (autos_list == null) {
					autos_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.UPCOMING); 
				} else if (refreshList == true) {
					autos_list = null;
					autos_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.UPCOMING); 
				} else {
					ArrayList more = new ArrayList(autos_list);
					more.addAll(AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.UPCOMING));
					autos_list = more;
				}
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{

				int position = 0;

				// In append mode the last visible row is kept, so if row 9 was last on screen, it
				// becomes the top row after the adapter is replaced.
				if (refreshList == false) {
					position = lvItems.getLastVisiblePosition();
				}

				// A new adapter over the full list is set on each load, rather than updating the
				// old one.
				myAdapter = new CustomAutoListAdapter(cApplicationContext, autos_list);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}catch(Exception e){
				
			}

		}

	}
}
