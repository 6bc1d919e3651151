/*
 * Feeds a ListView of used tractors whose first row is a banner ad. getView sends position 0 to a
 * single AdView held in a field, which is created and loaded on its first request and handed back
 * on every later one. It sends all other positions to buildView. buildView inflates or reuses a
 * holder-tagged row, fills the spec fields, price, city and remote image, and composes a
 * one-sentence description of the sale terms.
 */
package com.dratevo.include.tractor;

import android.content.Context;
import android.graphics.Bitmap;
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
 * Adapter that puts a banner ad at row 0 and tractor rows at every other position; row n reads
 * listData at n - 1, so every entry of the list is shown.
 */
public class CustomTractorUsedListAdapter extends BaseAdapter {
    private ArrayList listData;

    private LayoutInflater layoutInflater;

    private Context cContext;

    public CustomTractorUsedListAdapter(Context aContext, ArrayList listData) {
        cContext = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        // An empty list yields no rows at all, so the ad never shows alone; three items give four
        // rows.
        return listData.isEmpty() ? 0 : listData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the ad and has no data item, so callers get null there.
        return position == 0 ? null : listData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    /**
     * One AdView per adapter, shared by every request for row 0, so the ad request is sent only
     * once.
     */
    private AdView adView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A recycled view that already is the AdView is returned as is; anything else, such as
            // a tractor row, is replaced by the shared ad.
            if (!(convertView instanceof AdView)) {
                if (adView == null) {
                    adView = new AdView(cContext);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adView.setAdSize(AdSize.BANNER);

                    float density = cContext.getResources().getDisplayMetrics().density;
                    // Converts the banner height from dp to pixels, rounded: a 50 dp banner at
                    // density 2.0 gives 100 px.
                    int height = Math.round(AdSize.BANNER.getHeight() * density);

                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);

                    adView.setLayoutParams(params);

                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    adView.loadAd(adRequest);
                }
                convertView = adView;
            }
        } else {
            convertView = buildView(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * Precondition: position is at least 1, since the item is read at position - 1.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // An AdView carries no holder tag, so it cannot be rebound and a fresh row is inflated
        // instead.
        if (convertView == null || convertView instanceof AdView) {
            convertView = layoutInflater.inflate(R.layout.tractor_used_list_row_layout, null);
            holder = new ViewHolder();

            holder.tractorDetailIdView = convertView.findViewById(R.id.tractor_id);
            holder.usedTractorIdView = convertView.findViewById(R.id.used_tractor_id);
            holder.tractorNameView = convertView.findViewById(R.id.tractor_name);
            holder.horsePowerCategoryView = convertView.findViewById(R.id.horse_power_category);
            holder.transmissionTypeView = convertView.findViewById(R.id.transmission_type);
            holder.fuelTankView = convertView.findViewById(R.id.fuel_tank);
            holder.noOfGearsView = convertView.findViewById(R.id.no_of_gears);
            holder.galleryImageView = convertView.findViewById(R.id.gallery_image);
            holder.priceView = convertView.findViewById(R.id.price);
            holder.locationView = convertView.findViewById(R.id.location);
            holder.detailView = convertView.findViewById(R.id.detail);

            holder.data_image_row = convertView.findViewById(R.id.data_image_row);
            holder.data_row = convertView.findViewById(R.id.data_row);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception stops filling at that point; views not yet set keep the contents of the
        // row's previous item.
        try {
            TractorListItem tractorListData = (TractorListItem) listData.get(position - 1);

            holder.tractorDetailIdView.setText(tractorListData.getTractorDetailId());
            holder.usedTractorIdView.setText(tractorListData.getUsedTractorId());
            holder.tractorNameView.setText(tractorListData.getTractorBrand() + " " + tractorListData.getTractorModel() + " " + tractorListData.getTractorVariant());

            // Nulls become empty text; a tank of 60 shows "60 Litres", while a null tank shows
            // nothing, not even the unit.
            holder.horsePowerCategoryView.setText(tractorListData.getHorsePowerCategory() == null ? "" : tractorListData.getHorsePowerCategory().toString());
            holder.transmissionTypeView.setText(tractorListData.getTransmissionType());

            holder.fuelTankView.setText(tractorListData.getFuelTank() == null ? "" : tractorListData.getFuelTank().toString() + " Litres");
            holder.noOfGearsView.setText(tractorListData.getNoOfGears() == null ? "" : tractorListData.getNoOfGears().toString());

            // Both rows are hidden only when horsepower, transmission type and fuel tank are all
            // blank; the gear count is not checked. Both branches set visibility because rows are
            // recycled.
            if (Utils.isNullOrBlank(tractorListData.getHorsePowerCategory()) && Utils.isNullOrBlank(tractorListData.getTransmissionType()) && Utils.isNullOrBlank(tractorListData.getFuelTank())) {
                holder.data_image_row.setVisibility(View.GONE);
                holder.data_row.setVisibility(View.GONE);
            } else {
                holder.data_image_row.setVisibility(View.VISIBLE);
                holder.data_row.setVisibility(View.VISIBLE);
            }

            String sURL;
            // Used listings read from their own image folder, with a placeholder file when no
            // image name is set.
            if (!Utils.isNullOrBlank(tractorListData.getGalleryImage())) {
                sURL = "http://catalog.example/tractor/images/used/" + tractorListData.getGalleryImage();
            } else {
                sURL = "http://catalog.example/tractor/images/used/300x200.png";
            }
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Same grow-in effect as the new-tractor list: scale 0 to 1 about the centre
                    // over 300 ms with overshoot, only for images not taken from cache.
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });

            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The expected price string goes through Utils.formatPrice; the city is shown as
            // given.
            holder.priceView.setText(Utils.formatPrice(tractorListData.getExpectedPrice()));

            holder.locationView.setText(tractorListData.getCity());

            // Example: colour Red, year 2015, registered at Pune, 1200 kms, negotiable 1,
            // insurance 0 gives "Red colour 2015 built, registered at Pune and total 1200 kms
            // driven tractor, available at negotiable price without insurance."
            String sDetails = tractorListData.getVehicleColor() + " colour " + tractorListData.getRegistrationYear() + " built, registered at " + tractorListData.getRegisteredAt() + " and total " + tractorListData.getKmsDriven() + " kms driven tractor, available at ";

            // Only the value 1 counts as negotiable, and every other value reads as fixed price;
            // insurance below follows the same rule.
            if (tractorListData.getNegotiablePrice() == 1) {
                sDetails += "negotiable price";
            } else {
                sDetails += "fixed price";
            }

            if (tractorListData.getInsuranceAvailable() == 1) {
                sDetails += " with insurance.";
            } else {
                sDetails += " without insurance.";
            }

            holder.detailView.setText(sDetails);
        } catch (Exception ignored) {

        }
        return convertView;
    }

    /**
     * Child views of one data row, found once at inflate time and reused on every rebind.
     */
    static class ViewHolder {
        TextView tractorDetailIdView;
        TextView usedTractorIdView;
        TextView tractorNameView;
        TextView horsePowerCategoryView;
        TextView transmissionTypeView;
        TextView fuelTankView;
        TextView noOfGearsView;
        ImageView galleryImageView;
        TextView priceView;
        TextView locationView;
        TextView detailView;

        TableRow data_image_row, data_row;
    }
}
