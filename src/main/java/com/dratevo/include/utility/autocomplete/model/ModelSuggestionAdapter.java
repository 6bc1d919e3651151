package com.dratevo.include.utility.autocomplete.model;

import android.content.Context;

import com.dratevo.include.utility.autocompletetext.AutoCompleteSuggestionAdapter;

import java.util.ArrayList;

/**
 * Model suggestions (SearchModelItem) for the model field of the search forms, fetched from the
 * server for the typed text, one vehicle type and a brand. Each row shows the item's toString,
 * "brand model".
 */
public class ModelSuggestionAdapter extends AutoCompleteSuggestionAdapter {
	private String brand;

	/**
	 * usedFor is a vehicle type code such as "CAR". brand is the brand text the server narrows the
	 * models by (sent as kw1); it is fixed when the adapter is made.
	 */
	public ModelSuggestionAdapter(Context context, String usedFor, String brand) {
		super(context, "", usedFor);
		this.brand = brand;
	}

	@Override
	protected ArrayList getFilteredData(String text) {
		return ModelDatabaseUtil.getFilteredData(text, usedFor, brand);
	}
}
