/*
 * Binds a list of BusListItem objects to rows of the new-bus list, one row per item in the same
 * order. getView inflates a row only when no recycled view is offered, keeps the row's child views
 * in a ViewHolder stored as its tag, and then fills the text fields inside a try, so a failing
 * field stops the ones after it. It finally starts an asynchronous image load whose callback
 * animates images that were not cached. getDataRow returns the same row as getView.
 */
package com.dratevo.include.bus;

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

public class CustomBusListAdapter extends BaseAdapter {
    /**
     * Raw list read by position; every element must be a BusListItem, because getView casts it
     * without a check.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;

    public CustomBusListAdapter(Context aContext, ArrayList listData) {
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
        // The position doubles as the id, so ids follow the row order and shift whenever the list
        // changes.
        return position;
    }

    /**
     * Returns exactly what getView returns, including recycling and the cached holder.
     */
    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A non-null convertView is a row this adapter built earlier, so its tag already holds a
        // ViewHolder and the inflate and lookups are skipped.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.bus_list_row_layout, null);
            holder = new ViewHolder();
            holder.busDetailIdView = (TextView) convertView.findViewById(R.id.bus_id);
            holder.busNameView = (TextView) convertView.findViewById(R.id.bus_name);
            holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
            holder.fuelEfficiencyOverallKmplView = (TextView) convertView.findViewById(R.id.fuelefficiency_overall_kmpl);
            holder.noOfGearsView = (TextView) convertView.findViewById(R.id.no_of_gears);
            holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.rowPrice = (TableRow) convertView.findViewById(R.id.rowPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast and the name text sit outside the try, so a wrong element type throws out of
        // getView, and a null brand, model or variant shows as the word null through string
        // concatenation.
        BusListItem busListData = (BusListItem)listData.get(position);
        holder.busNameView.setText(busListData.getBusBrand() + " " + busListData.getBusModel() + " " + busListData.getBusVariant());

        // If any field is null, its toString throws and the remaining setters are skipped
        // silently. The fields after the failing one stay blank, since they are cleared first.
        holder.busDetailIdView.setText("");
        // A recycled row still carries the last item's values, so each field is reset before the
        // try; without this step a failed bind would show another bus's data.
        holder.displacementCcView.setText("");
        holder.fuelEfficiencyOverallKmplView.setText("");
        holder.noOfGearsView.setText("");
        holder.price.setText("");
        holder.rowPrice.setVisibility(View.GONE);
        try {
            holder.busDetailIdView.setText(busListData.getBusDetailId());
            holder.displacementCcView.setText(busListData.getDisplacementCc().toString() + " CC");
            holder.fuelEfficiencyOverallKmplView.setText(busListData.getFuelEfficiencyOverallKmpl().toString());
            holder.noOfGearsView.setText(busListData.getNoOfGears().toString() + " Gears");
            // The price text is built before the visibility is chosen, so if getCity or
            // getShowroomPrice throws, the price row keeps the GONE set above.
            holder.price.setText("Ex. Showroom " + busListData.getCity().toString() + " " + Utils.formatPrice(busListData.getShowroomPrice().toString()));

            // The price row is hidden when the utility check on the showroom price, given "0" as
            // its extra empty value, holds, and it is shown otherwise.
            if (Utils.isNullOrBlankWithEmptyChar(busListData.getShowroomPrice(), "0")) {
                holder.rowPrice.setVisibility(View.GONE);
            } else {
                holder.rowPrice.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        String sURL;
        // A blank image name falls back to a fixed placeholder file in the same gallery folder.
        if (!Utils.isNullOrBlank(busListData.getGalleryImage())) {
            sURL = "http://app.example/bus/images/gallery/" + busListData.getGalleryImage();
        } else {
            sURL = "http://app.example/bus/images/gallery/300x200.png";
        }
        try {
            // The load runs asynchronously with no default resource, and onLoaded runs once the
            // bitmap is in place.
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Only fresh downloads animate: the image grows from zero to full size about
                    // its centre over 300 ms, overshooting a little before it settles, while
                    // cached images appear at once.
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });
            // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    static class ViewHolder {
        TextView busDetailIdView;
        TextView busNameView;
        TextView fuelEfficiencyOverallKmplView;
        TextView displacementCcView;
        TextView noOfGearsView;
        ImageView galleryImageView;
        TextView price;
        TableRow rowPrice;
    }
}
