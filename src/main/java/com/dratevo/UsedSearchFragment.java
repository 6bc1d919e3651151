/*
 * Builds a search form for used vehicles of one category, taken from the "used_for" argument, and
 * opens that category's listing fragment with the chosen filters. onCreateView inflates the
 * layout, adds two range sliders whose listeners write into long fields, and sets up brand and
 * model autocomplete views whose suggestion adapters get the category and, for models, the brand
 * text. Editing the brand, including picking a brand suggestion, rebuilds the model adapter for
 * the new brand. On Search, submitForm packs every value as a string into a Bundle and replaces
 * the activity's frame_container with the fragment that matches the category. onCreateView must
 * run before submitForm, because the widget fields are only assigned there.
 */
package com.dratevo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevo.auto.AutoUsedFragment;
import com.dratevo.bike.BikeUsedFragment;
import com.dratevo.bus.BusUsedFragment;
import com.dratevo.car.CarUsedFragment;
import com.dratevo.cycle.CycleUsedFragment;
import com.dratevo.include.utility.MonthYearPicker;
import com.dratevo.include.utility.RangeSeekBar;
import com.dratevo.include.utility.Utils;
import com.dratevo.include.utility.autocomplete.brand.BrandSuggestionAdapter;
import com.dratevo.include.utility.autocomplete.brand.DelayBrandTextView;
import com.dratevo.include.utility.autocomplete.brand.SearchBrandItem;
import com.dratevo.include.utility.autocomplete.model.DelayModelTextView;
import com.dratevo.include.utility.autocomplete.model.ModelSuggestionAdapter;
import com.dratevo.include.utility.autocomplete.model.SearchModelItem;
import com.dratevo.tractor.TractorUsedFragment;
import com.dratevo.truck.TruckUsedFragment;

public class UsedSearchFragment extends DialogFragment {
	/**
	 * Set to the hosting activity in onCreateView and used for toasts and the suggestion adapters.
	 */
	private Context cApplicationContext;
	View mView = null;
	String drawer_title = "";
	/**
	 * Category key from the arguments. submitForm compares it with AUTO, BIKE, BUS, CAR, CYCLE,
	 * TRACTOR and TRUCK, and both suggestion adapters receive it unchanged.
	 */
	String used_for = "";
	String sBrand = "";
	DelayBrandTextView txtBrand;
	DelayModelTextView txtModel;
	EditText txtLocation;
	/**
	 * The slider listener overwrites these fields, and submitForm sends them. The defaults equal
	 * the slider bounds, 0 to 500000.
	 */
	long minKmsDriven = 0;
	long maxKmsDriven = 500000;
	EditText txtNoOfOwners;
	EditText txtRegistrationYear;
	EditText txtColor;
	/**
	 * Range 0 to 1000000. When the upper value sits at 1000000, the toast treats it as open-ended
	 * ("and above").
	 */
	long minExpectedPrice = 0;
	long maxExpectedPrice = 1000000;
	CheckBox chkInsuranceAvailable;
	CheckBox chkPhotoAvailable;

