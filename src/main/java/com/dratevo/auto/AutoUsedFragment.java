/*
 * Shows a paged list of used autos, all of them or, for purpose "MY", only the current user's,
 * under the title passed as "drawer_title". onCreateView starts the first LoadList for page 1.
 * Only when a connection is found does it attach a scroll listener that starts LoadList for later
 * pages. Each LoadList fetches ten rows in the background into the shared autos_list, then swaps
 * in a fresh adapter and restores the scroll position. A tapped row opens a contact-seller screen
 * for "ALL" or an inquiry screen for "MY".
 */
package com.dratevo.auto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.dratevo.ContactSellerFragment;
import com.dratevo.R;
import com.dratevo.UsedInquiryFragment;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.auto.AutoDatabaseUtil;
import com.dratevo.include.auto.CustomAutoUsedListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class AutoUsedFragment extends Fragment {

	View mView = null;
	private Context cApplicationContext;
	/**
	 * Holds every page fetched so far and is reassigned, never changed in place, by each LoadList.
	 */
	ArrayList autos_list;
	ListView lvItems;
	CustomAutoUsedListAdapter myAdapter;
	String purpose = "";
	/**
	 * Only the first load reads this; scroll-triggered loads use the page passed to onLoadMore.
	 */
	int page = 1;
	/**
	 * Static, so shared by all instances; here a load-more task only resets it from 1 to 0.
	 */
	public static int refreshCount = 0;

	public AutoUsedFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_list, container, false);
		// Held in a field, so every LoadList, including those started by later scrolls, builds its
		// dialog and adapter on the activity from this fragment's latest onCreateView.
		cApplicationContext = getActivity();

		Bundle bundle = this.getArguments();

		if (bundle != null) {
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));

			purpose = bundle.getString("purpose");

			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// The first load runs with refreshList true, so any list already held is discarded and
			// replaced by page 1.
			new LoadList(cApplicationContext, purpose, page, true)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					String iId = ((TextView) view.findViewById(R.id.auto_id))
							.getText().toString();
					String iUsedId = ((TextView) view
							.findViewById(R.id.used_auto_id)).getText()
							.toString();
					String sName = ((TextView) view
							.findViewById(R.id.auto_name)).getText().toString();

					Bundle args = new Bundle();
					args.putString("id", iId);
					args.putString("uid", iUsedId);
					args.putString("name", sName);
					args.putString("used_for", "AUTO");

					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					// For a purpose other than "ALL" or "MY" nothing is replaced, yet the
					// transaction is still added to the back stack and committed.
					if ("ALL".equals(purpose)) {

						ContactSellerFragment fragment = new ContactSellerFragment();
						fragment.setArguments(args);
						transaction.replace(R.id.frame_container, fragment);
					} else if ("MY".equals(purpose)) {

						UsedInquiryFragment fragment = new UsedInquiryFragment();
						fragment.setArguments(args);
						transaction.replace(R.id.frame_container, fragment);
					}

					transaction.addToBackStack(null);
					transaction.commit();

				}
			});
			try {
				// The first page loads whatever the network state; only paging by scroll depends
				// on this check when the view is created.
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {

					lvItems.setOnScrollListener(new EndlessScrollListener(
							cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							new LoadList(cApplicationContext, purpose, page,
									false)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

	/**
	 * Loads one page of ten rows and either replaces or extends autos_list according to
	 * refreshList; the stored user id is passed only for the "MY" query.
	 */
	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		Context cContext;
		String sPurpose;
		int currentPage;
		boolean refreshList;
		int position = 0;

		public LoadList(Context cContext, String sPurpose, int currentPage,
				boolean refreshList) {

			this.cContext = cContext;
			this.sPurpose = sPurpose;
			this.currentPage = currentPage;
			this.refreshList = refreshList;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog = new ProgressDialog(cApplicationContext);
			this.dialog.setProgressStyle(0);
			if (!this.refreshList) {
				if (refreshCount == 1) {
					refreshCount = 0;
				}
				this.dialog.setMessage("Please wait, loading more...");
			} else {
				this.dialog.setMessage("Please wait, loading...");
			}

			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				String iID = "0";
				// The user id stays "0" unless the stored user_id is an integer above zero: "42"
				// is used, while "-1" or "abc" leaves "0".
				SharedPreferences myPrefs = cContext.getSharedPreferences(
						"MySharedPreference",
						cContext.MODE_PRIVATE);
				if (Utils.isInteger(myPrefs.getString("user_id", "0"))) {
					if (Integer.parseInt(myPrefs.getString("user_id", "0")) > 0) {
						iID = myPrefs.getString("user_id", "");
					}
				}

				// Three cases: no list yet, a refresh that discards the list, or a load-more that
				// appends.
				if (autos_list == null) {
					if ("MY".equals(sPurpose)) {
						autos_list = AutoDatabaseUtil.getAutoListData(
								currentPage, 10, ListType.MY_USED, iID);
					} else {

						autos_list = AutoDatabaseUtil.getAutoListData(
								currentPage, 10, ListType.ALL_USED);
					}
				} else if (refreshList) {
					autos_list = null;
					if ("MY".equals(sPurpose)) {
						autos_list = AutoDatabaseUtil.getAutoListData(
								currentPage, 10, ListType.MY_USED, iID);
					} else {
						autos_list = AutoDatabaseUtil.getAutoListData(
								currentPage, 10, ListType.ALL_USED);
					}

				} else {
					// Appending to a copy keeps this background thread off the list the current
					// adapter holds; the copy replaces it in one assignment.
					ArrayList more = new ArrayList(autos_list);
					if ("MY".equals(sPurpose)) {
						more.addAll(AutoDatabaseUtil.getAutoListData(
								currentPage, 10, ListType.MY_USED, iID));
					} else {
						more.addAll(AutoDatabaseUtil.getAutoListData(
								currentPage, 10, ListType.ALL_USED));
					}
					autos_list = more;
				}

			} catch (Exception e) {
			}
			// Any fetch failure is swallowed here: the list keeps its prior value, or stays null
			// if a refresh threw after clearing it, and onPostExecute still runs.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (!this.refreshList) {
					// setAdapter sends the list back to the top, so a load-more records the last
					// visible row and scrolls back to it; with rows 0 to 9 shown, row 9 sits at
					// the top once page 2 arrives, while a refresh keeps 0.
					position = lvItems.getLastVisiblePosition();
				}

				myAdapter = new CustomAutoUsedListAdapter(
						cApplicationContext,
						autos_list);

				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

				// The dialog is dismissed after the new adapter is set; an exception thrown before
				// this line leaves it showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
}
