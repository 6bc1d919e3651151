/*
 * Shows one car and its other variants as two expanding lists, each filled by its own background
 * task. onCreateView takes the car's "id" and "name" from the arguments, sets the title, and
 * starts LoadSingleList and LoadVariantList in parallel on the thread pool, each with its own
 * spinner dialog. Each task fetches rows for that id into its list field on a pool thread, then
 * binds a fresh adapter on the UI thread. Tapping a variant pushes a new CarDetailFragment for
 * that variant onto the back stack, so detail screens can nest.
 */
package com.dratevo.car;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dratevo.include.CustomVariantsListAdapter;
import com.dratevo.include.car.CarDatabaseUtil;
import com.dratevo.include.car.CustomCarListAdapter;
import com.dratevo.include.enums.ListType;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.ExpandableHeightListView;

import java.util.ArrayList;

public class CarDetailFragment extends Fragment {
	ExpandableHeightListView lvSingleItems, lvVariants;
	CustomCarListAdapter mySingleAdapter;
	CustomVariantsListAdapter myVariantsAdapter;
	View mView = null;
	int page = 1;
	/**
	 * Static, so it is shared by every CarDetailFragment, including the nested ones opened from
	 * the variants list.
	 */
	private static Context cApplicationContext ;
	public static int refreshCount = 0;
	ArrayList single_list, variants_list;

	public CarDetailFragment(){}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_detail_variant_list, container, false);
    	cApplicationContext = getActivity();

    	final Bundle args = getArguments();
    	// Loading happens only when arguments are present; "id" and "name" are the keys put by the
    	// list fragments and by the variant click handler below.
    	if (args != null) {
			String iId = args.getString("id");
			String sName = args.getString("name");

			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(sName);

			lvSingleItems = (ExpandableHeightListView) mView.findViewById(R.id.single_list);
			// The car and its variants load at the same time and show two separate dialogs; they
			// write different list fields, so they do not share list state.
			LoadSingleList single_list_obj = new LoadSingleList(cApplicationContext, page, true, iId);
			single_list_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvSingleItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                }
            });

			lvVariants = (ExpandableHeightListView) mView.findViewById(R.id.custom_variants_list);
			LoadVariantList variant_list_obj = new LoadVariantList(cApplicationContext, page, true, iId);
			variant_list_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			lvVariants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The variant row must contain variant_id and variant_full_name views; their
                    // text becomes the id and name of the next detail screen.
                    String iId = ((TextView)arg1.findViewById(R.id.variant_id)).getText().toString();
                    String sName = ((TextView)arg1.findViewById(R.id.variant_full_name)).getText().toString();

                    Bundle args = new Bundle();
                    args.putString("id", iId);
                    args.putString("name", sName);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    CarDetailFragment frag = new CarDetailFragment();
                    frag.setArguments(args);
                    // Replacing the frame and adding to the back stack lets Back return to this
                    // car.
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
		// Clears the shared static only if it still points at this fragment's activity, so a value
		// stored by an instance attached to another activity stays in place.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}

	private class LoadSingleList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
	    Context cContext;
	    int currentPage,position = 0;
	    boolean refreshList;
	    String iID = "0";
	 
	    public LoadSingleList(Context context, int page, boolean refresh, String iiD){
	    	cContext = context;
	        currentPage = page;
	        refreshList = refresh;
	        iID = iiD;
	    }
	 
	    protected void onPreExecute() {
	        super.onPreExecute();
	        dialog = new ProgressDialog(cApplicationContext);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        if (!refreshList) {
	        	// refreshCount is shared by all instances of this class; a load-more pass resets
	        	// it to 0 only when it is exactly 1. Both tasks here are started as refreshes, so
	        	// this branch is not reached from this class.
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
				// Fetches when the list is empty and replaces it on a refresh; otherwise it copies
				// the list and appends to the copy, so the adapter bound to the old list is not
				// changed off the UI thread. Rows are requested as ListType.SINGLE keyed by iID,
				// and exceptions leave single_list unchanged.
				if(single_list == null){
					single_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.SINGLE, iID);
				}else{
					if(refreshList){
						single_list = null;
						single_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.SINGLE, iID);
					}else{
						ArrayList more = new ArrayList(single_list);
						more.addAll(CarDatabaseUtil.getCarListData(currentPage, 10, ListType.SINGLE, iID));
						single_list = more;
					}
				}
			}catch(Exception ex){
			}
			return null;
		}
		protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
			try{
				// Only load-more passes keep the scroll spot; a refresh leaves position at 0, so
				// the list is shown from its first row.
				if(!refreshList){
					position = lvSingleItems.getLastVisiblePosition();
				}

				mySingleAdapter = new CustomCarListAdapter(cApplicationContext, single_list);

				lvSingleItems.setAdapter(mySingleAdapter);
				lvSingleItems.setExpanded(true);
				lvSingleItems.setSelectionFromTop(position, 0);
				mySingleAdapter.notifyDataSetChanged();

                if (dialog.isShowing()) {
                	dialog.dismiss();
                }
			}catch(Exception ex){
				// Binding failures are logged under the CarDetailFragment tag, and the dialog is
				// still taken down; on the normal path, the dismiss inside the try block runs
				// instead.
				Log.e("CarDetailFragment", "Could not show car", ex);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

    private class LoadVariantList extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context cContext;
        int currentPage,position = 0;
        boolean refreshList;
        String iId = "0";

        public LoadVariantList(Context context, int page, boolean refresh, String iiD){
            cContext = context;
            currentPage = page;
            refreshList = refresh;
            iId = iiD;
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
                // Same replace-or-append rule as LoadSingleList, but with ListType.OTHER_VARIANTS
                // keyed by iId and written to variants_list.
                if(variants_list == null){
                    variants_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
                }else{
                    if(refreshList){
                        variants_list = null;
                        variants_list = CarDatabaseUtil.getCarListData(currentPage, 10, ListType.OTHER_VARIANTS, iId);
                    }else{
                        ArrayList more = new ArrayList(variants_list);
                        more.addAll(CarDatabaseUtil.getCarListData(currentPage, 10, ListType.OTHER_VARIANTS, iId));
                        variants_list = more;
                    }
                }
            }catch(Exception ex){
            }
            return null;
        }
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            try{
                if(!refreshList){
                    position = lvVariants.getLastVisiblePosition();
                }

                // Variants use their own adapter type, which also receives UsedFor.CAR, instead of
                // the car list adapter.
                myVariantsAdapter = new CustomVariantsListAdapter(cApplicationContext, variants_list, UsedFor.CAR);

                lvVariants.setAdapter(myVariantsAdapter);
                lvVariants.setExpanded(true);
                lvVariants.setSelectionFromTop(position, 0);
                myVariantsAdapter.notifyDataSetChanged();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch(Exception ex){
                // Logged separately from the single-car task, so the log shows which of the two
                // lists failed to bind.
                Log.e("CarDetailFragment", "Could not show variants", ex);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
