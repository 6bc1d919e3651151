/*
 * Feeds a ListView of used bikes from an untyped list, with one shared banner ad placed ahead of
 * the data. getView splits on position: position 0 gets the single AdView kept in a field, which
 * is built and loaded on first use. Every later position goes to buildView, which reuses or
 * inflates a row, binds one BikeListItem and starts an image download through UrlImageViewHelper.
 * Recycled views can arrive as either kind, so both paths check the view's type before reusing it.
 */
package com.dratevo.include.bike;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
 * Adapter for the used bike list. Position 0 is always an ad banner and every other position binds
 * the BikeListItem one index earlier in listData, so every bike is drawn. getCount reports the list
 * size plus the ad row, or 0 when there is no bike, so the list's empty view shows.
 */
public class CustomBikeUsedListAdapter extends BaseAdapter
{
    /**
     * Holds BikeListItem objects. buildView casts each element while binding, so an element of any
     * other type stops binding for that row.
     */
    private ArrayList listData;

    private LayoutInflater layoutInflater;

    private Context cContext;

    /**
     * Created on the first request for position 0 and handed back for that row on every later
     * call, so each adapter loads its ad a single time.
     */
    private AdView adView;

    public CustomBikeUsedListAdapter(Context context, ArrayList listdata)
    {
        this.cContext = context;
        this.listData = listdata;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return listData.isEmpty() ? 0 : listData.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Position 0 is the ad and has no item, so it yields null.
        return position == 0 ? null : listData.get(position - 1);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Delegates to getView, so it returns the ad for position 0 and a bound data row for any other
     * position.
     */
    public View getDataRow(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The first row of the list is a banner ad
        if (position == 0) {
            // A recycled AdView already is the banner and is returned as it is. Any other recycled
            // view is replaced by the cached adView.
            if (!(convertView instanceof AdView)) {
                if (adView==null) {
                    adView = new AdView(cContext);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adView.setAdSize(AdSize.BANNER);
                    final float density = cContext.getResources().getDisplayMetrics().density;
                    // AdSize heights are in dp, so the banner height is scaled by screen density
                    // into pixels: a 50 dp banner on a 2.0-density screen gives 100 px. Setting
                    // this explicit height fixes the row height even before the ad has loaded.
                    final int height = Math.round(AdSize.BANNER.getHeight() * density);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, height);
                    adView.setLayoutParams(params);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);
                }
                convertView = adView;
            }
        }else{
            convertView = buildView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * Builds rows for positions 1 and up; getView handles position 0 itself and never passes it
     * here.
     */
    public View buildView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        // An AdView handed back by the list for reuse carries no ViewHolder tag, so it is treated
        // like a missing view and a fresh row is inflated.
        if(convertView==null || convertView instanceof AdView) {
            convertView = layoutInflater.inflate(R.layout.bike_used_list_row_layout, null);
            holder = new ViewHolder();
            holder.bikeDetailIdView = (TextView) convertView.findViewById(R.id.bike_id);
            holder.usedBikeIdView = (TextView) convertView.findViewById(R.id.used_bike_id);
            holder.bikeNameView = (TextView) convertView.findViewById(R.id.bike_name);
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
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Data rows sit one index behind their list position because of the ad, so position 3
            // binds listData.get(2). If any call in this block throws, the remaining fields are
            // not set, and the recycled row keeps its earlier values for them.
            BikeListItem bikeListData = (BikeListItem) listData.get(position - 1);
            holder.bikeDetailIdView.setText(bikeListData.getBikeDetailId());
            holder.usedBikeIdView.setText(bikeListData.getUsedBikeId());
            // Brand, model and variant are joined with single spaces; a null part prints as the
            // text "null".
            holder.bikeNameView.setText(bikeListData.getBikeBrand()+" "+bikeListData.getBikeModel()+" "+bikeListData.getBikeVariant());
            // A null value is shown as blank. The same applies to the next two lines.
            holder.displacementCcView.setText(bikeListData.getDisplacementCc() == null ? "" : bikeListData.getDisplacementCc().toString() + " CC");
            holder.transmissionTypeView.setText(bikeListData.getTransmissionType());
            holder.fuelEfficiencyOverallKmplView.setText(bikeListData.getFuelEfficiencyOverallKmpl() == null ? "" : bikeListData.getFuelEfficiencyOverallKmpl().toString() + " Kmpl");
            holder.noOfGearsView.setText(bikeListData.getNoOfGears() == null ? "" : bikeListData.getNoOfGears().toString() + " Gears");

            // Both spec rows are hidden only when displacement, transmission type and gear count
            // are all null or blank according to Utils.isNullOrBlank. The else branch must make
            // them visible again, because a recycled row may have been hidden for an earlier item.
            if((Utils.isNullOrBlank(bikeListData.getDisplacementCc())) && (Utils.isNullOrBlank(bikeListData.getTransmissionType())) && (Utils.isNullOrBlank(bikeListData.getNoOfGears()))){
                holder.data_image_row.setVisibility(View.GONE);
                holder.data_row.setVisibility(View.GONE);
            }else{
                holder.data_image_row.setVisibility(View.VISIBLE);
                holder.data_row.setVisibility(View.VISIBLE);
            }

            String sURL = null;
            // When there is no gallery image name, a fixed placeholder image from the same folder
            // is loaded instead.
            if(!Utils.isNullOrBlank(bikeListData.getGalleryImage())) {
                sURL = "http://autolisting.example/bike/images/used/" + bikeListData.getGalleryImage();
            }else{
                sURL = "http://autolisting.example/bike/images/used/300x200.png";
            }
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Images served from UrlImageViewHelper's cache appear at once. Only fresh
                    // downloads animate: they scale from 0 to full size around the view's centre
                    // over 300 ms, and the overshoot interpolator briefly passes full size before
                    // settling.
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation((float) 0.0, (float) 1.0, (float) 0.0, (float) 1.0, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });
            // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.priceView.setText(Utils.formatPrice(bikeListData.getExpectedPrice()));
            holder.locationView.setText(bikeListData.getCity());
            String sDetails = "";
            // Concatenates the listing fields into one sentence; any null field prints as "null"
            // inside it.
            sDetails = bikeListData.getVehicleColor()+ " colour "+ bikeListData.getRegistrationYear()+ " built, registered at "+ bikeListData.getRegisteredAt()+ " and total "+ bikeListData.getKmsDriven() +" kms driven bike, available at ";
            // Only the value 1 reads as negotiable, and 0 or any other value reads as fixed price.
            // The insurance flag below follows the same rule.
            if(bikeListData.getNegotiablePrice()==1){
                sDetails += "negotiable price";
            }else{
                sDetails += "fixed price";
            }
            if(bikeListData.getInsuranceAvailable()==1){
                sDetails += " with insurance.";
            }else{
                sDetails += " without insurance.";
            }
            holder.detailView.setText(sDetails);
        }catch(Exception e){
        }
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     * data_image_row and data_row are the two table rows shown or hidden together.
     */
    static class ViewHolder{
        TextView bikeDetailIdView, usedBikeIdView;
        TextView bikeNameView, displacementCcView, transmissionTypeView, fuelEfficiencyOverallKmplView, noOfGearsView;
        ImageView galleryImageView;
        TextView priceView;
        TextView locationView;
        TextView detailView;
        TableRow data_image_row, data_row;
    }
}
