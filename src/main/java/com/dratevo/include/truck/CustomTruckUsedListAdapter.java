/*
 * Binds used-truck listings to list rows, putting a single banner ad first and then one row per
 * truck with specification texts, expected price, city, an image and a generated description
 * sentence. getView sends position 0 to the ad branch and every other position to buildView, which
 * inflates or reuses a row through a ViewHolder tag and fills it from the element one place
 * earlier in listData. The adView field is shared across all calls, so the ad is built and its
 * request issued once per adapter instance. Every text and image step sits inside one try block,
 * so a failing item is logged rather than thrown.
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
 * Used-truck list whose position 0 is a banner ad. getCount is listData.size() + 1 (0 for an
 * empty list, so its empty view shows) and rows read
 * listData.get(position - 1), so every element is shown; trucks start at row 1.
 */
public class CustomTruckUsedListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList listData;
    /**
     * Kept for building the AdView and reading the screen density, neither of which the inflater
     * supplies.
     */
    private Context cContext;
    /**
     * Created lazily on the first request for position 0 and returned on every later one, so
     * scrolling the ad out of view and back does not load a new ad.
     */
    private AdView adView;

    public CustomTruckUsedListAdapter(Context context, ArrayList listData) {
        cContext = context;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.isEmpty() ? 0 : listData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The ad row has no data item, so callers of getItem must handle null at position 0.
        return position == 0 ? null : listData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so the ad row always has id 0 and truck ids are their list index
        // plus one.
        return position;
    }

    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    static class ViewHolder {
        TextView truckDetailIdView;
        TextView usedTruckIdView;
        TextView truckNameView;
        TextView displacementCcView;
        TextView transmissionTypeView;
        TextView fuelTypeView;
        TextView noOfGearsView;

        ImageView galleryImageView;

        TextView priceView;
        TextView locationView;
        TextView detailView;

        TableRow data_row;
        TableRow data_image_row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the first row shows a banner ad instead of a truck
        if (position == 0) {
            // A recycled view that is already the AdView is returned unchanged; since
            // getViewTypeCount is not overridden, the list may also hand a truck row here, which
            // is then replaced by the cached adView.
            if (!(convertView instanceof AdView)) {
                if (adView == null) {
                    adView = new AdView(cContext);
                    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                    // Converts the banner height from dp to pixels: the standard 50 dp banner at
                    // density 2.0 gives a row height of 100 pixels.
                    final float density = cContext.getResources().getDisplayMetrics().density;
                    final int height = Math.round(AdSize.BANNER.getHeight() * density);
                    // AbsListView.LayoutParams is used because the ad is placed directly as a list
                    // child; it spans the full width with the computed height.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                    adView.setLayoutParams(params);

                    // A default request with no extra targeting; loadAd runs asynchronously and
                    // fills the view when the ad arrives.
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                }
                convertView = adView;
            }
        } else {
            // a recycled ad view cannot be reused as a truck row
            if (convertView instanceof AdView) {
                convertView = null;
            }
            // Passing null forces buildView to inflate a fresh row, since an AdView carries no
            // ViewHolder tag.
            convertView = buildView(position,convertView,parent);
        }

        return convertView;
    }

    /**
     * Fills a used-truck row from listData.get(position - 1). convertView must be null or a row this
     * method inflated.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated without a parent; the holder stored as the tag is what the reuse
        // branch below reads back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.truck_used_list_row_layout, null);

            holder = new ViewHolder();
            holder.truckDetailIdView = (TextView) convertView.findViewById(R.id.truck_id);
            holder.usedTruckIdView = (TextView) convertView.findViewById(R.id.used_truck_id);
            holder.truckNameView = (TextView) convertView.findViewById(R.id.truck_name);
            holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
            holder.transmissionTypeView = (TextView) convertView.findViewById(R.id.transmission_type);
            holder.fuelTypeView = (TextView) convertView.findViewById(R.id.fuel_type);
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

        try {
            // The index is shifted by one because row 1 holds element 0. The lookup is inside the
            // try, so a bad index or a non-TruckListItem element is logged instead of thrown.
            TruckListItem truckListData = (TruckListItem) listData.get(position - 1);
            holder.truckDetailIdView.setText(truckListData.getTruckDetailId());
            holder.usedTruckIdView.setText(truckListData.getUsedTruckId());

            String sTruckDetails = truckListData.getTruckBrand() + " " + truckListData.getTruckModel() + " " + truckListData.getTruckVariant();
            holder.truckNameView.setText(sTruckDetails);
            // A blank displacement shows empty text rather than a bare " CC" suffix.
            holder.displacementCcView.setText(Utils.isNullOrBlank(truckListData.getDisplacementCc()) ? "" : truckListData.getDisplacementCc() + " CC");
            holder.transmissionTypeView.setText(truckListData.getTransmissionType());
            holder.fuelTypeView.setText(truckListData.getFuelType().toString());
            holder.noOfGearsView.setText(truckListData.getNoOfGears().toString());

            // Both specification rows are hidden only when displacement, transmission type and
            // fuel type are all blank; any one of them present shows both rows.
            if (Utils.isNullOrBlank(truckListData.getDisplacementCc())
                    && Utils.isNullOrBlank(truckListData.getTransmissionType())
                    && Utils.isNullOrBlank(truckListData.getFuelType())) {
                holder.data_image_row.setVisibility(View.GONE);
                holder.data_row.setVisibility(View.GONE);
            } else {
                // Set explicitly because a recycled row may have been hidden for the previous
                // item.
                holder.data_image_row.setVisibility(View.VISIBLE);
                holder.data_row.setVisibility(View.VISIBLE);
            }

            String sURL;
            if (!Utils.isNullOrBlank(truckListData.getGalleryImage())) {
                // Used trucks load from a separate images folder, with a fixed placeholder file
                // name when the image name is blank.
                sURL = "http://vehicle-portal.example/truck/images/used/" + truckListData.getGalleryImage();
            } else {
                sURL = "http://vehicle-portal.example/truck/images/used/300x200.png";
            }

            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null,
                    new UrlImageViewCallback() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                            // Only network loads animate, so rows served from cache while
                            // scrolling do not pop again.
                            if (!loadedFromCache) {
                                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scale.setDuration(300);
                                scale.setInterpolator(new OvershootInterpolator());
                                imageView.startAnimation(scale);
                            }
                        }
                    });
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.priceView.setText(Utils.formatPrice(truckListData.getExpectedPrice()));
            holder.locationView.setText(truckListData.getCity());

            // Builds one sentence; with colour "Red" and a blank fuel type it starts "Red colour "
            // followed directly by the registration year, and the fuel word is inserted only when
            // present.
            String sDetails = truckListData.getVehicleColor() + " colour ";
            if(!Utils.isNullOrBlank(truckListData.getFuelType())) {
                sDetails += truckListData.getFuelType() + " ";
            }
            sDetails += truckListData.getRegistrationYear() + " built, registered at " + truckListData.getRegisteredAt()
                    + " and total " + truckListData.getKmsDriven() + " kms driven truck, available at ";

            // Only exactly 1 counts as negotiable; 0 or any other value reads "fixed price".
            if(truckListData.getNegotiablePrice() == 1)
                sDetails += "negotiable price";
            else
                sDetails += "fixed price";

            // Likewise only 1 adds " with insurance."; every other value adds " without
            // insurance.".
            if(truckListData.getInsuranceAvailable() == 1)
                sDetails += " with insurance.";
            else
                sDetails += " without insurance.";

            holder.detailView.setText(sDetails);
        } catch (Exception e) {
            // On failure the remaining views keep the texts and image of the item the recycled row
            // showed before.
            Log.e("log_tag", "Error: " + e.toString());
        }

        return convertView;
    }
}
