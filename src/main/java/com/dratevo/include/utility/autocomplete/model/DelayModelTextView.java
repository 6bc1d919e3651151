package com.dratevo.include.utility.autocomplete.model;

import android.content.Context;
import android.util.AttributeSet;

import com.dratevo.include.utility.autocompletetext.DelayAutoCompleteTextView;

/**
 * The model field of the search forms: a DelayAutoCompleteTextView, filtering after a pause in
 * typing with its loading indicator shown meanwhile.
 */
public class DelayModelTextView extends DelayAutoCompleteTextView {

	public DelayModelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
