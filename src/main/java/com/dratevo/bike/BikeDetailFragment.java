/*
 * Shows one bike's details and its other variants. onCreateView reads id and name from the
 * arguments and starts two tasks at once: LoadSingleList fills the top list with the bike itself
 * (ListType.SINGLE) and LoadVariantList fills the lower list with OTHER_VARIANTS for the same id.
 * Each task shows its own spinner, fetches ten rows in the background and, back on the UI thread,
 * sets a new adapter on its ExpandableHeightListView. Tapping a variant opens another
 * BikeDetailFragment for that variant, so the back stack can hold several detail screens. Both
 * tasks share a static context set in onCreateView and cleared in onDestroyView.
 */
package com.dratevo.bike;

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
import android.widget.Toast;

import com.dratevo.R;
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.bike.BikeDatabaseUtil;
import com.dratevo.include.bike.CustomBikeListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

public class BikeDetailFragment extends Fragment {

	View mView = null;
	ExpandableHeightListView lvSingleItems;
	ExpandableHeightListView lvVariants;
	/**
	 * Static and read by both tasks for dialogs, adapters and the toast.
	 */
	private static Context cApplicationContext;
	public static int refreshCount = 0;
	/**
	 * Holds the selected bike's own row(s), filled by LoadSingleList.
	 */
	ArrayList single_list;
	/**
	 * Holds the other variants, filled by LoadVariantList.
	 */
	ArrayList variants_list;
	CustomBikeListAdapter mySingleAdapter;
	CustomVariantsListAdapter myVariantsAdapter;
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.fragment_detail_variant_list, container, false);
		 cApplicationContext = getActivity();
		 Bundle bundle = this.getArguments();
		 final String id;
		 // With no arguments neither list is loaded and the bare layout is returned.
		 if (bundle != null) {
			 id = bundle.getString("id");
			 final String name = bundle.getString("name");
			 
			 TextView title = (TextView) mView.findViewById(R.id.title);
			 title.setText(name);
			 
			 	lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);
				LoadSingleList singleListTask = new LoadSingleList(cApplicationContext,page,true,id);
				// Both tasks run on the thread pool, so the two lists may fill in either order and
				// two spinners can be shown together.
				singleListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
				
				lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}

				});
			 	// Each list is looked up just before its task starts, because the task's
			 	// onPostExecute binds an adapter to it.
			 	lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);
			 	LoadVariantList listTask = new LoadVariantList(cApplicationContext,page,true,id);
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
				 
				lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The id and full name come from the tapped row's views, so the variant
						// row layout must contain variant_id and variant_full_name.
						String iId = ((TextView) arg1
								.findViewById(R.id.variant_id)).getText().toString();
						String sName = ((TextView) arg1
								.findViewById(R.id.variant_full_name)).getText().toString();

						Bundle bundle = new Bundle();
						bundle.putString("id", iId);
						bundle.putString("name", sName);
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						BikeDetailFragment frag = new BikeDetailFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
						// Back pops this detail screen and returns to the one underneath, which
						// may be another variant.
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
		// Only clears the static when it still refers to this fragment's activity, so one set
		// later by a newer instance survives.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * Fetches other variants of the bike with id iId, ten per page; the result goes into
	 * variants_list.
	 */
	private class LoadVariantList extends AsyncTask<Void, Void, Void> {
		Context cContext = null;
		int position = 0;
		private ProgressDialog dialog;
	    int currentPage;
	    boolean refreshList;
		String iId = "0";
		Exception loadError = null;
		public LoadVariantList(Context ccApplicationContext,int currentPage, boolean refreshList, String iId) {
			this.cContext = ccApplicationContext;
	        this.currentPage = currentPage;
	        this.refreshList = refreshList;
			this.iId = iId;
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
				// A first load or refresh replaces the list; any other call copies the old rows
				// and appends the page, leaving the old object unchanged.
				if(variants_list == null){
					variants_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.OTHER_VARIANTS,iId);
				} else if (refreshList) {
					variants_list = null;
					variants_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.OTHER_VARIANTS,iId);
				} else {
					ArrayList more = new ArrayList(variants_list);
					more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.OTHER_VARIANTS,iId));
					variants_list = more;
				}
				
			} catch (Exception e) {
				// Saved for onPostExecute, which runs on the UI thread and can show the toast.
				loadError = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// On failure the dialog is closed and the method returns early, so the current
				// adapter and rows stay as they were.
				if (loadError != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(cApplicationContext, "Could not load variants.", Toast.LENGTH_LONG).show();
					return;
				}
				// For appends the last visible row is kept so the list can be put back there after
				// the new adapter is set.
				if(!refreshList)
					position  = lvVariants.getLastVisiblePosition();
				
					myVariantsAdapter = new CustomVariantsListAdapter(cApplicationContext,
							variants_list, UsedFor.BIKE);
					lvVariants.setAdapter(myVariantsAdapter);
					lvVariants.setExpanded(true);
					lvVariants.setSelectionFromTop(position, 0);
					// Notify Adapter
					myVariantsAdapter.notifyDataSetChanged();
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Fetches the selected bike itself with ListType.SINGLE and binds it to the top list.
	 */
	private class LoadSingleList extends AsyncTask<Void, Void, Void> {
		Context cContext = null;
		int position = 0;
		private ProgressDialog dialog;
	    int currentPage;
	    boolean refreshList;
		String iID = "0";
		public LoadSingleList(Context ccApplicationContext,int currentPage, boolean refreshList, String iID) {
			this.cContext = ccApplicationContext;
	        this.currentPage = currentPage;
	        this.refreshList = refreshList;
	        this.iID = iID;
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
				// Same three cases as the variants task, applied to single_list.
				if(single_list == null){
					single_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.SINGLE,iID);
				} else if (refreshList) {
					single_list = null;
					single_list = BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.SINGLE,iID);
				} else {
					ArrayList more = new ArrayList(single_list);
					more.addAll(BikeDatabaseUtil.getBikeListData(currentPage, 10, ListType.SINGLE,iID));
					single_list = more;
				}
				
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Records the last visible row only for appends, so setSelectionFromTop scrolls to
				// row 0 on a first load.
				if(!refreshList)
					position  = lvSingleItems.getLastVisiblePosition();
				
					mySingleAdapter = new CustomBikeListAdapter(cApplicationContext,
							single_list);
					lvSingleItems.setAdapter(mySingleAdapter);
					lvSingleItems.setExpanded(true);
					lvSingleItems.setSelectionFromTop(position, 0);
					// Notify Adapter
					mySingleAdapter.notifyDataSetChanged();
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}

}
