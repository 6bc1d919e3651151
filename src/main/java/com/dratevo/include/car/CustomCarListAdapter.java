/*
 * Feeds a list or grid with rows for new cars, taking each row from a list of CarListItem objects
 * in order. getView inflates a row or reuses a recycled one, fills its text views through the
 * null-blanking helper textOf, and then picks between on-road and ex-showroom price text. It then
 * starts an asynchronous image load with a grow animation on first download. A flag set at
 * construction switches every row into grid form, which hides the details table.
 */
package com.dratevo.include.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dratevo.R;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class CustomCarListAdapter extends BaseAdapter {
	/**
	 * Every element must be a CarListItem. getView casts it outside any try block, so an element
	 * of another type throws ClassCastException to the caller.
	 */
	private ArrayList listData;
	private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Boxed flag, false unless the three-argument constructor sets it. It is unboxed in getView.
     */
    private Boolean bGridViewDisplay = false;


	public CustomCarListAdapter(Context context, ArrayList listData) {
		this.listData = listData;
        this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
    public CustomCarListAdapter(Context context, ArrayList listData, Boolean bGridViewDisplay) {
        this.listData = listData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.bGridViewDisplay = bGridViewDisplay;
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
		// Uses the position itself as the id, so ids change whenever items are inserted or
		// removed.
		return position;
	}

    /**
     * Delegates to getView, so callers get exactly the same recycled, fully bound row.
     */
    public View getDataRow(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	/**
	 * Returns "" for null, otherwise the value's text plus the suffix. For example, ("1197", "
	 * CC") gives "1197 CC", and (null, " CC") gives "".
	 */
	private static String textOf(Object value, String suffix) {
		return value == null ? "" : value.toString() + suffix;
	}

	/**
	 * Stored as each row's tag so that a recycled row reuses its looked-up views instead of
	 * calling findViewById again.
	 */
	static class ViewHolder {
        TextView carDetailIdView;
        TextView carNameView;
        TextView displacementCcView;
        TextView transmissionTypeView;
        TextView mileageCertifiedView;
        TextView driveTrainView;
        ImageView galleryImageView;
        TextView price;
        TableLayout tblDetails;
        TableRow rowPrice;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		
		// A null convertView means no row is free for reuse, so a new row is inflated and its
		// holder attached. Otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.car_list_row_layout, null);
			holder = new ViewHolder();
            holder.carDetailIdView = (TextView) convertView.findViewById(R.id.car_id);
			holder.carNameView = (TextView) convertView.findViewById(R.id.car_name);
			holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
			holder.transmissionTypeView = (TextView) convertView.findViewById(R.id.transmission_type);
			holder.mileageCertifiedView = (TextView) convertView.findViewById(R.id.mileage_certified);
			holder.driveTrainView = (TextView) convertView.findViewById(R.id.drivetrain);
			holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.tblDetails = (TableLayout) convertView.findViewById(R.id.tblDetails);
            holder.rowPrice = (TableRow) convertView.findViewById(R.id.rowPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        CarListItem carListData = (CarListItem) listData.get(position);
        // The name is concatenated directly, outside textOf, so a null part is not blanked here.
        holder.carNameView.setText(carListData.getCarBrand() + " " + carListData.getCarModel() + " " + carListData.getCarVariant());

        // Null fields are shown as empty text, so every view in this block is rewritten for
        // each row and no recycled row keeps the previous car's details.
        try {
            holder.carDetailIdView.setText(carListData.getCarDetailId());
            holder.displacementCcView.setText(textOf(carListData.getDisplacementCc(), " CC"));
            holder.transmissionTypeView.setText(carListData.getTransmissionType());
            holder.mileageCertifiedView.setText(textOf(carListData.getMileageCertified(), " Kmpl"));
            holder.driveTrainView.setText(textOf(carListData.getDriveTrain(), ""));
            // Falls back to the ex-showroom text when the on-road price fails the emptiness check
            // with "0". For example, on-road "0", city Delhi and showroom "500000" give "Ex.
            // Showroom Delhi " followed by the formatted showroom price.
            if(Utils.isNullOrBlankWithEmptyChar(carListData.getOnRoadPrice(), "0")) {
                holder.price.setText("Ex. Showroom " + textOf(carListData.getCity(), "") + " " + (carListData.getShowroomPrice() == null ? "" : Utils.formatPrice((carListData.getShowroomPrice()).toString())));
            } else {
                holder.price.setText("On Road " + textOf(carListData.getCity(), "") + " " + Utils.formatPrice((carListData.getOnRoadPrice()).toString()));
            }
            // The showroom check is separate from the text choice above: the price row is hidden
            // whenever the showroom price fails the same check, whichever price was shown.
            if(Utils.isNullOrBlankWithEmptyChar(carListData.getShowroomPrice() , "0")) {
                holder.rowPrice.setVisibility(View.GONE);
            } else {
                holder.rowPrice.setVisibility(View.VISIBLE);
            }
        } catch(Exception ex) { }

        // A blank image name falls back to a fixed placeholder file in the same gallery folder.
        String sURL = "";
        if(!Utils.isNullOrBlank(carListData.getGalleryImage())) {
            sURL = "http://cars.example/car/images/gallery/"+carListData.getGalleryImage();
        } else {
            sURL = "http://cars.example/car/images/gallery/300x200.png";
        }
        try {
            // The scale animation grows the image from 0 to full size around its centre over 300
            // ms with an overshoot. It runs only for fresh downloads, so rows that scroll back
            // with a cached image do not animate again.
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch(Exception ex) { }

        // Both branches always set visibility and bounds, so a recycled row never keeps the other
        // mode's layout.
        if(bGridViewDisplay) {
            holder.tblDetails.setVisibility(View.GONE);
            holder.galleryImageView.setAdjustViewBounds(false);
        } else {
            holder.tblDetails.setVisibility(View.VISIBLE);
            holder.galleryImageView.setAdjustViewBounds(true);
        }
		return convertView;
	}

}