	Button btnSearch;
	private MonthYearPicker myp;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.fragment_used_search, container, false);
		cApplicationContext = getActivity();
		final Bundle bundle = getArguments();
		if (bundle != null) {
			// getString gives null for a missing key. In that case used_for is null, no category
			// branch in submitForm matches, and no listing fragment is added.
			drawer_title = bundle.getString("drawer_title");
			used_for = bundle.getString("used_for");
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(drawer_title);
		}
		
		txtBrand = (DelayBrandTextView) mView.findViewById(R.id.txtBrand);
		txtModel = (DelayModelTextView) mView.findViewById(R.id.txtModel);
		txtLocation = (EditText) mView.findViewById(R.id.txtLocation);
        FrameLayout frmKmsDriven = (FrameLayout) mView.findViewById(R.id.frmKmsDriven);

		// Intialize the slider
        RangeSeekBar<Integer> seekBarKmsDriven = new RangeSeekBar<>(0, 500000, cApplicationContext);
        // New bars show their full ranges, so a reopened form searches them again.
        minKmsDriven = 0;
        maxKmsDriven = 500000;
        seekBarKmsDriven.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    // handle changed range values
                    Toast.makeText(cApplicationContext, "Kms Driven between "+minValue+" and "+maxValue+" Kms", Toast.LENGTH_SHORT).show();
                    // The Integer values widen into the long fields. Only the last range the
                    // listener reports is kept.
                    minKmsDriven = minValue.intValue();
                    maxKmsDriven = maxValue.intValue();
                }
            });
        // Add to layout
        frmKmsDriven.addView(seekBarKmsDriven);

        txtNoOfOwners = (EditText) mView.findViewById(R.id.txtNoOfOwners);
		txtRegistrationYear = (EditText) mView.findViewById(R.id.txtRegistrationYear);
		txtColor = (EditText) mView.findViewById(R.id.txtColor);
        FrameLayout frmExpectedPrice = (FrameLayout) mView.findViewById(R.id.frmExpectedPrice);

     // Intialize the slider
        RangeSeekBar<Integer> seekBarExpectedPrice = new RangeSeekBar<>(0, 1000000, cApplicationContext);
        minExpectedPrice = 0;
        maxExpectedPrice = 1000000;
        seekBarExpectedPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    // handle changed range values
            		if(maxValue.intValue()==1000000) {
                        Toast.makeText(cApplicationContext, "Expected Price between "+ Utils.formatPrice(minValue.toString())+" and above "+Utils.formatPrice(maxValue.toString()), Toast.LENGTH_SHORT).show();	
            		} else {
                        Toast.makeText(cApplicationContext, "Expected Price between "+ Utils.formatPrice(minValue.toString())+" and "+Utils.formatPrice(maxValue.toString()), Toast.LENGTH_SHORT).show();            			
            		}
                    minExpectedPrice = minValue.intValue();
                    maxExpectedPrice = maxValue.intValue();
                }
            });
        // Add to layout
        frmExpectedPrice.addView(seekBarExpectedPrice);

        chkInsuranceAvailable = (CheckBox) mView.findViewById(R.id.chkInsuranceAvailable);
		chkPhotoAvailable = (CheckBox) mView.findViewById(R.id.chkPhotoAvailable);
	
		btnSearch = (Button) mView.findViewById(R.id.btnSearch);
        
        //Configure Brand Custom Auto Complete TextView
		txtBrand.setThreshold(2);
		// The adapter gets the brand text as it is at creation time, together with the category.
		txtBrand.setAdapter(new BrandSuggestionAdapter(cApplicationContext, txtBrand.getText().toString(), used_for));
		txtBrand.setLoadingIndicator((android.widget.ProgressBar) mView.findViewById(R.id.brand_pb_loading_indicator));
		txtBrand.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable text) {
				// Keeps sBrand equal to the brand field after every edit, including the setText
				// from a picked suggestion, and the model suggestions follow it.
				sBrand = text.toString();
				txtModel.setAdapter(new ModelSuggestionAdapter(cApplicationContext, used_for, sBrand));
				
			}
		});

		// Picking a suggestion writes its brand into the field. That setText fires the watcher
		// above, so the model suggestions switch to the picked brand.
		txtBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView, int pos, long id) {
				// The cast assumes the brand adapter's items are SearchBrandItem objects, and a
				// ClassCastException would escape this listener.
				SearchBrandItem objItem = (SearchBrandItem) adapter.getItemAtPosition(pos);
				txtBrand.setText(objItem.getBrand());
			}
		});

        //Configure Model Custom Auto Complete TextView
		txtModel.setThreshold(2);
		// The adapter starts with the brand field's text; the brand watcher above sets a new one
		// on every brand edit.
		txtModel.setAdapter(new ModelSuggestionAdapter(cApplicationContext, used_for, txtBrand.getText().toString()));
		txtModel.setLoadingIndicator((android.widget.ProgressBar) mView.findViewById(R.id.model_pb_loading_indicator));
		// This watcher's callbacks are empty, so model edits change nothing else.
		txtModel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable text) {
				
			}
		});

		txtModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView, int pos, long id) {
				// Same pattern as the brand list: the item is cast to SearchModelItem and its
				// model text is written into the field.
				SearchModelItem objItem = (SearchModelItem) adapter.getItemAtPosition(pos);
				txtModel.setText(objItem.getModel());
			}
		});

	   
		// Submit Button click event
		btnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				submitForm();
			}

		});
		
		return mView;
	}

	
	   /**
	    * Every value goes in as a string. Text fields are sent exactly as typed, empty ones as "".
	    * The ranges go through Long.toString, and each checkbox becomes "1" or "0".
	    */
	   private void submitForm() {
	    	try {
				Bundle bundle = new Bundle();
				bundle.putString("purpose","SEARCH");
				bundle.putString("brand",txtBrand.getText().toString());
				bundle.putString("model",txtModel.getText().toString());
				bundle.putString("location",txtLocation.getText().toString());
				bundle.putString("min_kms_driven",Long.toString(minKmsDriven));
				bundle.putString("max_kms_driven",Long.toString(maxKmsDriven));
				bundle.putString("no_of_owners",txtNoOfOwners.getText().toString());
				bundle.putString("registration_year",txtRegistrationYear.getText().toString());
				bundle.putString("color",txtColor.getText().toString());
				bundle.putString("min_expected_price",Long.toString(minExpectedPrice));
				bundle.putString("max_expected_price",Long.toString(maxExpectedPrice));
				if (chkInsuranceAvailable.isChecked()) {
					bundle.putString("insurance", "1");	
				} else {
					bundle.putString("insurance", "0");	
				}
				if (chkPhotoAvailable.isChecked()) {
					bundle.putString("photo_available", "1");	
				} else {
					bundle.putString("photo_available", "0");	
				}
				
    			// getActivity() can return null if the fragment is detached. The resulting
    			// exception lands in the catch below, so nothing is committed.
    			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    			// Calling equals on the constant keeps a null used_for from throwing. Each branch
    			// sets the drawer_title the target fragment reads, for example "Used Cars" for
    			// CAR.
    			if("AUTO".equals(used_for)) {
           			AutoUsedFragment frag = new AutoUsedFragment();
            		bundle.putString("drawer_title","Used Autos");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			} else if("BIKE".equals(used_for)) {
           			BikeUsedFragment frag = new BikeUsedFragment();
            		bundle.putString("drawer_title","Used Bikes");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			} else  if ("BUS".equals(used_for)) {
         			BusUsedFragment frag = new BusUsedFragment();
          		bundle.putString("drawer_title","Used Buses");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			} else if("CAR".equals(used_for)) {
           			CarUsedFragment frag = new CarUsedFragment();
            		bundle.putString("drawer_title","Used Cars");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			} else if("CYCLE".equals(used_for)) {
           			CycleUsedFragment frag = new CycleUsedFragment();
            		bundle.putString("drawer_title","Used Cycles");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			} else if("TRACTOR".equals(used_for)) {
           			TractorUsedFragment frag = new TractorUsedFragment();
            		bundle.putString("drawer_title","Used Tractors");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			} else if("TRUCK".equals(used_for)) {
           			TruckUsedFragment frag = new TruckUsedFragment();
            		bundle.putString("drawer_title","Used Trucks");
       				frag.setArguments(bundle);
    				ft.replace(R.id.frame_container, frag);        				
    			}
    			// With the transaction on the back stack, Back undoes this replace.
    			ft.addToBackStack(null);
    			ft.commit();                   
    			
			} catch(Exception e) {
				
			}
	    }
	    
	  }
