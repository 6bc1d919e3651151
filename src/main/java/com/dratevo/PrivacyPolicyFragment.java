package com.dratevo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the privacy policy text and reads no arguments.
 */
public class PrivacyPolicyFragment extends Fragment {

	private static Context cApplicationContext;

	View mView = null;

	public PrivacyPolicyFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_terms_of_use, container, false);
		cApplicationContext = getActivity();

		TextView description = (TextView) mView.findViewById(R.id.description);
		// The privacy_policy string resource holds HTML markup, and Html.fromHtml turns its basic
		// tags into styled text.
		description.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}
}
