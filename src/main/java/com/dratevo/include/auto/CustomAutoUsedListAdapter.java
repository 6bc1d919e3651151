/*
 * Binds used-vehicle AutoListItem objects to a list view with a banner ad in front of them.
 * getView routes position 0 to a single AdView that is created and loaded once and reused
 * afterwards, and every other position to buildView. buildView inflates or recycles the row layout
 * through a ViewHolder and fills the name, specifications, price, location and a generated
 * description. Images load through UrlImageViewHelper with a pop-in animation for fresh downloads.
 */
package com.dratevo.include.auto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dratevo.R;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

/**
 * Position 0 is always the banner ad and positions from 1 are data rows. The count is the list
 * size plus the ad (0 for an empty list, so its empty view shows), and row n reads listData at n - 1, so every list item appears as a row.
 */
public class CustomAutoUsedListAdapter extends BaseAdapter {
	/**
	 * Expected to hold AutoListItem objects; buildView casts each element it reads without a type
	 * check.
	 */
	private ArrayList listData;
	private LayoutInflater layoutInflater;
	/**
	 * Kept so the AdView can be built and its height scaled to screen density when position 0 is
	 * first drawn.
	 */
	private Context cContext;
	/**
	 * One ad view for the whole adapter, created lazily on the first bind of position 0 and handed
	 * back on later binds, so its ad request runs once.
	 */
	private AdView adView;
	
