/*
 * Shows a paged list of used cycles for one brand, or the signed-in user's own used cycles when
 * the purpose argument is "MY", and opens a seller-contact screen for a tapped row. onCreateView
 * reads the arguments, starts a LoadList for page 1 and, when a connection is found, attaches a
 * scroll listener that starts a LoadList for each later page. Each LoadList fetches ten rows on a
 * pool thread, then on the UI thread merges them into cycles_list and rebuilds the adapter. The
 * static context field is shared by every instance of this fragment.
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
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.cycle.CustomCycleUsedListAdapter;
import com.dratevo.include.cycle.CycleDatabaseUtil;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CycleUsedByBrandsFragment extends Fragment {
	/**
	 * Static, so all instances share one activity reference; it is set on each view creation and
	 * read by LoadList for its dialog, adapter and alerts.
	 */
	private static Context cApplicationContext;
	View mView=null;
	ListView lvItems;
	CustomCycleUsedListAdapter myAdapter;
	/**
	 * Rows shown by the list; null until the first load runs, then replaced on a refresh or grown
	 * by each appended page.
	 */
	ArrayList cycles_list;
	String purpose = "";
	/**
	 * Public and static; a load-more task sets it back to 0 when it is 1 and leaves any other
	 * value alone.
	 */
	public static int refreshCount=0;
	/**
	 * Page for the first load only; later pages come from the scroll listener's own page argument,
	 * which shadows this field.
	 */
	int page=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	    mView = inflater.inflate(R.layout.fragment_list, container, false);
	    cApplicationContext = getActivity();
	    
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.purpose = bundle.getString("purpose");
			String used_for = bundle.getString("used_for");
			String brand_id = bundle.getString("brand_id");
			String brand = bundle.getString("brand");
			// Final copy so the anonymous scroll listener below can hand the brand id to each
			// load-more task.
			final String _brandId = brand_id;
		
			TextView title = (TextView) mView.findViewById(R.id.title);
			// The brand name is upper-cased, e.g. brand "abc" gives the title "ABC USED CYCLES".
			title.setText(brand.toUpperCase()+" USED CYCLES");
		
			lvItems = (ListView) mView.findViewById(R.id.custom_list);
			lvItems.setEmptyView(mView.findViewById(R.id.empty));
		
			// The first load passes refreshList true, so the task replaces any existing list and
			// leaves the scroll position at 0.
			LoadList task = new LoadList(cApplicationContext,purpose,page,true,brand_id);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Values are read back from the row's TextViews, so the adapter must fill
					// cycle_id, cycle_name and used_cycle_id for every row.
					String iId = ((TextView) arg1.findViewById(R.id.cycle_id)).getText().toString();
					String sName = ((TextView) arg1.findViewById(R.id.cycle_name)).getText().toString();
				 
					Bundle bundle = new Bundle();
					bundle.putString("id", iId);
					bundle.putString("uid", ((TextView) arg1.findViewById(R.id.used_cycle_id)).getText().toString());
					bundle.putString("name", sName);
					bundle.putString("used_for", "CYCLE");
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ContactSellerFragment frag = new ContactSellerFragment();
					frag.setArguments(bundle);
					ft.replace(R.id.frame_container, frag);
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
							LoadList task = new LoadList(cApplicationContext,purpose,page,false,_brandId);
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
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared static context only if it still points to this fragment's activity, so
		// another instance that has since set it keeps its reference.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	/**
	 * One page load: progress dialog on the UI thread, fetch on a pool thread, then merge and
	 * adapter rebuild back on the UI thread.
	 */
	private class LoadList extends AsyncTask<Void,Void,Void> {

		private ProgressDialog dialog;
		Context cContext;
		String sPurpose;
		int currentPage;
		int position = 0;
		boolean refreshList;
		/**
		 * Used only when the purpose is not "MY"; the MY path filters by the stored user id
		 * instead.
		 */
		String brandId = "0";
		/**
		 * Set only on the append path; it stays null on a first load or refresh, so onPostExecute
		 * skips the merge.
		 */
		ArrayList moreCycles;
		boolean loadFailed = false;
		
		public LoadList(Context cContext,String sPurpose, int currentPage,boolean refreshList,String brandId){
			this.cContext=cContext;
			this.sPurpose=sPurpose;
			this.currentPage=currentPage;
			this.refreshList=refreshList;
			this.brandId=brandId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built from the shared static context, not from the cContext given to
			// the constructor.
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
     			// zero; e.g. "57" gives iID "57", while "0" or a missing key leaves iID at "0".
     			if(Utils.isInteger(mPrefs.getString("user_id", "0")) && Integer.parseInt(mPrefs.getString("user_id", "0"))>0){
     				iID=mPrefs.getString("user_id", "");
     			}
     			// First load or refresh replaces the list, further pages are appended
     			if(cycles_list==null){
					if("MY".equals(sPurpose)){
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.MY_USED,iID);
					}else{
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.ALL_USED_BY_BRAND,brandId);
					}
				}else if(refreshList){
					cycles_list=null;
					if("MY".equals(sPurpose)){
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.MY_USED,iID);
					}else{
						cycles_list = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.ALL_USED_BY_BRAND,brandId);
					}
				}else{
					if("MY".equals(sPurpose)){
						moreCycles = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.MY_USED,iID);
					}else{
						moreCycles = CycleDatabaseUtil.getCycleListData(currentPage,10,ListType.ALL_USED_BY_BRAND,brandId);
					}
				}
            }catch (Exception e){
            	// A failure in reading preferences or fetching only sets this flag; the alert is
            	// shown later on the UI thread.
            	loadFailed = true;
            	
            }
     		return null;
		}
        
      
		protected void onPostExecute(Void unused) {
        	super.onPostExecute(unused);
        	try{
        		if(refreshList!=true){
        			// Appends keep the last visible row, e.g. 9, so after the adapter is replaced
        			// row 9 is put back at the top; refreshes keep position 0 and land at the top.
        			position = lvItems.getLastVisiblePosition();
        		}
        		if(moreCycles!=null){
        			// The fetched page is added to the same list object that the new adapter will
        			// receive.
        			cycles_list.addAll(moreCycles);
        		}
        		// A fresh adapter is built for every page instead of updating the old one, which
        		// is why the scroll position is restored by hand just after.
        		myAdapter = new CustomCycleUsedListAdapter(cApplicationContext, cycles_list);
    			lvItems.setAdapter(myAdapter);
    			lvItems.setSelectionFromTop(position, 0);
        		myAdapter.notifyDataSetChanged();
        		
        		if (dialog.isShowing()) {
        			dialog.dismiss();
        		}
        		// The alert comes after the rebuild, so rows loaded earlier stay in the list
        		// behind it.
        		if(loadFailed){
        			Utils.showAlertDialog(cApplicationContext, "Error", "Could not load used cycles.", false);
        		}
        	}catch(Exception e){
        		
        	}
        }
	}

}
