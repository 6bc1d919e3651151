/*
 * Shows one bus named by the "id" and "name" arguments and fills two expandable lists from
 * BusDatabaseUtil: the bus's own rows (ListType.SINGLE) and its other variants
 * (ListType.OTHER_VARIANTS). onCreateView starts both loaders on the thread pool, so the two
 * queries can run at the same time. Each AsyncTask keeps its rows in a fragment field, builds a
 * new adapter on the main thread and closes its spinner. Picking a variant pushes another
 * BusDetailFragment onto the back stack, so Back steps through every bus viewed.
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
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.bus.BusDatabaseUtil;
import com.dratevo.include.bus.CustomBusListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

/**
 * Shows the details of a bus together with its other variants.
 * 
 */

public class BusDetailFragment extends Fragment {

	View mView = null;

	/**
	 * Static, so all instances share it. Each onCreateView overwrites it with its own activity,
	 * and both loaders build their dialogs and adapters from this field, not from their own
	 * cContext.
	 */
	private static Context cApplicationContext;

	ExpandableHeightListView lvSingleItems;
	ExpandableHeightListView lvVariants;
	
	/**
	 * These rows are filled on a background thread and read by adapters on the main thread. They
	 * belong to the fragment instance, so a view rebuilt after Back still finds the last results
	 * here.
	 */
	ArrayList single_list;
	ArrayList variants_list;

	/**
	 * Shared counter that an appending load resets from 1 to 0; this file changes no other value
	 * of it.
	 */
	public static int refreshCount = 0;

	int page = 1;

	CustomBusListAdapter mySingleAdapter;
	CustomVariantsListAdapter myVariantsAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_detail_variant_list,
				container, false);
		cApplicationContext = getActivity();

		// Retrieving bus id and name from bundle
		Bundle bundle = this.getArguments();
		// With no arguments there is no id, so the view is returned with the title unset and
		// neither list loaded.
		if (bundle != null) {
			String iId = bundle.getString("id");
			String sName = bundle.getString("name");
			
			TextView title = (TextView)mView.findViewById(R.id.title);
			title.setText(sName);
			
			lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);

			// refreshList is true, so this either fills an empty single_list or replaces rows left
			// from an earlier view of this same fragment.
			new LoadSingleList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}

			});
			
			
			
			lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);

			// With THREAD_POOL_EXECUTOR the variant load does not wait for the single-list load,
			// and either one may finish first.
			new LoadVariantList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
			lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The id and name are read back from the tapped row's TextViews, so the
					// variants adapter must fill variant_id and variant_full_name.
					String iId = ((TextView)arg1.findViewById(R.id.variant_id)).getText().toString();
					String sName = ((TextView)arg1.findViewById(R.id.variant_full_name)).getText().toString();

					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);
										
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					BusDetailFragment frag = new BusDetailFragment();
					frag.setArguments(bundle);
					// replace swaps the new fragment into frame_container, and addToBackStack
					// keeps this one, so Back shows it again and runs onCreateView anew.
					ft.replace(R.id.frame_container, frag);
					ft.addToBackStack(null);
					ft.commit();
				}			
			});

		}

		return mView;
	}

	// Get Single Bus List Asynchronous

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The shared context is cleared only if it still points at this fragment's activity,
		// because a newer instance may already have stored its own.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadSingleList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;
		String iID = "0";
		
		public LoadSingleList(Context cContext, int currentPage,
				boolean refreshList, String iID) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			this.iID = iID;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// An appending load shows "loading more" and resets refreshCount, while a refresh only
			// shows "loading".
			if (refreshList == false) {
				if (BusDetailFragment.refreshCount == 1) {
					BusDetailFragment.refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			} else {
				dialog.setMessage("Please wait, loading...");
			}

			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... args) {

			// Any failure is swallowed, and the fetch leaves single_list as the branch last
			// assigned it.
			try {
				// There are three cases. With no list yet, the page is fetched. On a refresh, the
				// old rows are dropped and the page is fetched. Otherwise the page is appended:
				// with 10 rows held and currentPage 2, the copy gains 10 more, for 20.
				if (single_list == null) {
					single_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.SINGLE, iID);
				} else if (refreshList == true) {
					single_list = null;
					single_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.SINGLE, iID);
				} else {

					// The rows are gathered in a copy, and the field is assigned once, moving
					// straight from the old list to the complete new one.
					ArrayList more = new ArrayList(single_list);
					more.addAll((ArrayList) BusDatabaseUtil
							.getBusListData(currentPage, 10, ListType.SINGLE, iID));
					single_list = more;
				}
			} catch (Exception error) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// Only an append keeps the scroll place. A refresh leaves position at 0, so the
				// list returns to the top.
				if (refreshList == false) {
					// get current position of listview
					position = lvSingleItems.getLastVisiblePosition();
				}

				// A new adapter is built on every load because single_list may now be a different
				// list object.
				mySingleAdapter = new CustomBusListAdapter(
						cApplicationContext, single_list);
				lvSingleItems.setAdapter(mySingleAdapter);
				lvSingleItems.setExpanded(true);
				// set selection to where used to be before adding more data
				lvSingleItems.setSelectionFromTop(position, 0);
				mySingleAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception error) {
			}
		}
	}
	
	// Get Variants List Asynchronous

	private class LoadVariantList extends AsyncTask<Void, Void, Void> {
		/**
		 * Follows the same steps as LoadSingleList, but for ListType.OTHER_VARIANTS. It stores
		 * rows in variants_list and binds them to lvVariants through a CustomVariantsListAdapter
		 * given UsedFor.BUS.
		 */
		private ProgressDialog dialog;
		Context cContext;
		int currentPage;
		boolean refreshList;
		int position = 0;
		String iId = "0";
		
		public LoadVariantList(Context cContext, int currentPage,
				boolean refreshList, String iId) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshList = refreshList;
			this.iId = iId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (refreshList == false) {
				if (BusDetailFragment.refreshCount == 1) {
					BusDetailFragment.refreshCount = 0;
				}
				dialog.setMessage("Please wait, loading more...");
			} else {
				dialog.setMessage("Please wait, loading...");
			}

			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... args) {

			try {
				// Same three cases as the single list: null fetches, a refresh replaces, and
				// anything else appends the next page of 10 to a copy.
				if (variants_list == null) {
					variants_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.OTHER_VARIANTS, iId);
				} else if (refreshList == true) {
					variants_list = null;
					variants_list = (ArrayList) BusDatabaseUtil.getBusListData(
							currentPage, 10, ListType.OTHER_VARIANTS, iId);
				} else {

					ArrayList more = new ArrayList(variants_list);
					more.addAll((ArrayList) BusDatabaseUtil
							.getBusListData(currentPage, 10, ListType.OTHER_VARIANTS, iId));
					variants_list = more;
				}
			} catch (Exception error) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (refreshList == false) {
					// get current position of listview
					position = lvVariants.getLastVisiblePosition();
				}

				myVariantsAdapter = new CustomVariantsListAdapter(
						cApplicationContext, variants_list, UsedFor.BUS);
				lvVariants.setAdapter(myVariantsAdapter);
				lvVariants.setExpanded(true);
				// set selection to where used to be before adding more data
				lvVariants.setSelectionFromTop(position, 0);
				myVariantsAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception error) {
			}
		}
	}
}
