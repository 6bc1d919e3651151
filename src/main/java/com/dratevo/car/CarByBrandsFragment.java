/*
 * Shows one brand's cars as a paged list and opens a detail screen for a tapped car. onCreateView
 * reads the brand from the arguments and starts a LoadList task for page 1. When a connection is
 * present, it also hooks an endless-scroll listener that starts a further LoadList for each later
 * page. Each LoadList fetches rows on a pool thread into the shared cars_list, then binds a fresh
 * adapter on the UI thread. The tasks read the static cApplicationContext, which onCreateView sets
 * and onDestroyView clears.
 */
package com.dratevo.car;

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
import android.widget.ListView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.EndlessScrollListener;
import com.dratevo.include.car.CarDatabaseUtil;
import com.dratevo.include.car.CustomCarListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.utility.NetworkUtil;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CarByBrandsFragment extends Fragment {
	ListView lvItems;
	CustomCarListAdapter myAdapter;
	View mView;
	int page = 1;
	/**
	 * Static, so every instance of this fragment and all their tasks share one value, and the most
	 * recent onCreateView sets it.
	 */
	private static Context cApplicationContext ;
	public static int refreshCount = 0;
	ArrayList cars_list;

	public CarByBrandsFragment(){}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_list, container, false);
    	cApplicationContext = getActivity();

    	// Nothing is loaded or wired unless arguments were set, and "brand" must be non-null
    	// because it is upper-cased for the title.
    	final Bundle args = getArguments();
    	if (args != null) {
			String used_for = args.getString("used_for");
			final String brand_id = args.getString("brand_id");
			String brand = args.getString("brand");

			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(brand.toUpperCase() + " CARS");
			lvItems = (ListView) mView.findViewById(R.id.custom_list);

			lvItems.setEmptyView(mView.findViewById(R.id.empty));

			// The first load passes refresh=true, so cars_list is replaced rather than appended
			// to; running on the thread pool lets it overlap with later page loads.
			LoadList list = new LoadList(cApplicationContext, page, true, brand_id);
			list.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The row layout must contain car_id and car_name views, and their text
                    // becomes the "id" and "name" arguments that CarDetailFragment reads.
                    String iId = ((TextView)arg1.findViewById(R.id.car_id)).getText().toString();
                    String sName = ((TextView)arg1.findViewById(R.id.car_name)).getText().toString();

                    Bundle args = new Bundle();
                    args.putString("id", iId);
                    args.putString("name", sName);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    CarDetailFragment frag = new CarDetailFragment();
                    frag.setArguments(args);
                    ft.replace(R.id.frame_container, frag);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

			try{
				// Paging is attached only when a connection is found; otherwise an alert is shown
				// and the list stays at the first page, which was already requested above.
				if(NetworkUtil.checkInternetConnection(cApplicationContext)){
					lvItems.setOnScrollListener(new EndlessScrollListener(cApplicationContext) {
			            @Override
			            public void onLoadMore(int page, int totalItemsCount) {
							// page here is the listener's page number, not the field, and
							// refresh=false makes the task append to cars_list instead of
							// replacing it.
							LoadList list = new LoadList(CarByBrandsFragment.cApplicationContext, page, false, brand_id);
							list.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			                // Triggered only when new data needs to be appended to the list                
						}
			        });
				}else{
					Utils.showAlertDialog(cApplicationContext, "No Internet Connection", "You don't have internet connection.", false);
				}
			}catch(Exception e){
			}
		}
		return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cApplicationContext = null;
    }

	private class LoadList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
	    Context cContext;
	    int currentPage,position = 0;
	    boolean refreshList;
	    String brandId = "0";
	 
	    public LoadList(Context context, int page, boolean refresh, String brand_id){
	    	cContext = context;
	        currentPage = page;
	        refreshList = refresh;
	        brandId = brand_id;
	    }
	 
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Uses the shared static context rather than the one passed to the constructor.
	        dialog = new ProgressDialog(cApplicationContext);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        if (!refreshList) {
	        	// refreshCount is shared by all instances; a load-more pass resets it to 0 only
	        	// when it is exactly 1.
	        	if(refreshCount == 1){
	        		refreshCount = 0;
	        	}
                dialog.setMessage("Please wait, loading more...");
            }else {
                dialog.setMessage("Please wait, loading...");
            }	        
	        dialog.show();
	    }

		/**
		 * Any exception during the fetch is swallowed, leaving cars_list as it was before the
		 * call.
		 */
		protected Void doInBackground(Void... voids) {
			try{            	
				if(cars_list == null){
					cars_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
				}else{
					if(refreshList){
						cars_list = null;
						cars_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId);
					}else{
						// A new list is built instead of adding to cars_list in place, so the
						// adapter still bound to the old list is not changed from this thread; for
						// example, 10 held rows plus 10 fetched rows give a fresh 20-row list.
						ArrayList more = new ArrayList(cars_list);
						more.addAll(CarDatabaseUtil.getCarListData(currentPage, 10, ListType.ALL_BY_BRAND, brandId));
						cars_list = more;
					}
				}
			}catch(Exception ex){
			}
			return null;
		}
		protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
			try{
				// When appending, remember the last visible row so the view can return to it after
				// the adapter is replaced: if rows 0 to 7 were on screen, position is 7 and row 7
				// is placed at the top. A refresh keeps position 0 and shows the list from its
				// start.
				if(!refreshList){
					position = lvItems.getLastVisiblePosition();
				}

				myAdapter = new CustomCarListAdapter(cApplicationContext, cars_list);

				lvItems.setAdapter(myAdapter);
				lvItems.setSelectionFromTop(position, 0);
				myAdapter.notifyDataSetChanged();

                if (dialog.isShowing()) {
                	dialog.dismiss();
                }
			}catch(Exception ex){
			}finally{
                // Runs even when rebinding throws, so the spinner is taken down on that path too;
                // the isShowing check skips a second dismiss after the one above.
                if (dialog.isShowing()) {
                	dialog.dismiss();
                }
			}
		}
	}
}
