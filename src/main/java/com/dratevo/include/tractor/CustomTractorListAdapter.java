/*
 * Turns a list of TractorListItem objects into ListView rows showing each new tractor's name, spec
 * fields, showroom price and a remote gallery picture. getView inflates a row once and caches its
 * child views in a ViewHolder stored as the view's tag. On reuse it only rebinds the text and
 * image, with textOf keeping null values out of the text and UrlImageViewHelper loading the
 * picture with a grow-in animation.
 */
package com.dratevo.include.tractor;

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

/**
 * Positions map one to one onto list indices, so row n shows listData element n.
 */
public class CustomTractorListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; every element must be a TractorListItem because getView casts
     * it outside any try, so another type throws out of getView.
     */
    private ArrayList listData;

    private LayoutInflater layoutInflater;

    public CustomTractorListAdapter(Context aContext, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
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
        return position;
    }

    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tractor_list_row_layout, null);
            holder = new ViewHolder();
            holder.tractorDetailIdView = convertView.findViewById(R.id.tractor_id);
            holder.tractorNameView = convertView.findViewById(R.id.tractor_name);
            holder.horsePowerCategoryView = convertView.findViewById(R.id.horse_power_category);
            holder.transmissionTypeView = convertView.findViewById(R.id.transmission_type);
            holder.fuelTankView = convertView.findViewById(R.id.fuel_tank);
            holder.noOfGearsView = convertView.findViewById(R.id.no_of_gears);
            holder.galleryImageView = convertView.findViewById(R.id.gallery_image);
            holder.price = convertView.findViewById(R.id.price);
            holder.rowPrice = convertView.findViewById(R.id.rowPrice);

            // The tag keeps the holder with the view, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TractorListItem tractorListData = (TractorListItem) listData.get(position);
        // Plain concatenation joins brand, model and variant with single spaces, and a null part
        // prints as "null": "X", "Y", null gives "X Y null".
        holder.tractorNameView.setText(tractorListData.getTractorBrand() + " " + tractorListData.getTractorModel() + " " + tractorListData.getTractorVariant());

        // Any exception in this block skips the remaining setters, leaving those views with
        // whatever a recycled row last held.
        try {
            holder.tractorDetailIdView.setText(tractorListData.getTractorDetailId());
            holder.horsePowerCategoryView.setText(textOf(tractorListData.getHorsePowerCategory()));
            holder.transmissionTypeView.setText(tractorListData.getTransmissionType());
            // A tank value of 60 shows as "60 Litres"; a null value shows as " Litres".
            holder.fuelTankView.setText(textOf(tractorListData.getFuelTank()) + " Litres");
            holder.noOfGearsView.setText(textOf(tractorListData.getNoOfGears()));

            // Visibility is set on both branches because a recycled row may still carry the hidden
            // or shown state of another item.
            if(Utils.isNullOrBlankWithEmptyChar(tractorListData.getShowroomPrice(),"0")) {
                holder.rowPrice.setVisibility(View.GONE);
            } else {
                holder.rowPrice.setVisibility(View.VISIBLE);
            }

            // textOf keeps a null city from printing "null"; the price text is handed to
            // Utils.formatPrice for display.
            holder.price.setText("Ex. Showroom " + textOf(tractorListData.getCity()) + " " + Utils.formatPrice(textOf(tractorListData.getShowroomPrice())));
        } catch (Exception ignored) {

        }

        String sURL;
        // With no gallery image name, a fixed placeholder file in the same folder is requested
        // instead.
        if (!Utils.isNullOrBlank(tractorListData.getGalleryImage())) {
            sURL = "http://catalog.example/tractor/images/gallery/" + tractorListData.getGalleryImage();
        } else {
            sURL = "http://catalog.example/tractor/images/gallery/300x200.png";
        }

        try {
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Only fresh downloads animate, so scrolling back to a cached image shows it
                    // at once without replaying the effect.
                    if (!loadedFromCache) {
                        // Scales from 0 to full size around the view's centre (pivot 0.5 of its
                        // own width and height) over 300 ms; the overshoot interpolator makes it
                        // briefly pass full size before settling.
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });

            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception ignored) {

        }
        return convertView;
    }

    private static String textOf(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Child views of one row, found once at inflate time and reused for every later bind.
     */
    static class ViewHolder {
        TextView tractorDetailIdView;
        TextView tractorNameView;
        TextView horsePowerCategoryView;
        TextView transmissionTypeView;
        TextView fuelTankView;
        TextView noOfGearsView;
        ImageView galleryImageView;
        TextView price;
        TableRow rowPrice;
    }
}
