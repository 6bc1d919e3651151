/*
 * Shows one truck's details and its other variants as two lists, each filled by its own task.
 * onCreateView reads the id and name from the arguments, then starts LoadSingleList
 * (ListType.SINGLE) and LoadVariantList (ListType.OTHER_VARIANTS) in parallel on the thread pool.
 * Each task shows its own progress dialog, fetches 10 rows, and binds its own adapter when done.
 * Tapping a variant pushes another TruckDetailFragment for that variant onto the back stack, so
 * detail screens can be chained and walked back with Back. The static cApplicationContext is
 * shared by all instances and both tasks.
 */
package com.dratevo.truck;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.truck.CustomTruckListAdapter;
import com.dratevo.include.truck.TruckDatabaseUtil;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

public class TruckDetailFragment extends Fragment {

	View mView = null;

	/**
	 * Static, so every TruckDetailFragment on the back stack and each of their tasks read the same
	 * value; each onCreateView overwrites it with the current activity.
	 */
	private static Context cApplicationContext;
	public static int refreshCount = 0;

	int page=1;

	ExpandableHeightListView lvSingleItems;

	/**
	 * Rows for the truck itself, filled by LoadSingleList; null until the first load.
	 */
	ArrayList single_list;

	ExpandableHeightListView lvVariants;

	/**
	 * Rows for the other variants of the truck, filled by LoadVariantList; null until the first
	 * load.
	 */
	ArrayList variants_list;

	CustomTruckListAdapter mySingleAdapter;

	CustomVariantsListAdapter myVariantsAdapter;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; data
	 * arrives through setArguments instead.
	 */
	public TruckDetailFragment() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_detail_variant_list, container, false);

		cApplicationContext = getActivity();

		Bundle bundle = getArguments();
		if(bundle != null) {
			// The same id drives both tasks, one for the truck's own row and one for its variants.
			final String iId = bundle.getString("id");
			final String sName = bundle.getString("name");

			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(sName);

			lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);


			// Both tasks run at the same time, so two progress dialogs can be up together and
			// either may finish first; each task writes only its own list and view.
			new LoadSingleList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Taps on the truck's own row do nothing.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				}
			});


			lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);

			new LoadVariantList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// Variant rows must contain variant_id and variant_full_name views; the full
					// name becomes the next screen's title.
					TextView text_object = (TextView) arg1.findViewById(R.id.variant_id);
					String iId = text_object.getText().toString();
					text_object = (TextView) arg1.findViewById(R.id.variant_full_name);
					String sName = text_object.getText().toString();
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("name", sName);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					// Opens another instance of this same class, so each tap stacks one more
					// detail screen.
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * Loads the truck's other variants and binds them with CustomVariantsListAdapter, using
	 * UsedFor.TRUCK; its flow matches LoadSingleList.
	 */
	private class LoadVariantList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage;
		boolean refreshList;
		private ProgressDialog dialog;

		int position = 0;

		String iId = "0";

		/**
		 * truck_id replaces the "0" default and is passed to the query as the id.
		 */
		public LoadVariantList(Context context, int pageNumber, boolean refreshItems, String truck_id)
		{
			super();
			cContext = context;
			currentPage = pageNumber;
			refreshList = refreshItems;
			iId = truck_id;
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

				// Both tasks are started with refreshList true on a new fragment, so this first
				// branch runs; the other branches replace the list or append one more page to a
				// copy.
				if(variants_list == null) {
					variants_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
				}
				else{
					if(refreshList == true) {
						variants_list = null;
						variants_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
					}else{
						ArrayList more = new ArrayList(variants_list);
						more.addAll(TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.OTHER_VARIANTS, iId));
						variants_list = more;
					}
				}
			}catch(Exception ex){
				// On failure the error is logged, variants_list keeps its previous value (null on
				// a first load), and onPostExecute still runs.
				Log.e("TruckDetailFragment", "Could not load truck variants", ex);
			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try{

				if(refreshList == false){
					// Remember the last visible item so the list keeps its place after reloading.
					position = lvVariants.getLastVisiblePosition();
				}
				myVariantsAdapter = new CustomVariantsListAdapter(cApplicationContext, variants_list, UsedFor.TRUCK);

				lvVariants.setAdapter(myVariantsAdapter);
				lvVariants.setExpanded(true);
				// After a refresh, position is 0, so the list starts at its first row.
				lvVariants.setSelectionFromTop(position, 0);

				myVariantsAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}catch (Exception ex){

			}
		}
	}

	/**
	 * Loads the single truck row for the id and binds it with CustomTruckListAdapter.
	 */
	private class LoadSingleList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage;
		boolean refreshList;
		private ProgressDialog dialog;

		int position = 0;

		String iID = "0";

		public LoadSingleList(Context context, int pageNumber, boolean refreshItems, String id)
		{
			super();
			cContext = context;
			currentPage = pageNumber;
			refreshList = refreshItems;
			iID = id;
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

				// Same three cases as the variant task: first load, refresh that replaces, or
				// append to a copy.
				if(single_list == null) {
					single_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.SINGLE, iID);
				}
				else{
					if(refreshList == true) {
						single_list = null;
						single_list = TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.SINGLE, iID);
					}else{
						ArrayList more = new ArrayList(single_list);
						more.addAll(TruckDatabaseUtil.getTruckListData(currentPage, 10, ListType.SINGLE, iID));
						single_list = more;
					}
				}
			}catch(Exception ex){
				// A failed fetch is logged and leaves single_list unchanged before binding runs.
				Log.e("TruckDetailFragment", "Could not load truck details", ex);
			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try{

				if(refreshList == false){
					// Remember the last visible item so the list keeps its place after reloading.
					position = lvSingleItems.getLastVisiblePosition();
				}
				mySingleAdapter = new CustomTruckListAdapter(cApplicationContext, single_list);

				lvSingleItems.setAdapter(mySingleAdapter);
				lvSingleItems.setExpanded(true);
				// With refreshList true, position stays 0, so this scrolls to the top.
				lvSingleItems.setSelectionFromTop(position, 0);

				mySingleAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}catch (Exception ex){
				Log.e("TruckDetailFragment", "Could not show truck details", ex);
				// Dismissed here as well, so a failure while binding still closes the spinner.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

}
