/*
 * Shows a list of news, press releases or upcoming vehicles for one vehicle type. onCreateView
 * reads drawer_title, news_id, used_for and purpose from the arguments, turns the two type strings
 * into ListPurpose and UsedFor values and starts LoadList for page 1. LoadList fetches ten rows
 * from NewsDatabaseUtil on a background thread into the shared news_details list, then on the UI
 * thread binds it to lvItems through a new CustomNewsDetailAdapter, with a progress dialog shown
 * meanwhile. The static context is set here and cleared in onDestroyView.
 */
package com.dratevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevo.include.enums.ListPurpose;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.news.CustomNewsDetailAdapter;
import com.dratevo.include.news.NewsDatabaseUtil;

import java.util.ArrayList;

/**
 * @file  NewsDetailFragment.java
 * @brief This file contains news detail
 * 
 */

public class NewsDetailFragment extends Fragment {
	private static Context cApplicationContext;
	ArrayList news_details;
	View mView = null;
	/**
	 * Page number passed to the loader; only page 1 is requested here.
	 */
	int page = 1;
	ListView lvItems;
	CustomNewsDetailAdapter myAdapter;
	ListPurpose listPurpose;
	UsedFor usedFor;
	String used_for, news_id, purpose;
	public static int refreshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));
			news_id = bundle.getString("news_id");
			used_for = bundle.getString("used_for");
			purpose = bundle.getString("purpose");
			// An unrecognised purpose or used_for leaves the enum null, and that null goes to the
			// loader unchanged.
			if ("NEWS".equals(purpose)) {
				listPurpose = ListPurpose.NEWS;
			} else if ("PRESS_RELEASE".equals(purpose)) {
				listPurpose = ListPurpose.PRESS_RELEASE;
			} else if ("UPCOMING".equals(purpose)) {
				listPurpose = ListPurpose.UPCOMING_VEHICLE;
			}

			if ("AUTO".equals(used_for)) {
				usedFor = UsedFor.AUTO;
			} else if ("BIKE".equals(used_for)) {
				usedFor = UsedFor.BIKE;
			} else if ("BUS".equals(used_for)) {
				usedFor = UsedFor.BUS;
			} else if ("CAR".equals(used_for)) {
				usedFor = UsedFor.CAR;
			} else if ("CYCLE".equals(used_for)) {
				usedFor = UsedFor.CYCLE;
			} else if ("TRACTOR".equals(used_for)) {
				usedFor = UsedFor.TRACTOR;
			} else if ("TRUCK".equals(used_for)) {
				usedFor = UsedFor.TRUCK;
			}
		}
		lvItems = (ListView) mView.findViewById(R.id.custom_list);
		lvItems.setEmptyView(mView.findViewById(R.id.empty));
		// Runs on the thread pool executor rather than the default serial one, so this load does
		// not wait behind other AsyncTasks.
		new LoadList(cApplicationContext, page, true, listPurpose, usedFor,
				news_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		Context cContext;
		int currentPage, position = 0;
		boolean refreshNews;
		UsedFor usedFor;
		ListPurpose sPurpose;
		String news_id;
		Exception error;

		public LoadList(Context cContext, int currentPage, boolean refreshNews,
				ListPurpose sPurpose, UsedFor usedFor, String news_id) {
			this.cContext = cContext;
			this.currentPage = currentPage;
			this.refreshNews = refreshNews;
			this.usedFor = usedFor;
			this.sPurpose = sPurpose;
			this.news_id = news_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(cContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!refreshNews) {
				if (refreshCount == 1) {
					refreshCount = 0;
				}
				dialog.setMessage("Loading, please wait...");
			} else {
				dialog.setMessage("Loading, please wait...");
			}
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Three cases: a first load fills the list, a refresh replaces it, and any other
				// load appends the next page to a copy; 10 rows plus a page of 10 gives a new list
				// of 20, assigned in one step.
				if (news_details == null) {
					news_details = NewsDatabaseUtil.getNewsListData(
							currentPage, 10, sPurpose, usedFor, news_id);
				} else if (refreshNews) {
					news_details = null;
					news_details = NewsDatabaseUtil.getNewsListData(
							currentPage, 10, sPurpose, usedFor, news_id);
				} else {
					ArrayList more = new ArrayList(news_details);
					more.addAll(NewsDatabaseUtil.getNewsListData(
							currentPage, 10, sPurpose, usedFor, news_id));
					news_details = more;
				}
			} catch (Exception e) {
				// Kept for onPostExecute, which runs on the UI thread and can show a toast.
				error = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On error the dialog closes and the list keeps its previous content.
			if (error != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(cContext, "Unable to load news, please try again.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (!refreshNews) {
					// For an append the last visible row is remembered, because the setAdapter
					// call below resets the scroll; a refresh leaves position at 0 and shows the
					// top.
					position = lvItems.getLastVisiblePosition();
				}
				myAdapter = new CustomNewsDetailAdapter(cContext, news_details);
				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
}
