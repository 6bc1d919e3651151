package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest (the real ad SDK is not available here). A request
 * carries nothing, since no ad is ever served.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