	public CustomAutoUsedListAdapter(Context context, ArrayList listData) {
		cContext = context;
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return listData.isEmpty() ? 0 : listData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The ad position has no data item, so callers get null for it.
		return position == 0 ? null : listData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getDataRow(int position, View convertView, ViewGroup parent) {
	    return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			// Ad
			if (!(convertView instanceof AdView)) {
				if (adView == null) {
					adView = new AdView(cContext);
					adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					adView.setAdSize(AdSize.BANNER);

					// Calculate the height for the AdView
					float density = cContext
							.getResources().getDisplayMetrics().density;
					// Converts the banner height from dp to pixels, for example 50 dp at density
					// 2.0 gives 100 px; the width fills the list.
					int height = Math.round(AdSize.BANNER.getHeight() * density);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT, height);
					adView.setLayoutParams(params);
					AdRequest adRequest = new AdRequest.Builder()
					.build();
					adView.loadAd(adRequest);
				}

				convertView = adView;
			}
		} else {

			// The row; a recycled ad view cannot be reused as a data row
			convertView = buildView(position,
					convertView instanceof AdView ? null : convertView, parent);
		}
		return convertView;
	}


	/**
	 * Needs position of at least 1; getView never passes 0 here.
	 */
	public View buildView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.auto_used_list_row_layout, null);
			holder = new ViewHolder();

			holder.autoDetailIdView = (TextView) convertView.findViewById(R.id.auto_id);
			holder.usedAutoIdView = (TextView) convertView.findViewById(R.id.used_auto_id);
			holder.autoNameView = (TextView) convertView.findViewById(R.id.auto_name);

			holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
			holder.transmissionTypeView = (TextView) convertView.findViewById(R.id.transmission_type);
			holder.fuelEfficiencyOverallKmplView = (TextView) convertView.findViewById(R.id.fuelefficiency_overall_kmpl);
			holder.noOfGearsView = (TextView) convertView.findViewById(R.id.no_of_gears);

			holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);

			holder.priceView = (TextView) convertView.findViewById(R.id.price);
			holder.locationView = (TextView) convertView.findViewById(R.id.location);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			
			holder.data_image_row = (TableRow) convertView.findViewById(R.id.data_image_row);
			holder.data_row = (TableRow) convertView.findViewById(R.id.data_row);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AutoListItem autoListData = (AutoListItem) listData.get(position - 1);
		holder.autoNameView.setText(autoListData.getAutoBrand() + " "
				+ autoListData.getAutoModel() + " "
				+ autoListData.getAutoVariant());

		try {
			// Nothing is cleared before this block, so when a getter throws, the views after it
			// keep the text a recycled row showed for its previous item.
			holder.autoDetailIdView.setText(autoListData.getAutoDetailId());
			holder.usedAutoIdView.setText(autoListData.getUsedAutoId());
			holder.displacementCcView.setText(autoListData
					.getDisplacementCc().toString() + " CC");
			holder.transmissionTypeView.setText(autoListData
					.getTransmissionType());
			holder.fuelEfficiencyOverallKmplView.setText(autoListData
					.getFuelEfficiencyOverallKmpl().toString() + " Kmpl");
			holder.noOfGearsView.setText(autoListData.getNoOfGears()
					.toString() + " Gears");
			
			// Both spec rows are hidden only when displacement, transmission type and gear count
			// are all blank. This check runs only if every setText above succeeded, and both
			// branches set visibility because rows are recycled.
			if(Utils.isNullOrBlank(autoListData.getDisplacementCc()) && Utils.isNullOrBlank(autoListData.getTransmissionType()) && Utils.isNullOrBlank(autoListData.getNoOfGears())) {
				holder.data_image_row.setVisibility(android.view.View.GONE);
				holder.data_row.setVisibility(android.view.View.GONE);
			} else {
				holder.data_image_row.setVisibility(android.view.View.VISIBLE);
				holder.data_row.setVisibility(android.view.View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e("log_tag", "Error: " + e.toString());
		}

		String sURL;
		if(!Utils.isNullOrBlank(autoListData.getGalleryImage())) {
			sURL = "http://autoportal.example/auto/images/used/" + autoListData.getGalleryImage();
		} else {
			sURL = "http://autoportal.example/auto/images/used/300x200.png";
		}
		
		// Image errors are swallowed, so price, location and details below are still filled.
		try {
			UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null,
					new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							if (!loadedFromCache) {
								ScaleAnimation scale = new ScaleAnimation(0, 1,
										0, 1, ScaleAnimation.RELATIVE_TO_SELF,
										.5f, ScaleAnimation.RELATIVE_TO_SELF,
										.5f);
								scale.setDuration(300);
								scale.setInterpolator(new OvershootInterpolator());
								imageView.startAnimation(scale);
							}
						}
					});
			holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch (Exception e) {}
		// Price and location are outside any try block, so an exception here leaves getView.
		holder.priceView.setText(Utils.formatPrice(autoListData.getExpectedPrice()));
		holder.locationView.setText(autoListData.getCity());

		// Builds a sentence such as "Red colour 2015 built, registered at Pune and total 40000 kms
		// driven auto, available at negotiable price with insurance."; a null object value prints
		// as "null".
		String sDetails = autoListData
				.getVehicleColor()
				+ " colour "
				+ autoListData.getRegistrationYear()
				+ " built, "
				+ "registered at "
				+ autoListData.getRegisteredAt()
				+ " and "
				+ "total " + autoListData.getKmsDriven() + " kms driven auto, available at ";
		// Only a flag of exactly 1 means negotiable; any other value, 0 or -1 included, reads as
		// fixed price.
		if(autoListData.getNegotiablePrice() == 1) {
			sDetails += "negotiable price";
		} else {
			sDetails += "fixed price";
		}		
				
		// Same rule: 1 means with insurance, anything else without.
		if(autoListData.getInsuranceAvailable() == 1) {
			sDetails += " with insurance.";
		} else {
			sDetails += " without insurance.";
		}
		holder.detailView.setText(sDetails);
		return convertView;
	}

	/**
	 * Holds a data row's child views; ad rows never carry one because buildView never receives
	 * them.
	 */
	static class ViewHolder {
		TextView autoDetailIdView;
		TextView usedAutoIdView;
		TextView autoNameView;

		TextView displacementCcView;
		TextView transmissionTypeView;
		TextView fuelEfficiencyOverallKmplView;
		TextView noOfGearsView;
		
		ImageView galleryImageView;

		TextView priceView;
		TextView locationView;
		TextView detailView;
		
		TableRow data_image_row;
		TableRow data_row;
	}
}
