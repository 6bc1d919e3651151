/*
 * Feeds the used-bus list: position 0 holds one Google Mobile Ads banner, built on first demand
 * and kept in a field, and every later position is a row bound from a BusListItem entry. getView
 * picks the banner or passes the position to buildView, which reuses or inflates a row, caches its
 * child views in a ViewHolder tag, and fills them inside one try that logs any failure. Both kinds
 * of view go through the same list recycling, so each path checks whether the view it was given is
 * an AdView before using it.
 */
package com.dratevo.include.bus;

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
 * Adapter for used-bus rows. Position 0 is always a banner ad, and every other position reads
 * listData one index earlier. getCount is listData.size() + 1, so every item is drawn as a row,
 * and 0 for an empty list, so its empty view shows.
 */
public class CustomBusUsedListAdapter extends BaseAdapter {
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    /**
     * Kept for building the AdView and for reading the screen density after construction.
     */
    private Context cContext;
    /**
     * One banner for the adapter's lifetime: it is built and loaded at most once, then handed back
     * whenever position 0 needs a view.
     */
    private AdView adView;

    public CustomBusUsedListAdapter(Context aContext, ArrayList listData) {
        cContext = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return listData.isEmpty() ? 0 : listData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // With three items there are four positions: position 3 returns listData index 2, and the
        // ad position returns null.
        return position == 0 ? null : listData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the ad row has id 0.
        return position;
    }

    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first row shows a banner ad instead of a data row
        if (position == 0){
            // A recycled AdView is already the banner and is returned as it is; any other view, or
            // null, is replaced by the cached banner instead of being reused.
            if (!(convertView instanceof AdView)) {
                if (adView == null) {
                    adView = new AdView(cContext);
                    adView.setAdUnitId("YOUR_AD_UNIT_ID");
                    adView.setAdSize(AdSize.BANNER);
                    float density = cContext.getResources().getDisplayMetrics().density;
                    // AdSize heights are in dp, so multiplying by the density gives pixels; for
                    // example, 50 dp at density 2.0 rounds to 100 px.
                    int height = Math.round(AdSize.BANNER.getHeight() * density);
                    // The banner is a direct child of the list, so it needs AbsListView layout
                    // params: full width and a fixed banner height.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, height);

                    adView.setLayoutParams(params);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The request is sent only when the banner is first built; later showings
                    // reuse whatever ad it already holds.
                    adView.loadAd(adRequest);
                }

                convertView = adView;
            }
        } else {
            // Data rows go to buildView with the unshifted position, and buildView subtracts one
            // from it.
            convertView = buildView(position, convertView, parent);
        }

        return convertView;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The list can offer the banner as the recycled view for a data row; it has no ViewHolder
        // tag, so a fresh row is inflated instead.
        if (convertView == null || convertView instanceof AdView) {
            convertView = layoutInflater.inflate(R.layout.bus_used_list_row_layout, null);
            holder = new ViewHolder();
            holder.busDetailIdView = (TextView) convertView.findViewById(R.id.bus_id);
            holder.usedBusIdView = (TextView) convertView.findViewById(R.id.used_bus_id);
            holder.busNameView = (TextView) convertView.findViewById(R.id.bus_name);
            holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
            holder.fuelEfficiencyOverallKmplView = (TextView) convertView.findViewById(R.id.fuelefficiency_overall_kmpl);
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
        // Any exception while binding is logged under log_tag, and the row is still returned with
        // the fields that were set before the failure.
        try {
            BusListItem busListData = (BusListItem) listData.get(position - 1);

            holder.busDetailIdView.setText(busListData.getBusDetailId());
            holder.usedBusIdView.setText(busListData.getUsedBusId());
            holder.busNameView.setText(busListData.getBusBrand() + " " + busListData.getBusModel() + " " + busListData.getBusVariant());
            // A blank displacement or efficiency shows an empty string rather than a bare unit;
            // otherwise the displacement gets a " CC" suffix.
            holder.displacementCcView.setText(Utils.isNullOrBlank(busListData.getDisplacementCc()) ? "" : busListData.getDisplacementCc().toString() + " CC");
            holder.fuelEfficiencyOverallKmplView.setText(Utils.isNullOrBlank(busListData.getFuelEfficiencyOverallKmpl()) ? "" : busListData.getFuelEfficiencyOverallKmpl().toString());
            holder.noOfGearsView.setText(busListData.getNoOfGears().toString() + " Gears");

            // The two spec rows hide together only when both displacement and efficiency are
            // blank; if either one has a value, both rows show.
            if (Utils.isNullOrBlank(busListData.getDisplacementCc()) && Utils.isNullOrBlank(busListData.getFuelEfficiencyOverallKmpl())) {
                holder.data_image_row.setVisibility(View.GONE);
                holder.data_row.setVisibility(View.GONE);
            } else {
                holder.data_image_row.setVisibility(View.VISIBLE);
                holder.data_row.setVisibility(View.VISIBLE);
            }

            String sURL;
            // Used images live in their own folder, which also holds a fixed placeholder file used
            // when the name is blank.
            if (!Utils.isNullOrBlank(busListData.getGalleryImage())) {
                sURL = "http://app.example/bus/images/used/" + busListData.getGalleryImage();
            } else {
                sURL = "http://app.example/bus/images/used/300x200.png";
            }

            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Same pop-in as the new-bus list: fresh downloads scale up from zero about
                    // the centre for 300 ms with overshoot, and cached images show at once.
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.priceView.setText(Utils.formatPrice(busListData.getExpectedPrice()));
            holder.locationView.setText(busListData.getCity());

            // Builds a one-sentence summary by inserting each getter's value as text; the two flag
            // checks below complete the sentence.
            String sDetails =  busListData.getVehicleColor() + " colour " + busListData.getRegistrationYear() + " built, registered at " + busListData.getRegisteredAt() + " and total " + busListData.getKmsDriven() + " kms driven bus, available at ";
            // Only the value 1 counts as true for either flag, so with negotiable 0 and insurance
            // 0 the sentence ends "available at fixed price without insurance."
            if (busListData.getNegotiablePrice() == 1) {
                sDetails += "negotiable price";
            } else {
                sDetails += "fixed price";
            }
            if (busListData.getInsuranceAvailable() == 1) {
                sDetails += " with insurance.";
            } else {
                sDetails += " without insurance.";
            }

            holder.detailView.setText(sDetails);
        } catch (Exception e) {
            Log.e("log_tag", "Error: " + e.toString());
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, stored in the row's tag so a recycled data row can be rebound
     * without lookups.
     */
    static class ViewHolder {
        TextView busDetailIdView;
        TextView usedBusIdView;
        TextView busNameView;
        TextView fuelEfficiencyOverallKmplView;
        TextView displacementCcView;
        TextView noOfGearsView;
        ImageView galleryImageView;
        TableRow data_image_row;
        TableRow data_row;
        TextView priceView;
        TextView locationView;
        TextView detailView;
    }
}
