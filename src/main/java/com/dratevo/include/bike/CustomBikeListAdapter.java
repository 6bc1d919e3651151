/*
 * Adapts a list of BikeListItem objects to rows of the bike_list_row_layout so a list view can
 * show bike listings. getView inflates a row only when no recycled view is offered, caches its
 * child views in a ViewHolder stored as the row's tag, and refills them from the item at the
 * requested position every time. Each row's gallery image is loaded asynchronously by URL and
 * plays a scale-in animation when it was not served from cache.
 */
package com.dratevo.include.bike;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dratevo.R;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CustomBikeListAdapter extends BaseAdapter {

	/**
	 * Held by reference rather than copied; every element must be a BikeListItem because getView
	 * casts it.
	 */
	private ArrayList listData;
	private LayoutInflater layoutInflater;

	public CustomBikeListAdapter(Context context, ArrayList listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the position rather than the item when
		// the list changes.
		return position;
	}
	
	/**
	 * Plain alias for getView.
	 */
	public View getDataRow(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.bike_list_row_layout, null);
			holder = new ViewHolder();

			holder.bikeDetailIdView = (TextView) convertView.findViewById(R.id.bike_id);
			holder.bikeNameView = (TextView) convertView.findViewById(R.id.bike_name);
			holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
			holder.transmissionTypeView = (TextView) convertView.findViewById(R.id.transmission_type);
			holder.fuelEfficiencyOverallKmplView = (TextView) convertView.findViewById(R.id.fuelefficiency_overall_kmpl);
			holder.noOfGearsView = (TextView) convertView.findViewById(R.id.no_of_gears);
			holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.rowPrice = (TableRow) convertView.findViewById(R.id.rowPrice);
			
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BikeListItem bikeListData = (BikeListItem) listData.get(position);
		// Joins brand, model and variant with single spaces; a null part shows as the text "null".
		holder.bikeNameView.setText(bikeListData.getBikeBrand() +' '+ bikeListData.getBikeModel() +' '+ bikeListData.getBikeVariant());
		// A null field makes toString throw in this block, which skips the remaining view updates
		// in it.
		try {
			holder.bikeDetailIdView.setText(bikeListData.getBikeDetailId());
			holder.displacementCcView.setText(bikeListData.getDisplacementCc().toString()+ " CC");
			holder.transmissionTypeView.setText(bikeListData.getTransmissionType());
			holder.fuelEfficiencyOverallKmplView.setText(bikeListData.getFuelEfficiencyOverallKmpl().toString()+ " Kmpl");
			holder.noOfGearsView.setText(bikeListData.getNoOfGears().toString()+ " Gears");
			holder.price.setText("Ex. Showroom "+ bikeListData.getCity().toString() + " "+ Utils.formatPrice(bikeListData.getShowroomPrice().toString()));
			
			// Hides the price row when Utils.isNullOrBlankWithEmptyChar accepts the showroom price
			// with "0" passed as the extra empty value.
			if(Utils.isNullOrBlankWithEmptyChar(bikeListData.getShowroomPrice(), "0")) {
				holder.rowPrice.setVisibility(View.GONE);
			} else {
				holder.rowPrice.setVisibility(View.VISIBLE);
			}
		} catch(Exception e) {
			
		}
		
		String sURL;
		// A missing or blank image name falls back to a fixed placeholder image in the same
		// gallery folder.
		if(!Utils.isNullOrBlank(bikeListData.getGalleryImage())) {
			sURL = "http://motorsite.example/bike/images/gallery/"+ bikeListData.getGalleryImage();
		} else {
			sURL = "http://motorsite.example/bike/images/gallery/300x200.png";
		}
		
		try {
			UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
				@Override
			    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					// Only freshly downloaded images animate: they scale from 0 to full size about
					// the view's centre over 300 ms and overshoot slightly before settling.
					if (!loadedFromCache) {
						ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
						scale.setDuration(300);
						scale.setInterpolator(new OvershootInterpolator());
						imageView.startAnimation(scale);
					}
			    }
			});
			
			// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
			holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch (Exception e) { }
		
		return convertView;
	}

	/**
	 * Holds one row's child views; its fields are filled once when the row is inflated and reused
	 * on every recycle.
	 */
	static class ViewHolder {
		TextView bikeDetailIdView;
		TextView bikeNameView;
		TextView displacementCcView;
		TextView transmissionTypeView;
		TextView fuelEfficiencyOverallKmplView;
		TextView noOfGearsView;
		ImageView galleryImageView;
		TextView price;
		TableRow rowPrice;
	}
}
