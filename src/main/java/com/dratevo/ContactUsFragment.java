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
 * Fragment that shows the Contact Us text
 */
public class ContactUsFragment extends Fragment {

	/**
	 * Set to the hosting activity each time the view is created.
	 */
	private static Context cApplicationContext;
	View mView = null;

	public ContactUsFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_about_us, container, false);
		cApplicationContext = getActivity();

		TextView description = (TextView) mView.findViewById(R.id.description);
		// The contact_us string holds HTML markup; Html.fromHtml renders its tags as styled text
		// instead of showing them literally.
		description.setText(Html.fromHtml(getResources().getString(R.string.contact_us)));

        return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cApplicationContext == getActivity())
			cApplicationContext = null;
	}
}
