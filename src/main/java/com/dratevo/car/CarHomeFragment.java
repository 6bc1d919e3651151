/*
 * Builds the home screen: a grid of popular brands, a list of popular cars, and the login state
 * shown in the hosting CarMainActivity. onCreateView sets the activity's user name and login and
 * logout buttons from shared preferences. If arguments are present, it then starts
 * LoadPopularBrandsList and LoadPopularList on the thread pool. Each task fetches its rows on a
 * pool thread into its own list field and binds a fresh adapter on the UI thread. onDestroyView
 * cancels both tasks and takes down any spinner they left showing.
 */
package com.dratevo.car;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.brand.BrandDatabaseUtil;
import com.dratevo.include.brand.CustomBrandListAdapter;
import com.dratevo.include.car.CarDatabaseUtil;
import com.dratevo.include.car.CustomCarListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightGridView;
import com.dratevo.include.utility.ExpandableHeightListView;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CarHomeFragment extends Fragment {
	ExpandableHeightListView lvPopularItems;
	ExpandableHeightGridView gvPopularBrandsItems;
	CustomCarListAdapter myPopularAdapter;
	CustomBrandListAdapter myPopularBrandsAdapter;
	View mView = null;
	int page = 1;
	/**
	 * Per instance rather than static, unlike the brand and detail fragments, so it is not shared
	 * with other home fragments.
	 */
	private Context cApplicationContext ;
	/**
	 * The task references are kept so onDestroyView can cancel them and reach their dialogs.
	 */
	LoadPopularList popular_list_obj;
	LoadPopularBrandsList list_brands_obj;
	/**
	 * Shared by all home fragments. This class starts only refresh passes, so the loaders' reset
	 * branch for load-more is not reached from here.
	 */
	public static int refreshCount = 0;
	ArrayList popular_items_list, popular_brands_list;
	public CarHomeFragment(){}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_home, container, false);
    	// Kept as a field so the loader tasks can reach it; each onCreateView overwrites it with the
    	// current activity.
    	cApplicationContext = getActivity();

        // Login state comes from the "MySharedPreference" file, where user_id is stored as a
        // string and defaults to "0" when absent.
        SharedPreferences settings = getActivity().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A user counts as logged in only when user_id passes Utils.isInteger and parses above 0.
        // For example, "42" shows the name and the logout button, while "0", or a value
        // Utils.isInteger rejects, shows a blank name and the login button. The host activity must
        // be a CarMainActivity, or the casts throw.
        if (Utils.isInteger(settings.getString("user_id", "0"))) {
            if (Integer.parseInt(settings.getString("user_id", "0")) > 0) {
                //user logged in
                ((CarMainActivity)getActivity()).userName.setText(settings.getString("name", ""));
                ((CarMainActivity)getActivity()).btnLogout.setVisibility(View.VISIBLE);
                ((CarMainActivity)getActivity()).btnLogin.setVisibility(View.GONE);
            }else{
                ((CarMainActivity)getActivity()).userName.setText("");
                ((CarMainActivity)getActivity()).btnLogout.setVisibility(View.GONE);
                ((CarMainActivity)getActivity()).btnLogin.setVisibility(View.VISIBLE);
            }
        }else{
            ((CarMainActivity)getActivity()).userName.setText("");
            ((CarMainActivity)getActivity()).btnLogout.setVisibility(View.GONE);
            ((CarMainActivity)getActivity()).btnLogin.setVisibility(View.VISIBLE);
        }

    	final Bundle args = getArguments();
    	// Both loads run only when arguments were set, even an empty bundle; without them, the
    	// grid and list stay unbound.
    	if (args != null) {
			gvPopularBrandsItems = (ExpandableHeightGridView) mView.findViewById(R.id.custom_popular_brands_grid);
			// The brands grid and the popular list load in parallel, and each shows its own
			// dialog.
			list_brands_obj = new LoadPopularBrandsList(cApplicationContext, page, true);
			list_brands_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			lvPopularItems = (ExpandableHeightListView) mView.findViewById(R.id.custom_popular_list);
			popular_list_obj = new LoadPopularList(cApplicationContext, page, true);
			popular_list_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvPopularItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The row must contain car_id and car_name views; they become the "id" and
                    // "name" arguments that CarDetailFragment reads, as in the brand list.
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
		}
		return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) lets a running fetch finish, but AsyncTask then skips onPostExecute, which
        // is where the dialog would normally be dismissed. So any dialog still showing is taken
        // down here instead.
        if (list_brands_obj != null) {
            list_brands_obj.cancel(false);
            if (list_brands_obj.dialog != null && list_brands_obj.dialog.isShowing()) {
                list_brands_obj.dialog.dismiss();
            }
        }
        if (popular_list_obj != null) {
            popular_list_obj.cancel(false);
            if (popular_list_obj.dialog != null && popular_list_obj.dialog.isShowing()) {
                popular_list_obj.dialog.dismiss();
            }
        }
    }

	private class LoadPopularList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
	    Context cContext;
	    int currentPage,position = 0;
	    boolean refreshList;
	 
	    public LoadPopularList(Context context, int page, boolean refresh){
	    	cContext = context;
	        currentPage = page;
	        refreshList = refresh;
	    }
	 
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Reads the outer fragment's context field, which onCreateView set before this task
	        // was started.
	        dialog = new ProgressDialog(cApplicationContext);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        if (!refreshList) {
	        	if(refreshCount == 1){
	        		refreshCount = 0;
	        	}
                dialog.setMessage("Please wait, loading more...");
            }else {
                dialog.setMessage("Please wait, loading...");
            }	        
	        dialog.show();
	    }

		protected Void doInBackground(Void... voids) {
			try{
				// Fetches when the list is empty and replaces it on a refresh; otherwise it
				// appends into a fresh copy. This overload takes no id, and ListType.POPULAR
				// selects the rows. Failures are logged under the CarHomeFragment tag and leave
				// popular_items_list unchanged.
				if(popular_items_list == null){
					popular_items_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.POPULAR);
				}else{
					if(refreshList){
						popular_items_list = null;
						popular_items_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.POPULAR);
					}else{
						ArrayList more = new ArrayList(popular_items_list);
						more.addAll(CarDatabaseUtil.getCarListData(currentPage, 10, ListType.POPULAR));
						popular_items_list = more;
					}
				}
			}catch(Exception ex){
				Log.e("CarHomeFragment", "Loading popular cars failed", ex);
			}
			return null;
		}
		protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
			try{
				if(!refreshList){
					position = lvPopularItems.getLastVisiblePosition();
				}

				// A new adapter is built over the current popular_items_list object on each pass,
				// rather than refreshing the old one.
				myPopularAdapter = new CustomCarListAdapter(cApplicationContext, popular_items_list);

				lvPopularItems.setAdapter(myPopularAdapter);
				lvPopularItems.setExpanded(true);
				myPopularAdapter.notifyDataSetChanged();

                // The dialog is dismissed only on success here, because the catch below does
                // nothing; if binding throws, the spinner is left for onDestroyView to take down.
                if (dialog.isShowing()) {
                	dialog.dismiss();
                }
			}catch(Exception ex){
			}
		}
	}

    private class LoadPopularBrandsList extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context cContext;
        int currentPage,position = 0;
        boolean refreshList;

        public LoadPopularBrandsList(Context context, int page, boolean refresh){
            cContext = context;
            currentPage = page;
            refreshList = refresh;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(cApplicationContext);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (!refreshList) {
                if(refreshCount == 1){
                    refreshCount = 0;
                }
                dialog.setMessage("Please wait, loading more...");
            }else {
                dialog.setMessage("Please wait, loading...");
            }
            dialog.show();
        }

        protected Void doInBackground(Void... voids) {
            try{
                // Brands come from BrandDatabaseUtil with UsedFor.POPULAR_CAR, using the same
                // replace-or-append rule as the car loader; failures are logged and leave
                // popular_brands_list unchanged.
                if(popular_brands_list == null){
                    popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_CAR);
                }else{
                    if(refreshList){
                        popular_brands_list = null;
                        popular_brands_list = BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_CAR);
                    }else{
                        ArrayList more = new ArrayList(popular_brands_list);
                        more.addAll(BrandDatabaseUtil.getBrandListData(currentPage, 10, UsedFor.POPULAR_CAR));
                        popular_brands_list = more;
                    }
                }
            }catch(Exception ex){
                Log.e("CarHomeFragment", "Loading popular brands failed", ex);
            }
            return null;
        }
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            try{
                if(!refreshList){
                    position = gvPopularBrandsItems.getLastVisiblePosition();
                }

                // Brands bind to the grid through CustomBrandListAdapter, which is built fresh on
                // each pass over the current list object.
                myPopularBrandsAdapter = new CustomBrandListAdapter(cApplicationContext, popular_brands_list);

                gvPopularBrandsItems.setAdapter(myPopularBrandsAdapter);
                gvPopularBrandsItems.setExpanded(true);
                myPopularBrandsAdapter.notifyDataSetChanged();

                // As in LoadPopularList, only the success path dismisses the dialog; a binding
                // failure leaves it for onDestroyView.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch(Exception ex){
            }
        }
    }
}
