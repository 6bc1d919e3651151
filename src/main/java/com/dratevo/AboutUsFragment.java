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
 * Fragment that shows the About Us text
 */
public class AboutUsFragment extends Fragment {

	/**
	 * Set to the application context each time the view is created.
	 */
	private static Context cApplicationContext;
	View mView = null;

	public AboutUsFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_about_us, container, false);
		cApplicationContext = getActivity().getApplicationContext();

		TextView description = (TextView) mView.findViewById(R.id.description);
		// The about_us string holds HTML markup; Html.fromHtml renders its tags as styled text
		// instead of showing them literally.
		description.setText(Html.fromHtml(getResources().getString(R.string.about_us)));

        return mView;
	}
}
