/*
 * Search form shown as a dialog fragment: the user enters brand, model, colour, a price range and
 * a photo flag, and pressing Search replaces the activity's frame_container with the list fragment
 * for the vehicle type in used_for, passing each filter as a string argument. The brand
 * autocomplete drives the model one, since each brand edit rebuilds the model adapter with the new
 * brand. The price range lives in minPrice and maxPrice, written by the seek bar listener and read
 * by submitForm. The static context is set in onCreateView and cleared in onDestroyView.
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

import com.dratevo.auto.AutoListFragment;
import com.dratevo.bike.BikeListFragment;
import com.dratevo.bus.BusListFragment;
import com.dratevo.car.CarListFragment;
import com.dratevo.cycle.CycleListFragment;
import com.dratevo.include.utility.MonthYearPicker;
import com.dratevo.include.utility.RangeSeekBar;
import com.dratevo.include.utility.Utils;
import com.dratevo.include.utility.autocomplete.brand.BrandSuggestionAdapter;
import com.dratevo.include.utility.autocomplete.brand.DelayBrandTextView;
import com.dratevo.include.utility.autocomplete.brand.SearchBrandItem;
import com.dratevo.include.utility.autocomplete.model.DelayModelTextView;
import com.dratevo.include.utility.autocomplete.model.ModelSuggestionAdapter;
import com.dratevo.include.utility.autocomplete.model.SearchModelItem;
import com.dratevo.tractor.TractorListFragment;
import com.dratevo.truck.TruckListFragment;

/**
 * @file  NewSearchFragment.java
 * @brief This file contains the Search fragment for the application
 * 
 */

public class NewSearchFragment extends DialogFragment {
	/**
	 * Static, so it is shared by every instance; it holds the hosting activity and is read by the
	 * listeners and adapters created below.
	 */
	private static Context cApplicationContext;
	View mView = null;
	String drawer_title = "";
	/**
	 * Vehicle type key such as CAR or BIKE, taken from the arguments; it picks the suggestion set
	 * and the result fragment. Without arguments it stays empty and submitForm matches no type.
	 */
	String used_for = "";

	DelayBrandTextView txtBrand;
	DelayModelTextView txtModel;
	EditText txtColor;
	CheckBox chkPhotoAvailable;
	Button btnSearch;

