/*
 * Binds a list of truck entries to list rows, each showing an id, a combined name, specification
 * texts, an optional ex-showroom price row and a remotely loaded gallery image. getView either
 * inflates a new row and caches its child views in a ViewHolder stored as the row's tag, or reuses
 * a recycled row through that tag, then fills it from the element at the same position. getDataRow
 * only forwards to getView. Text errors are logged and the image step runs after them, so a row
 * still gets its picture when a text field fails.
 */
package com.dratevo.include.truck;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

public class CustomTruckListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Raw list held by reference, not copied; every element must be a TruckListItem, because the
     * cast in getView sits outside the try block and a wrong type throws from getView.
     */
    private ArrayList listData;

    public CustomTruckListAdapter(Context context, ArrayList listData) {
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
        // The id is just the position, so ids shift when the list changes and are not stable per
        // truck.
        return position;
    }

    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    /**
     * Caches the child views found once at inflation, so recycled rows skip repeated findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView truckDetailIdView;
        TextView truckNameView;
        TextView displacementCcView;
        TextView transmissionTypeView;
        TextView fuelTypeView;
        TextView noOfGearsView;

        ImageView galleryImageView;

        TextView price;
        TableRow rowPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.truck_list_row_layout, null);

            holder = new ViewHolder();
            holder.truckDetailIdView = (TextView) convertView.findViewById(R.id.truck_id);
            holder.truckNameView = (TextView) convertView.findViewById(R.id.truck_name);
            holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
            holder.transmissionTypeView = (TextView) convertView.findViewById(R.id.transmission_type);
            holder.fuelTypeView = (TextView) convertView.findViewById(R.id.fuel_type);
            holder.noOfGearsView = (TextView) convertView.findViewById(R.id.no_of_gears);

            holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);

            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.rowPrice = (TableRow) convertView.findViewById(R.id.rowPrice);

            // Storing the holder as the tag is what lets the recycled branch below recover it; a
            // convertView that came from another layout would have no matching holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TruckListItem truckListData = (TruckListItem) listData.get(position);

        // Java string concatenation renders a null part as the text "null", so a missing variant
        // gives a name ending in " null".
        String sTruckDetails = truckListData.getTruckBrand() + " " + truckListData.getTruckModel() + " " + truckListData.getTruckVariant();
        holder.truckNameView.setText(sTruckDetails);
        // If any setter in this block throws, the rest of the block is skipped and the row keeps
        // the texts of the item it last showed, since rows are recycled.
        try {
            holder.truckDetailIdView.setText(truckListData.getTruckDetailId());
            holder.displacementCcView.setText(truckListData.getDisplacementCc().toString() + " CC");
            holder.transmissionTypeView.setText(truckListData.getTransmissionType());
            holder.fuelTypeView.setText(truckListData.getFuelType().toString());
            holder.noOfGearsView.setText(truckListData.getNoOfGears().toString());

            // The price text is set only for a visible row.
            // The price row is hidden when Utils.isNullOrBlankWithEmptyChar accepts the showroom
            // price with "0" passed as the empty marker, or when the city is missing.
            if(Utils.isNullOrBlankWithEmptyChar(truckListData.getShowroomPrice(),"0") || truckListData.getCity() == null){
                holder.rowPrice.setVisibility(View.GONE);
            }else{
                // With city "Pune", the text reads "Ex. Showroom Pune " followed by whatever
                // Utils.formatPrice returns for the showroom price.
                holder.price.setText("Ex. Showroom " + truckListData.getCity().toString() + " " + Utils.formatPrice(truckListData.getShowroomPrice().toString()));
                // Visibility is set in both branches because a recycled row may have been hidden
                // for a previous item.
                holder.rowPrice.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error: " + e.toString());
        }

        String sURL;
        // A blank image name falls back to a fixed placeholder file in the same gallery folder, so
        // every row requests some image.
        if (!Utils.isNullOrBlank(truckListData.getGalleryImage())) {
            sURL = "http://vehicle-portal.example/truck/images/gallery/" + truckListData.getGalleryImage();
        } else {
            sURL = "http://vehicle-portal.example/truck/images/gallery/300x200.png";
        }

        try {
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null,
                    new UrlImageViewCallback() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                            // Animating only network loads stops rows from popping again each time
                            // they scroll back into view and are served from cache.
                            if (!loadedFromCache) {
                                // Scales from 0 to full size around the image centre (0.5 of its
                                // own width and height), over 300 ms, with an overshoot past full
                                // size before settling.
                                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scale.setDuration(300);
                                scale.setInterpolator(new OvershootInterpolator());
                                imageView.startAnimation(scale);
                            }
                        }
                    });
            // FIT_XY stretches the image to fill the view exactly, ignoring its aspect ratio.
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {

        }

        return convertView;
    }
}
