/*
 * Lists the inquiries received for one vehicle, loading further pages as the user scrolls.
 * onCreateView reads the vehicle id, name and used_for from the arguments, starts a first LoadList
 * and, when online, installs a scroll listener that starts a LoadList for each further page. Each
 * LoadList fetches rows on a pool thread into buyers_list and rebuilds the adapter on the UI
 * thread, using the static context set in onCreateView.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.usedinquiry.UsedInquiryDatabaseUtil;
import com.dratevo.include.usedinquiry.UsedInquiryListAdapter;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class UsedInquiryFragment extends Fragment{

		/**
		 * Static, shared by every instance; LoadList uses it for its dialog and adapter instead of
		 * its own cContext, and onDestroyView clears it only while it still points at this
		 * fragment's activity.
		 */
		private static Context cApplicationContext;
			
		View mView = null;
		UsedInquiryListAdapter myAdapter;
	    ListView lvItems;
	    /**
	     * Rows loaded so far; null before the first fetch and replaced by a new list object on
	     * each load.
	     */
	    ArrayList buyers_list;
	    public static int refreshCount = 0;
		
		public UsedInquiryFragment(){}
		
		int page = 1;
		
		 @Override
	     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	         mView = inflater.inflate(R.layout.fragment_used_inquiry, container, false);
	         cApplicationContext=getActivity();
	         
	         Bundle bundle = this.getArguments();
	         	 // All setup is inside this check: without arguments the view is returned with no
	         	 // adapter, no load and no listeners.
	         	 if(bundle != null){
	         	 String usedFor = bundle.getString("used_for");
	         	 String vehicleId = bundle.getString("uid");
	        	 String vehicleName = bundle.getString("name");
	        	 
	        	 TextView title = (TextView) mView.findViewById(R.id.title);
	        	 // For a name of "blue van" the heading reads "INQUIRIES RECEIVED FOR BLUE VAN".
	        	 title.setText("INQUIRIES RECEIVED FOR " + vehicleName.toUpperCase());
	        	 
		         lvItems = ((ListView) mView.findViewById(R.id.custom_list));
		         lvItems.setEmptyView(mView.findViewById(R.id.empty));
		         new LoadList(cApplicationContext, page, true, usedFor, vehicleId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		         
		         lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		 			
		 			@Override
		 			public void onItemClick(AdapterView<?> a, View v,int position, long id) {
		 				// No action on item click
		 			}
		 		});
		         
		         //Setup the endless scroll listener
		         try{
		         	if(NetworkUtil.checkInternetConnection(cApplicationContext)){
		         		lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
		         			@Override
		         			public void onLoadMore(int page, int totalItemsCount) {
		         				// The page number comes from the scroll listener; usedFor and
		         				// vehicleId are the values captured from the arguments.
		         				new LoadList(cApplicationContext, page, false, usedFor, vehicleId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		         			}
		         		});
		         	}else{
		         		Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
		         	}
		         }catch(Exception e){}
	         	}
	         
	         return mView;
	    }
		
		 private class LoadList extends AsyncTask<Void, Void, Void>{
			    Context cContext;
			    int currentPage;
			    boolean refreshList;
			    String vehicleId = "0";
			    UsedFor usedFor;
			    
			    private ProgressDialog dialog;
			    // For maintaining scroll position
				int position = 0;
				
				public LoadList(Context context, int page, boolean refresh, String usedFor, String vehicleId){
					cContext = context;
					currentPage = page;
					refreshList = refresh;
					
					// The string is mapped to an enum here; a missing or unmatched value leaves
					// usedFor null, and that null goes to the query.
					if("AUTO".equals(usedFor))
		            	 this.usedFor = UsedFor.AUTO;
		             else if("BIKE".equals(usedFor))
		            	 this.usedFor = UsedFor.BIKE;
		             else if("BUS".equals(usedFor))
		            	 this.usedFor = UsedFor.BUS;
		             else if("CAR".equals(usedFor))
		            	 this.usedFor = UsedFor.CAR;
		             else if("CYCLE".equals(usedFor))
		            	 this.usedFor = UsedFor.CYCLE;
		             else if("TRACTOR".equals(usedFor))
		            	 this.usedFor = UsedFor.TRACTOR;
		             else if("TRUCK".equals(usedFor))
		            	 this.usedFor = UsedFor.TRUCK;
					// This always overwrites the "0" default, with null when the arguments lacked
					// uid.
					this.vehicleId = vehicleId;
				}
				
			    @Override
			    protected void onPreExecute() {
			        super.onPreExecute();
			        dialog = new ProgressDialog(cApplicationContext);
			        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        if(!refreshList){
			        	if(refreshCount == 1)
			        		refreshCount = 0;
					    // Further pages get a different message from the first load.
					    dialog.setMessage("Please wait, loading more...");
			        }else{
			        	dialog.setMessage("Please wait, loading...");
			        }
			        dialog.show();
			    }

			    @Override
			    protected Void doInBackground(Void... params){
			        try
			        {
			        	if(buyers_list == null){
			        		buyers_list = UsedInquiryDatabaseUtil.getUsedInquiryData(currentPage, 10, vehicleId, usedFor);
			        	}else
			        		if(refreshList){
			        			buyers_list = null;
			        			buyers_list = UsedInquiryDatabaseUtil.getUsedInquiryData(currentPage, 10, vehicleId, usedFor);
			        	}else{
			        		ArrayList more = new ArrayList(buyers_list);
			        		more.addAll(UsedInquiryDatabaseUtil.getUsedInquiryData(currentPage, 10, vehicleId, usedFor));
			        		buyers_list = more;
			        	}
			        }
			        catch(Exception e)
			        {
			        	
			        }
			        return null;
			    }

			    @Override
			    protected void onPostExecute(Void result)
			    {
			    	super.onPostExecute(result);
			    	try{
			    		// Only further pages keep their place: the last row visible before
			    		// rebinding is moved to the top, while a first load shows from row 0.
			    		if(!refreshList)
			    			position = lvItems.getLastVisiblePosition();
			    		myAdapter = new UsedInquiryListAdapter(cApplicationContext, buyers_list);
			    		lvItems.setAdapter(myAdapter);
			    		lvItems.setSelectionFromTop(position, 0);
			            myAdapter.notifyDataSetChanged();
			            if(dialog.isShowing())
			            			dialog.dismiss();
			    	}catch(Exception e){}
			    }
			}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (cApplicationContext == getActivity())
				cApplicationContext = null;
		}
	}