	private MonthYearPicker myp;
	String sBrand = "";
	/**
	 * Current price filter, matching the seek bar's 0 to 10000000 bounds until the user moves a
	 * thumb.
	 */
	long minPrice = 0, maxPrice = 10000000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_new_search, container, false);
		cApplicationContext = getActivity();
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			drawer_title = bundle.getString("drawer_title");
			used_for = bundle.getString("used_for");
			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText(drawer_title);
		}
		txtBrand = (DelayBrandTextView) mView.findViewById(R.id.txtBrand);
		txtModel = (DelayModelTextView) mView.findViewById(R.id.txtModel);
		txtColor = (EditText) mView.findViewById(R.id.txtColor);

		FrameLayout frmPrice = (FrameLayout) mView.findViewById(R.id.frmPrice);
		// The range bar is built in code and placed inside the frmPrice frame.
		RangeSeekBar<Integer> seekBarPrice = new RangeSeekBar<Integer>(0,
				10000000, cApplicationContext);
		// A new bar shows the full range, so a reopened form searches it again.
		minPrice = 0;
		maxPrice = 10000000;
		seekBarPrice
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						// Each change toasts the new range and stores it; the Integer values are
						// unboxed and widened into the long fields.
						Toast.makeText(
								cApplicationContext,
								"Price between "
										+ Utils.formatPrice(minValue.toString())
										+ " and "
										+ Utils.formatPrice(maxValue
												.toString()),
								Toast.LENGTH_SHORT).show();
						minPrice = (int) minValue;
						maxPrice = (int) maxValue;
					}
				});
		frmPrice.addView(seekBarPrice);
		chkPhotoAvailable = (CheckBox) mView
				.findViewById(R.id.chkPhotoAvailable);

		btnSearch = (Button) mView.findViewById(R.id.btnSearch);

		// Brand suggestions are requested only once at least two characters are typed.
		txtBrand.setThreshold(2);
		txtBrand.setAdapter(new BrandSuggestionAdapter(cApplicationContext,
				txtBrand.getText().toString(), used_for));
		txtBrand.setLoadingIndicator((ProgressBar) mView
				.findViewById(R.id.brand_pb_loading_indicator));
		txtBrand.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Kept in step with the brand field on every edit, including a picked suggestion,
				// and the model suggestions follow it.
				sBrand = s.toString();
				txtModel.setAdapter(new ModelSuggestionAdapter(cApplicationContext, used_for, sBrand));
			}
		});
		txtBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchBrandItem brandItem = (SearchBrandItem) parent
						.getItemAtPosition(position);
				// Writing the picked brand back into the field fires the brand watcher, so the
				// model adapter is rebuilt for that brand.
				txtBrand.setText(brandItem.getBrand());
			}
		});

		// Model suggestions also start at two characters.
		txtModel.setThreshold(2);
		// The model adapter starts with the brand field's text; the brand watcher above sets a new
		// one on every brand edit.
		txtModel.setAdapter(new ModelSuggestionAdapter(cApplicationContext,
				used_for, txtBrand.getText().toString()));
		txtModel.setLoadingIndicator((ProgressBar) mView
				.findViewById(R.id.model_pb_loading_indicator));
		txtModel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchModelItem modelItem = (SearchModelItem) parent
						.getItemAtPosition(position);
				// Replaces the field text with the model name of the picked suggestion.
				txtModel.setText(modelItem.getModel());
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitForm();
			}
		});
		return mView;
	}

	/**
	 * Packs the filters into a Bundle as strings, with purpose SEARCH, the prices as decimal text
	 * and the photo flag as 1 or 0; a range of 50000 to 200000 is sent as min_price 50000 and
	 * max_price 200000.
	 */
	private void submitForm() {

		try {
			Bundle bundle = new Bundle();
			bundle.putString("purpose", "SEARCH");
			bundle.putString("brand", txtBrand.getText().toString());
			bundle.putString("model", txtModel.getText().toString());
			bundle.putString("color", txtColor.getText().toString());
			bundle.putString("min_price", Long.toString(minPrice));
			bundle.putString("max_price", Long.toString(maxPrice));
			if (chkPhotoAvailable.isChecked()) {
				bundle.putString("photo_available", "1");
			} else {
				bundle.putString("photo_available", "0");
			}

			// The chosen list fragment gets the filters plus a type-specific drawer_title and
			// replaces whatever is in frame_container.
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			if ("AUTO".equals(used_for)) {
				AutoListFragment frag = new AutoListFragment();
				bundle.putString("drawer_title", "Search Autos");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			} else if ("BIKE".equals(used_for)) {
				BikeListFragment frag = new BikeListFragment();
				bundle.putString("drawer_title", "Search Bikes");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			} else if ("BUS".equals(used_for)) {
				BusListFragment frag = new BusListFragment();
				bundle.putString("drawer_title", "Search Buses");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			} else if ("CAR".equals(used_for)) {
				CarListFragment frag = new CarListFragment();
				bundle.putString("drawer_title", "Search Cars");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			} else if ("CYCLE".equals(used_for)) {
				CycleListFragment frag = new CycleListFragment();
				bundle.putString("drawer_title", "Search Cycles");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			} else if ("TRACTOR".equals(used_for)) {
				TractorListFragment frag = new TractorListFragment();
				bundle.putString("drawer_title", "Search Tractors");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			} else if ("TRUCK".equals(used_for)) {
				TruckListFragment frag = new TruckListFragment();
				bundle.putString("drawer_title", "Search Trucks");
				frag.setArguments(bundle);
				ft.replace(R.id.frame_container, frag);
			}
			// Adding to the back stack lets Back return from the results to the previous content.
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only while it still points at this fragment's activity, so a newer instance that
		// has already stored its own activity is not wiped when an older one is torn down.
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}
}
