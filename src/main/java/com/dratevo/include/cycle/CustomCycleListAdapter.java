/*
 * Binds a list of CycleListItem objects to list rows, one row per element, so the row text shows
 * name, id, usage, speed, bbSet, gears and showroom price, plus a gallery image. getView inflates
 * a row only when no recycled row is passed in, and caches its child views in a ViewHolder kept in
 * the row's tag, so later calls skip the lookups. Gear and price text is chosen from the raw item
 * values. The image loads asynchronously, and a scale-in animation plays only when it did not come
 * from the cache. getDataRow simply delegates to getView.
 */
package com.dratevo.include.cycle;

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

public class CustomCycleListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference rather than copied, so getCount and getItem always read the caller's
	 * current list; every element must be a CycleListItem because getView casts it.
	 */
	private ArrayList listData;
	
	public CustomCycleListAdapter(Context context, ArrayList listdata) {
		this.listData = listdata;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it does not stay attached to an item if the list
        // changes.
        return position;
    }
    
    public View getDataRow(int position, View convertView, ViewGroup parent) {
    	return getView(position, convertView, parent);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        
        // A recycled row already carries its ViewHolder in the tag; only a new row pays for
        // inflation and findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cycle_list_row_layout, null);
            holder = new ViewHolder();
            holder.cycleDetailIdView = (TextView) convertView.findViewById(R.id.cycle_id);
            holder.cycleNameView = (TextView) convertView.findViewById(R.id.cycle_name);
            holder.cycleForView = (TextView) convertView.findViewById(R.id.cycle_for);
            holder.speedView = (TextView) convertView.findViewById(R.id.speed);
            holder.bbSetView = (TextView) convertView.findViewById(R.id.bb_set);
            holder.noOfGearsView = (TextView) convertView.findViewById(R.id.no_of_gears);
            holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.rowPrice = (TableRow) convertView.findViewById(R.id.rowPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The cast sits outside the try below, so a non-CycleListItem element throws out of
        // getView.
        CycleListItem cycleListData = (CycleListItem) listData.get(position);
        
        // Name
        holder.cycleNameView.setText(cycleListData.getCycleBrand() + " " + 
        		cycleListData.getCycleModel() + " " + 
        		cycleListData.getCycleVariant());
        
        
        // If any line in this block throws, the fields after it keep whatever a recycled row last
        // showed, and the error is only logged.
        try {
	        holder.cycleDetailIdView.setText(cycleListData.getCycleDetailId());
	        
	        holder.cycleForView.setText(textOf(cycleListData.getCycleFor()));
			holder.speedView.setText(cycleListData.getSpeed());
			holder.bbSetView.setText(textOf(cycleListData.getBbSet()));
			
			// The checks run in order, so the blank test comes before toLowerCase; "--", "no" or
			// "NO" give "No Gear", "Yes" gives "Have Gears", and any other value such as "21"
			// gives "21 Gears".
			if (Utils.isNullOrBlank(cycleListData.getNoOfGears()))
				holder.noOfGearsView.setText("Not Specified");
			else if ("--".equals(cycleListData.getNoOfGears()))
				holder.noOfGearsView.setText("No Gear");
			else if ("no".equals(cycleListData.getNoOfGears().toLowerCase()))
				holder.noOfGearsView.setText("No Gear");
			else if ("yes".equals(cycleListData.getNoOfGears().toLowerCase()))
				holder.noOfGearsView.setText("Have Gears");
			else
				holder.noOfGearsView.setText(cycleListData.getNoOfGears().toString() + " Gears");
			
			// The "0" argument makes a price of "0" count as missing too, so the whole price row
			// is hidden for it.
			if (Utils.isNullOrBlankWithEmptyChar(cycleListData.getShowroomPrice(), "0")) {
				holder.rowPrice.setVisibility(View.GONE);
			} else {
				holder.rowPrice.setVisibility(View.VISIBLE);
			}
			
			// The text is set even when the row is hidden; a null showroom price throws on
			// toString and lands in the catch.
			holder.price.setText("Ex. Showroom " + textOf(cycleListData.getCity()) + " " + 
				Utils.formatPrice(cycleListData.getShowroomPrice().toString()));
        } catch(Exception e) {
			Log.e("log_tag", "Error: "+e.toString());
		}
        
        /** Gallery Image */
        String sURL;
		// A placeholder image name is used when the item has none, so every row requests some
		// image.
		if (Utils.isNullOrBlank(cycleListData.getGalleryImage())) {
			sURL = "http://vehicles.example/cycle/images/gallery/300x200.png";
		} else {
			sURL = "http://vehicles.example/cycle/images/gallery/" + cycleListData.getGalleryImage();
		}
		try {
			UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					if (!loadedFromCache) {
						// Scales from 0 to 1 around the view's centre (0.5 of its own size) over
						// 300 ms; the overshoot interpolator briefly grows past full size before
						// settling.
						ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
						scale.setDuration(300);
						scale.setInterpolator(new OvershootInterpolator());
						imageView.startAnimation(scale);
					}
				}
			});
			// FIT_XY stretches the bitmap to the view's bounds, ignoring its aspect ratio.
			holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch(Exception e) {
			
		}
        return convertView;
    }

    private static String textOf(Object value) {
        // Maps null to an empty string, so a missing value clears the label instead of throwing.
        return value == null ? "" : value.toString();
    }

    /**
     * Holds the child views of one inflated row, stored in the row's tag for reuse.
     */
    static class ViewHolder {
        TextView cycleDetailIdView;
        TextView cycleNameView;
        TextView cycleForView;
        TextView speedView;
        TextView bbSetView;
        TextView noOfGearsView;
        ImageView galleryImageView;
        TextView price;
        TableRow rowPrice;
    }
}
