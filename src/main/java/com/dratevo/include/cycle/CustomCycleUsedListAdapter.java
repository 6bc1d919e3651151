/*
 * Shows used-cycle listings in a list whose first row is a banner ad. getView branches on
 * position: position 0 returns one AdView that is built on first use and kept in a field, and
 * every other position goes to buildView. buildView inflates or reuses a ViewHolder row and fills
 * it from listData at position - 1. It sets the spec labels, hides two spec rows when both usage
 * and speed are blank, loads the image with a first-load animation, and writes a sale sentence
 * from colour, purchase year and the negotiable flag. getCount adds the ad row only when there is
 * data.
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
 * Lists used cycles with a banner ad as the first row. Row 0 is always the ad, and row n binds
 * index n - 1 of listData, so every item is shown.
 */
public class CustomCycleUsedListAdapter extends BaseAdapter {
	/**
	 * Kept so the AdView can be built later, on the first request for row 0.
	 */
	private Context cContext;
	private LayoutInflater layoutInflater;
	private ArrayList listData;
	/**
	 * One ad view per adapter: built once, then handed back for every later row-0 request so the
	 * ad is not reloaded while scrolling.
	 */
	private AdView adView;
	
	public CustomCycleUsedListAdapter(Context context, ArrayList listdata) {
		this.cContext = context;
		this.listData = listdata;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
        // An empty list gives 0 rows, so the ad never appears alone; 3 items give 4 rows,
        // positions 0 to 3.
        return listData.isEmpty() ? 0 : listData.size() + 1;
    }

