/*
 * Shows the detail page for one tractor id taken from the arguments, in two lists. LoadSingleList
 * fills the upper list with ListType.SINGLE rows for that id, and LoadVariantList fills the lower
 * one with ListType.OTHER_VARIANTS rows; both start at once in onCreateView with page 1 in refresh
 * mode. Each task keeps its own list field and adapter, and both reset the shared static
 * refreshCount in append mode. Tapping a variant opens a new TractorDetailFragment for that
 * variant on the back stack, so detail pages can stack.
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
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.tractor.CustomTractorListAdapter;
import com.dratevo.include.tractor.TractorDatabaseUtil;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

public class TractorDetailFragment extends Fragment {

	View mView = null;
	/**
	 * Set to the activity in onCreateView; both tasks build their dialogs and adapters with it.
	 */
	private Context cApplicationContext;

	ExpandableHeightListView lvSingleItems, lvVariants;
	ArrayList single_list, variants_list;
	CustomTractorListAdapter mySingleAdapter;
	CustomVariantsListAdapter myVariantsAdapter;

	int page = 1;
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_detail_variant_list, container, false);
		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();
		if(bundle!=null)
		{
			// This id is only used to start the two loads; the variant click handler reads its own
			// id from the tapped row.
			final String iId = bundle.getString("id");
			String sName = bundle.getString("name");

			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(sName);
			
			lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);
			// Runs on the thread-pool executor, so this and the variant load below proceed in
			// parallel, each showing its own progress dialog.
			new LoadSingleList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				}
			});

			lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);
			new LoadVariantList(cApplicationContext, page, true, iId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					TextView id = (TextView) arg1.findViewById(R.id.variant_id);
					// This iId shadows the outer one: it is the tapped variant's id, read from its
					// variant_id view.
					String iId = id.getText().toString();

					TextView name = (TextView) arg1.findViewById(R.id.variant_full_name);
					String sName = name.getText().toString();

					Bundle bundle = new Bundle();

					bundle.putString("id", iId);
					bundle.putString("name", sName);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					// A fresh instance of this same fragment, so the variant gets its own detail
					// page and Back returns here.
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

	/**
	 * Loads the other variants of iId, 10 rows per page, into variants_list and binds them to
	 * lvVariants.
	 */
	private class LoadVariantList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage, position = 0;
		boolean refreshList;
		private ProgressDialog dialog;
		String iId = "0";

		public LoadVariantList(Context cContext, int page, boolean refreshList, String iId)
		{
			this.cContext = cContext;
			this.currentPage =  page;
			this.refreshList =  refreshList;
			this.iId = iId;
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
				if(variants_list == null)
				{
					// A first load fetches the page, a refresh throws the old list away, and
					// otherwise the page is appended to a copy, e.g. 10 rows plus 10 gives 20.
					variants_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.OTHER_VARIANTS, iId); 
				}
				else
				{
					if(refreshList)
					{
						variants_list = null;
						variants_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
					}
					else
					{
						ArrayList more = new ArrayList(variants_list);
						more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.OTHER_VARIANTS, iId));
						variants_list = more;
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// On failure the error is only printed: an existing list is kept unchanged, and a
				// first load gets an empty list so onPostExecute has a non-null list to bind.
				if(variants_list == null)
				{
					variants_list = new ArrayList();
				}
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
					// In append mode the last visible row is re-selected after rebinding; refresh
					// keeps position 0, the top.
					position = lvVariants.getLastVisiblePosition();
				}

				// A new adapter is built over the whole list on every completion, with
				// UsedFor.TRACTOR passed through to it.
				myVariantsAdapter = new CustomVariantsListAdapter(cApplicationContext, variants_list, UsedFor.TRACTOR);
				lvVariants.setAdapter(myVariantsAdapter);
				lvVariants.setExpanded(true);
				lvVariants.setSelectionFromTop(position,0);
				myVariantsAdapter.notifyDataSetChanged();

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

	/**
	 * Same flow as LoadVariantList but with ListType.SINGLE for iID, shown through
	 * CustomTractorListAdapter in lvSingleItems.
	 */
	private class LoadSingleList extends AsyncTask<Void, Void, Void>
	{
		Context cContext;
		int currentPage, position = 0;
		boolean refreshList;
		private ProgressDialog dialog;
		String iID = "0";

		public LoadSingleList(Context cContext, int page, boolean refreshList, String iID)
		{
			this.cContext = cContext;
			this.currentPage =  page;
			this.refreshList =  refreshList;
			this.iID = iID;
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
				if(single_list == null)
				{
					single_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.SINGLE, iID); 
				}
				else
				{
					if(refreshList)
					{
						single_list = null;
						single_list = TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.SINGLE, iID);
					}
					else
					{
						ArrayList more = new ArrayList(single_list);
						more.addAll(TractorDatabaseUtil.getTractorListData(currentPage, 10, ListType.SINGLE, iID));
						single_list = more;
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				if(single_list == null)
				{
					// As with the variants, a failed first load leaves an empty list rather than
					// null, so the binding step still has a list to use.
					single_list = new ArrayList();
				}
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
					position = lvSingleItems.getLastVisiblePosition();
				}

				mySingleAdapter = new CustomTractorListAdapter(cApplicationContext, single_list);
				lvSingleItems.setAdapter(mySingleAdapter);
				lvSingleItems.setExpanded(true);
				lvSingleItems.setSelectionFromTop(position,0);
				mySingleAdapter.notifyDataSetChanged();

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
