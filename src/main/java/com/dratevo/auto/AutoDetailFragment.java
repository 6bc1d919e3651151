/*
 * Shows one auto, given by the id and name arguments, as two lists: its own row from a
 * ListType.SINGLE query and its other variants from ListType.OTHER_VARIANTS. Each list has its own
 * AsyncTask on the thread-pool executor, so the two fetches may run at the same time, each with
 * its own progress dialog. The tasks share only the static context, and each writes its own list
 * field. On failure a task shows a toast but still sets an adapter. Tapping a variant opens a
 * fresh AutoDetailFragment for it, so browsing variants stacks detail pages on the back stack.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dratevo.R;
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.auto.AutoDatabaseUtil;
import com.dratevo.include.auto.CustomAutoListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

/**
 * This Class will load the auto detail page
 * 
 */
public class AutoDetailFragment extends Fragment {
	
	/**
	 * Static and shared by every instance and task. onCreateView sets it to the hosting activity,
	 * and onDestroyView clears it only under the check there.
	 */
	private static Context cApplicationContext;	
	ExpandableHeightListView lvSingleItems;
	ExpandableHeightListView lvVariants;
	/**
	 * Holds the rows of the ListType.SINGLE query for this auto.
	 */
	ArrayList single_list;
	/**
	 * Holds the other variants of this auto. Each task owns one of these two fields, so the
	 * concurrent tasks never write the same list.
	 */
	ArrayList variants_list;
	CustomAutoListAdapter mySingleAdapter;
	CustomVariantsListAdapter myVariantsAdapter;
	
	
	/**
	 * Static and separate from the counters of the other fragments; a task's load-more branch sets
	 * it back to 0 when it is 1.
	 */
	public static int refreshCount = 0;
	View mView = null;	
	/**
	 * Both tasks are started with this first page; nothing here requests a later one.
	 */
	int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_detail_variant_list, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = this.getArguments();
		if(bundle != null)
		{
			final String iId = bundle.getString("id");
			String sName = bundle.getString("name");
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(sName);
			
			lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);
			// Started with refreshList true, so doInBackground replaces single_list and
			// onPostExecute keeps position 0.
			new LoadSingleList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
				// Rows of the single list take no action when tapped.
				public void onItemClick(AdapterView<?> arg0,View  arg1, int arg2, long arg3)
				{
				}
			});
			
			lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);
			new LoadVariantList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
				public void onItemClick(AdapterView<?> arg0,View  arg1, int arg2, long arg3)
				{
					// The variant id and full name come from the tapped row's variant_id and
					// variant_full_name views. They are passed as the id and name arguments that
					// onCreateView reads.
					TextView iId = (TextView) arg1.findViewById(R.id.variant_id);
					final String iId_ = iId.getText().toString();
					
					TextView sName = (TextView) arg1.findViewById(R.id.variant_full_name);
					final String sName_ = sName.getText().toString();
					
					Bundle sBundle = new Bundle();
					sBundle.putString("id", iId_);
					sBundle.putString("name", sName_);
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					// The new page is this same fragment type, so it loads that variant's own row
					// and its other variants in turn.
					AutoDetailFragment passwordFragment = new AutoDetailFragment();
					passwordFragment.setArguments(sBundle);
					ft.replace(R.id.frame_container, passwordFragment);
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
		// Clears the static context only while it still refers to this fragment's activity,
		// leaving one set for another activity untouched.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * Loads the auto's own row into lvSingleItems; loadFailed carries a fetch error from the
	 * background thread to onPostExecute.
	 */
	private class LoadSingleList extends AsyncTask<Void, Void, Void> {
		
 		private ProgressDialog dialog;
 		int position = 0;
 		Context cContext;
 		int currentPage;
 		String iID = "0";
 		boolean loadFailed = false;
 		boolean refreshList = false;
 		
 		/**
 		 * Constructor for this async
 		 * 
 		 * @param cContext
 		 * @param currentPage
 		 * @param refreshList
 		 */
 		public LoadSingleList(Context cContext, int currentPage, boolean refreshList, String iID){
 			this.cContext = cContext;
 			this.currentPage = currentPage;
 			this.refreshList = refreshList;
 			this.iID = iID;
 		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built on the shared static context, not on cContext.
			dialog= new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			if(!refreshList){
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
		protected Void doInBackground(Void... arg0) {
			try {				
				// A first load or a refresh takes the fetched page as the whole list; any other
				// call appends to a copy, so 10 rows plus a page of 10 give 20.
				if(single_list == null){	
					single_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.SINGLE, iID);
				} else if(refreshList){
					single_list = null;
					single_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.SINGLE, iID);
					
				} else{					
					ArrayList more = new ArrayList(single_list);
					more.addAll(AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.SINGLE, iID));
					single_list = more;
				}
				
			} catch (Exception e) { loadFailed = true; }
			
			// A fetch error sets loadFailed. single_list then keeps its old value, or stays null
			// if the refresh branch had already cleared it.
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);			
			// This task is only created with refreshList true, so position stays 0 and the list is
			// shown from its first row.
			try {
	            // Get the current index (scroll position) of the list, otherwise you'll be redirect to the top of the list
	            if(!refreshList)
	                position = lvSingleItems.getLastVisiblePosition(); 
	            
	            // A failed load shows a toast and then still builds the adapter from whatever
	            // single_list holds.
	            if(loadFailed)
	                Toast.makeText(cApplicationContext, "Could not load details", Toast.LENGTH_LONG).show();
	            mySingleAdapter = new CustomAutoListAdapter(cApplicationContext, single_list);
	            lvSingleItems.setAdapter(mySingleAdapter);
	            lvSingleItems.setExpanded(true);
	            lvSingleItems.setSelectionFromTop(position, 0);
	            mySingleAdapter.notifyDataSetChanged();
	            
	            // Each task closes only its own dialog, independently of the other task.
	            if(dialog.isShowing()){
	                dialog.dismiss();
	            }
	        } catch (Exception e) {}
		}
	}
	/**
	 * Same flow as LoadSingleList, but for the other variants of the auto, shown in lvVariants
	 * through a CustomVariantsListAdapter.
	 */
	private class LoadVariantList extends AsyncTask<Void, Void, Void> {
		
 		private ProgressDialog dialog;
 		int position = 0;
 		Context cContext;
 		int currentPage;
 		String iId = "0";
 		boolean loadFailed = false;
 		boolean refreshList = false;
 		
 		/**
 		 * Constructor for this async
 		 * 
 		 * @param cContext
 		 * @param currentPage
 		 * @param refreshList
 		 */
 		public LoadVariantList(Context cContext, int currentPage, boolean refreshList, String iId){
 			this.cContext = cContext;
 			this.currentPage = currentPage;
 			this.refreshList = refreshList;
 			this.iId = iId;
 		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog= new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			if(!refreshList){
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
		protected Void doInBackground(Void... arg0) {
			try {				
				// Same three cases as the single list: a first load or refresh replaces
				// variants_list, and any other call appends to a copy.
				if(variants_list == null){	
					variants_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
				} else if(refreshList){
					variants_list = null;
					variants_list = AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
					
				} else{					
					ArrayList more = new ArrayList(variants_list);
					more.addAll(AutoDatabaseUtil.getAutoListData(currentPage, 10, ListType.OTHER_VARIANTS, iId));
					variants_list = more;
				}
				
			} catch (Exception e) { loadFailed = true; }
			
			// A fetch error sets loadFailed and leaves variants_list as it was, or null when the
			// refresh branch had cleared it.
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);			
			try {
	            // Get the current index (scroll position) of the list, otherwise you'll be redirect to the top of the list
	            if(!refreshList)
	                position = lvVariants.getLastVisiblePosition(); 
	            
	            // The toast does not stop the adapter from being rebuilt, so a failed load still
	            // resets lvVariants to the current variants_list.
	            if(loadFailed)
	                Toast.makeText(cApplicationContext, "Could not load other variants", Toast.LENGTH_LONG).show();
	            myVariantsAdapter = new CustomVariantsListAdapter(cApplicationContext, variants_list, UsedFor.AUTO);
	            lvVariants.setAdapter(myVariantsAdapter);
	            lvVariants.setExpanded(true);
	            // With position 0, the variants are shown from the top.
	            lvVariants.setSelectionFromTop(position, 0);
	            myVariantsAdapter.notifyDataSetChanged();
	            
	            if(dialog.isShowing()){
	                dialog.dismiss();
	            }
	        } catch (Exception e) {}
		}
	}
		
}