    public Object getItem(int position) {
        // Position 0 is the ad and has no data item, so callers get null there.
        return position == 0 ? null : listData.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getDataRow(int position, View convertView, ViewGroup parent) {
    	return getView(position, convertView, parent);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	
	    if(position==0) {
	          //first row shows the ad
	          if(!(convertView instanceof AdView)) {//only replace convertView when it is not already the ad
	               if(adView==null) {//if we didn't build ads before, we do it now
	                    adView = new AdView(cContext);
	    				adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    				adView.setAdSize(AdSize.BANNER);
	    				// Converts the banner height from density-independent units to pixels: 50
	    				// at density 2.0 gives 100 px.
	    				float density = cContext.getResources().getDisplayMetrics().density;
	    	            int height = Math.round(AdSize.BANNER.getHeight() * density);
	    	            // AbsListView.LayoutParams is used because the ad is placed directly as a
	    	            // list row, full width.
	    	            AbsListView.LayoutParams params= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	    	            adView.setLayoutParams(params);
	    	            AdRequest adRequest = new AdRequest.Builder().build();
	    	            adView.loadAd(adRequest);
	               } // end of build ads
	               convertView = adView;
	          }
	     }
	    else {
	          // The ad has no ViewHolder in its tag, so reusing it would break the cast in
	          // buildView; dropping it forces a fresh inflation.
	          if (convertView instanceof AdView) {
	               // a recycled ad cannot hold a data row
	               convertView = null;
	          }
	          convertView = buildView(position, convertView, parent); //not an ad & not first window. Just a normal data
	     }
    	
    	
    	return convertView;
    }
    
    /**
     * Expects position of 1 or more, since it reads listData at position - 1.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // Only a new row pays for inflation and findViewById; a recycled row brings its ViewHolder
        // in the tag.
        if (convertView == null) {
        	convertView = layoutInflater.inflate(R.layout.cycle_used_list_row_layout, null);
            holder = new ViewHolder();
            holder.cycleDetailIdView = (TextView) convertView.findViewById(R.id.cycle_id);
            holder.usedCycleIdView = (TextView) convertView.findViewById(R.id.used_cycle_id);
            holder.cycleNameView = (TextView) convertView.findViewById(R.id.cycle_name);
            holder.cycleForView = (TextView) convertView.findViewById(R.id.cycle_for);
            holder.speedView = (TextView) convertView.findViewById(R.id.speed);
            holder.bbSetView = (TextView) convertView.findViewById(R.id.bb_set);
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
        
        // Any exception in binding is logged, and the fields after the failing line keep a
        // recycled row's old values.
        try {
	        // Subtracts one for the ad row, so position 1 shows listData index 0.
	        CycleListItem cycleListData = (CycleListItem) listData.get(position - 1);
	        
	        holder.cycleDetailIdView.setText(cycleListData.getCycleDetailId());
	        holder.usedCycleIdView.setText(cycleListData.getUsedCycleId());
        
	        // Name
	        holder.cycleNameView.setText(cycleListData.getCycleBrand() + " " + 
	        		cycleListData.getCycleModel() + " " + 
	        		cycleListData.getCycleVariant());
	        
	        	        
	        holder.cycleForView.setText(cycleListData.getCycleFor() == null ? "" : cycleListData.getCycleFor().toString());
			holder.speedView.setText(cycleListData.getSpeed());
			// Unlike cycleFor above, this value is not null-checked, so a null here ends binding
			// through the catch.
			holder.bbSetView.setText(cycleListData.getBbSet().toString());
			
			// Same gear wording as the new-cycle list: blank gives "Not Specified", "--" or any
			// case of "no" gives "No Gear", "yes" gives "Have Gears", and "21" gives "21 Gears".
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
			
			// Remove Rows
			if (Utils.isNullOrBlank(cycleListData.getCycleFor()) 
					&& Utils.isNullOrBlank(cycleListData.getSpeed())) {
				// Both rows are hidden only when usage and speed are both blank; if either has
				// text, both rows are shown again, which resets a recycled row.
				holder.data_image_row.setVisibility(View.GONE);
				holder.data_row.setVisibility(View.GONE);
			} else {
				holder.data_image_row.setVisibility(View.VISIBLE);
				holder.data_row.setVisibility(View.VISIBLE);
			}
        
	        /** Gallery Image */
	        String sURL;
			// A placeholder image name from the used-image folder stands in when the item has
			// none.
			if (Utils.isNullOrBlank(cycleListData.getGalleryImage())) {
				sURL = "http://vehicles.example/cycle/images/used/300x200.png";
			} else {
				sURL = "http://vehicles.example/cycle/images/used/" + cycleListData.getGalleryImage();
			}
			UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					// Images served from the cache appear at once; only network loads scale in
					// from the centre over 300 ms with overshoot.
					if (!loadedFromCache) {
						ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
						scale.setDuration(300);
						scale.setInterpolator(new OvershootInterpolator());
						imageView.startAnimation(scale);
					}
				}
			});
			holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Price
			holder.priceView.setText(Utils.formatPrice(cycleListData.getExpectedPrice()));
			holder.locationView.setText(cycleListData.getCity());
			// With colour "Black" and negotiable flag 1, this reads "Black colour <purchase year>
			// built cycle, available at negotiable price."; any flag other than 1 gives "fixed
			// price.".
			String sDetails = cycleListData.getVehicleColor() + 
					" colour " + cycleListData.getPurchaseYear() + 
					" built cycle, available at ";
			if (cycleListData.getNegotiablePrice() == 1) {
				sDetails += "negotiable price.";
			} else {
				sDetails += "fixed price.";
			}
			holder.detailView.setText(sDetails);
        
        } catch(Exception e) {
			Log.e("log_tag", "Error: "+e.toString());
		}
        
        return convertView;
    }
    
    /**
     * Caches the child views of one inflated data row, stored in the row's tag.
     */
    static class ViewHolder {
    	TextView cycleDetailIdView;
    	TextView usedCycleIdView;
        TextView cycleNameView;
        TextView cycleForView;
        TextView speedView;
        TextView bbSetView;
        TextView noOfGearsView;
        ImageView galleryImageView;
        TextView priceView;
        TextView locationView;
        TextView detailView;
        TableRow data_image_row;
        TableRow data_row;
    }
}
