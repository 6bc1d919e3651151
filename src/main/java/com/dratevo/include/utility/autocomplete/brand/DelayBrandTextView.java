package com.dratevo.include.utility.autocomplete.brand;

import android.content.Context;
import android.util.AttributeSet;

import com.dratevo.include.utility.autocompletetext.DelayAutoCompleteTextView;

/**
 * The brand field of the search forms: a DelayAutoCompleteTextView, filtering after a pause in
 * typing with its loading indicator shown meanwhile.
 */
public class DelayBrandTextView extends DelayAutoCompleteTextView {

	public DelayBrandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
