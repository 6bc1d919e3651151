/*
 * Binds a list of AutoListItem objects to list view rows, one row per item in list order. getView
 * inflates the row layout only when no recycled view is passed in, and keeps a ViewHolder in the
 * view's tag so later binds skip the view lookups. It then fills the name, specification and price
 * texts from the item and starts an asynchronous image load through UrlImageViewHelper. getDataRow
 * forwards to getView.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dratevo.R;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CustomAutoListAdapter extends BaseAdapter {
	/**
	 * Holds AutoListItem objects; getView casts each element outside any try block, so any other
	 * type throws ClassCastException there.
	 */
	private ArrayList listData;
	private LayoutInflater layoutInflater;

	public CustomAutoListAdapter(Context context, ArrayList listData) {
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
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	public View getDataRow(int position, View convertView, ViewGroup parent) {
	    return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is created only with a fresh inflation; a recycled view already carries one in
		// its tag from an earlier call.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.auto_list_row_layout,
					null);
			holder = new ViewHolder();

			holder.autoDetailIdView = (TextView) convertView
					.findViewById(R.id.auto_id);
			holder.autoNameView = (TextView) convertView
					.findViewById(R.id.auto_name);

			holder.displacementCcView = (TextView) convertView
					.findViewById(R.id.displacement_cc);
			holder.transmissionTypeView = (TextView) convertView
					.findViewById(R.id.transmission_type);
			holder.fuelEfficiencyOverallKmplView = (TextView) convertView
					.findViewById(R.id.fuelefficiency_overall_kmpl);
			holder.noOfGearsView = (TextView) convertView
					.findViewById(R.id.no_of_gears);

			holder.galleryImageView = (ImageView) convertView
					.findViewById(R.id.gallery_image);

			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.rowPrice = (TableRow) convertView.findViewById(R.id.rowPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AutoListItem autoListData = (AutoListItem) listData.get(position);
		// The name is set outside the try, so it shows even when a later getter throws; brand "A",
		// model "B" and variant "C" give "A B C".
		holder.autoNameView.setText(autoListData.getAutoBrand() + " "
				+ autoListData.getAutoModel() + " "
				+ autoListData.getAutoVariant());
		
		// One exception stops every remaining setText in this block. Fields not reached stay
		// blank, because they are cleared first.
		holder.autoDetailIdView.setText("");
		holder.displacementCcView.setText("");
		holder.transmissionTypeView.setText("");
		holder.fuelEfficiencyOverallKmplView.setText("");
		holder.noOfGearsView.setText("");
		holder.price.setText("");
		try {
			// Visibility is set in both branches because a recycled row keeps whatever visibility
			// its previous item left.
			if(Utils.isNullOrBlankWithEmptyChar(autoListData.getShowroomPrice(), "0")) {
				holder.rowPrice.setVisibility(View.GONE);
			} else {
				holder.rowPrice.setVisibility(View.VISIBLE);
			}
			holder.autoDetailIdView.setText(autoListData.getAutoDetailId());
			// A displacement of 1197 becomes "1197 CC"; a null getter result throws on toString
			// and is caught below.
			holder.displacementCcView.setText(autoListData
					.getDisplacementCc().toString() + " CC");
			holder.transmissionTypeView.setText(autoListData
					.getTransmissionType());
			holder.fuelEfficiencyOverallKmplView.setText(autoListData
					.getFuelEfficiencyOverallKmpl().toString() + " Kmpl");
			holder.noOfGearsView.setText(autoListData.getNoOfGears()
					.toString() + " Gears");
			// Reads, for example, "Ex. Showroom Pune " followed by the price as Utils.formatPrice
			// renders it.
			holder.price.setText("Ex. Showroom "
					+ autoListData.getCity().toString() + " "
					+ Utils.formatPrice(autoListData.getShowroomPrice().toString()));
			
		} catch (Exception e) {
			Log.e("log_tag", "Error: " + e.toString());
		}
		
		String sURL;
		// A blank image name falls back to the fixed 300x200.png image in the same gallery folder.
		if(!Utils.isNullOrBlank(autoListData.getGalleryImage())) {
			sURL = "http://autoportal.example/auto/images/gallery/" + autoListData.getGalleryImage();
		} else {
			sURL = "http://autoportal.example/auto/images/gallery/300x200.png";
		}
		
		try {
			UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null,
					new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							// Only fresh downloads animate, scaling from 0 to full size around the
							// view centre over 300 ms with a slight overshoot; cached images
							// appear at once, so scrolling back does not replay it.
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
			// FIT_XY stretches the image to the view bounds, ignoring its aspect ratio.
			holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch (Exception e) {}
		
		return convertView;
	}

	/**
	 * Caches a row's child views so every bind after the first skips findViewById.
	 */
	static class ViewHolder {
		TextView autoDetailIdView;
		TextView autoNameView;

		TextView displacementCcView;
		TextView transmissionTypeView;
		TextView fuelEfficiencyOverallKmplView;
		TextView noOfGearsView;

		ImageView galleryImageView;

		TextView price;
		
		TableRow rowPrice;
	}

}
