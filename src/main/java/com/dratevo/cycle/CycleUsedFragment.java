/*
 * Shows a paged list of used cycles, either all listings or the signed-in user's own when the
 * purpose argument is "MY", and opens a screen chosen by that purpose for a tapped row.
 * onCreateView starts a LoadList for page 1 and, when a connection is found, attaches a scroll
 * listener that starts a LoadList for each later page. Each LoadList fetches ten rows on a pool
 * thread into cycles_list, then on the UI thread dismisses its dialog, rebuilds the adapter and
 * restores the scroll position.
 */
package com.dratevo.cycle;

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
import com.dratevo.include.cycle.CustomCycleUsedListAdapter;
import com.dratevo.include.cycle.CycleDatabaseUtil;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CycleUsedFragment extends Fragment {
	private Context cApplicationContext;
	View mView=null;
	ListView lvItems;
	CustomCycleUsedListAdapter myAdapter;
	/**
	 * Null until the first load runs; afterwards replaced on a refresh or swapped for a longer
	 * copy when a page is appended.
	 */
	ArrayList cycles_list;
	String purpose = "";
	/**
	 * Public and static; a load-more task sets it back to 0 when it is 1 and leaves any other
	 * value alone.
	 */
	public static int refreshCount=0;
	/**
	 * Page for the first load only; the scroll listener's page argument shadows this field for
	 * later pages.
	 */
	int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	    mView = inflater.inflate(R.layout.fragment_list, container, false);
	    // This field holds the hosting activity and is reassigned on every view creation.
	    // LoadList and the scroll listener read it to build dialogs and adapters.
	    cApplicationContext = getActivity();
	    
		Bundle bundle = getArguments();
		if (bundle != null) {
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(bundle.getString("drawer_title"));
			this.purpose = bundle.getString("purpose");
			
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
			
			// refreshList true makes the task replace any existing list and leaves the scroll
			// position at 0.
			LoadList task = new LoadList(cApplicationContext,purpose,page,true);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String iId = ((TextView) arg1.findViewById(R.id.cycle_id)).getText().toString();
					String iUsedId = ((TextView)arg1.findViewById(R.id.used_cycle_id)).getText().toString();
					String sName = ((TextView) arg1.findViewById(R.id.cycle_name)).getText().toString();
				 
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("uid", iUsedId);
					bundle.putString("name", sName);
					bundle.putString("used_for", "CYCLE");
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					// ALL opens ContactSellerFragment and MY opens UsedInquiryFragment; any other
					// purpose still commits a transaction that only adds a back-stack entry.
					if("ALL".equals(purpose)){
						ContactSellerFragment frag = new ContactSellerFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					}else if("MY".equals(purpose)){
						UsedInquiryFragment frag = new UsedInquiryFragment();
						frag.setArguments(bundle);
						ft.replace(R.id.frame_container, frag);
					}
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			
			try {
				// Later pages load only when a connection is found here; otherwise just the first
				// page and the alert are shown.
				if (NetworkUtil.checkInternetConnection(cApplicationContext)) {
            		lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
						@Override
						public void onLoadMore(int page, int totalItemsCount) {
							LoadList task = new LoadList(cApplicationContext,purpose,page,false);
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});
                } else {
                	Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
                }
			} catch (Exception e) {
        		
        	}
			
			
		} 

	    return mView;
	}
	
	/**
	 * One page load: progress dialog on the UI thread, fetch on a pool thread, then adapter
	 * rebuild back on the UI thread.
	 */
	private class LoadList extends AsyncTask<Void,Void,Void> {

		private ProgressDialog dialog;
		Context cContext;
		String sPurpose;
		int currentPage;
		int position = 0;
		boolean refreshList;
		boolean failed = false;
		
		public LoadList(Context cContext,String sPurpose, int currentPage,boolean refreshList){
			this.cContext=cContext;
			this.sPurpose=sPurpose;
			this.currentPage=currentPage;
			this.refreshList=refreshList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog uses the fragment's current context field, not the cContext given to the
			// constructor.
			dialog = new ProgressDialog(cApplicationContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if(refreshList==false){
				if(refreshCount==1){
					refreshCount=0;
				}
				dialog.setMessage("Please wait, loading more...");
			}else{
				dialog.setMessage("Please wait, loading...");
			}
			dialog.show();
		}

        protected Void doInBackground(Void... unused) {
     		try{
     			String iID = "0";
     			SharedPreferences mPrefs = cContext.getSharedPreferences("MySharedPreference", cContext.MODE_PRIVATE);
     			// The stored user_id is used only if it passes Utils.isInteger and parses above
     			// zero; e.g. "12" gives iID "12", while "0" or a missing key leaves iID at "0".
     			if(Utils.isInteger(mPrefs.getString("user_id", "0")) && Integer.parseInt(mPrefs.getString("user_id", "0"))>0){
     				iID=mPrefs.getString("user_id", "");
     			}
     			// First load or refresh replaces the list, further pages are appended
				if(cycles_list==null){
					if("MY".equals(sPurpose)){
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.MY_USED,iID);
					}else{
						// The non-MY list uses ALL_USED with no id argument.
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.ALL_USED);
					}
				}else if(refreshList){
					cycles_list=null;
					if("MY".equals(sPurpose)){
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.MY_USED,iID);
					}else{
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.ALL_USED);
					}
				}else{
					// The new page is added to a copy that is assigned only at the end, so the
					// list held by the current adapter is not altered on the pool thread; if the
					// fetch throws, cycles_list keeps its old rows.
					ArrayList more = new ArrayList(cycles_list);
					if("MY".equals(sPurpose)){
						more.addAll(CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.MY_USED,iID));
					}else{
						more.addAll(CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.ALL_USED));
					}
					cycles_list = more;
				}
            }catch (Exception e){
            	// Any failure in reading preferences or fetching only sets this flag for the UI
            	// thread to report.
            	failed = true;
            }
     		return null;
		}
        
      
		protected void onPostExecute(Void unused) {
        	super.onPostExecute(unused);
        	try{
        		// Dismissed first, so the spinner is gone even if the rebuild below throws.
        		if (dialog.isShowing()) {
        			dialog.dismiss();
        		}
        		if (failed) {
        			Utils.showAlertDialog(cApplicationContext, "Error", "Could not load the list. Please try again.", false);
        		}
        		if(refreshList!=true){
        			// Appends keep the last visible row, e.g. 19, and put it back at the top of
        			// the rebuilt list; refreshes keep position 0.
        			position = lvItems.getLastVisiblePosition();
        		}
        		// A fresh adapter is built for every page instead of updating the old one, which
        		// is why the scroll position is restored by hand just after.
        		myAdapter = new CustomCycleUsedListAdapter(cApplicationContext, cycles_list);
    			lvItems.setAdapter(myAdapter);
    			lvItems.setSelectionFromTop(position, 0);
        		myAdapter.notifyDataSetChanged();
        	}catch(Exception e){
        		
        	}
        }
	}
	
}
