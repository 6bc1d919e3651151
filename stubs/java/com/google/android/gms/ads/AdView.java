package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner AdView (the real ad SDK is not available here). No ad
 * ever fills: it draws nothing, but it takes the space of its ad size (320 x 50 dp for BANNER)
 * unless its layout parameters say otherwise, so screens keep the banner's place.
 */
public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/**
	 * Fetches nothing; the view stays empty.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(
				resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
				resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
	}
}
