package com.dratevo.include.utility.autocomplete.brand;

import android.content.Context;

import com.dratevo.include.utility.autocompletetext.AutoCompleteSuggestionAdapter;

import java.util.ArrayList;

/**
 * Brand suggestions (SearchBrandItem) for the brand field of the search forms, fetched from the
 * server for the typed text and one vehicle type. Each row shows the item's toString, the brand
 * name.
 */
public class BrandSuggestionAdapter extends AutoCompleteSuggestionAdapter {

	public BrandSuggestionAdapter(Context context, String initialText, String usedFor) {
		super(context, initialText, usedFor);
	}

	@Override
	protected ArrayList getFilteredData(String text) {
		return BrandDatabaseUtil.getFilteredData(text, usedFor);
	}
}
