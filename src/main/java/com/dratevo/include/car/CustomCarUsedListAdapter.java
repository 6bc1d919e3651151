/*
 * Feeds a list or grid with used-car rows, with one extra row at position 0 that holds a lazily
 * created banner ad. getCount and getItem shift every data position by one, and getView sends
 * position 0 to the single cached AdView and all other positions to buildView. buildView inflates
 * or reuses a row, binds the CarListItem at position - 1, loads its image, and composes a
 * one-sentence description from the sale fields. Any failure while binding is logged and the row
 * is returned as far as it got.
 */
package com.dratevo.include.car;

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
import android.widget.TableLayout;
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
 * Adapter for used-car rows. Position 0 is always a banner ad, and every other position binds
 * listData.get(position - 1). So every item of listData is drawn.
 */
public class CustomCarUsedListAdapter extends BaseAdapter {
	private ArrayList listData;
	private LayoutInflater layoutInflater;
    /**
     * Used to create the AdView and to read the screen density for its height.
     */
    private Context cContext;
    private Boolean bGridViewDisplay = false;
    /**
     * Created on first request and then returned for every position 0, so each adapter loads at
     * most one banner.
     */
    private AdView adView;


    public CustomCarUsedListAdapter(Context context, ArrayList listData) {
        this.cContext = context;
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
	}
    /**
     * Same as the two-argument constructor, except that it sets grid mode.
     */
    public CustomCarUsedListAdapter(Context context, ArrayList listData, Boolean bGridViewDisplay, BaseAdapter adAdapter) {
        this.cContext = context;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.bGridViewDisplay = bGridViewDisplay;
    }


	@Override
	public int getCount() {
		// An empty list yields 0, so no ad row appears either. For example, 3 cars give 4 rows:
		// the ad, then indices 0 to 2 at positions 1 to 3.
		return listData.isEmpty() ? 0 : listData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the ad, which has no data item, so callers get null there.
		return position == 0 ? null : listData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public View getDataRow(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

    static class ViewHolder {
        TextView carDetailIdView;
        TextView usedCarIdView;
        TextView carNameView;
        TextView displacementCcView;
        TextView transmissionTypeView;
        TextView mileageCertifiedView;
        TextView driveTrainView;
        ImageView galleryImageView;
        TextView priceView;
        TextView locationView;
        TextView detailView;
        TableLayout tblDetails;
        TableRow data_image_row;
        TableRow data_row;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The first row shows a banner ad, created once and reused
        if(position == 0) {
            // A recycled AdView can only be the banner itself, so it is returned unchanged.
            if (convertView instanceof AdView)
                return convertView; // Reuse the convertView

            // Built only once, so scrolling the banner out of view and back does not request
            // another ad.
            if(adView == null) {
                adView = new AdView(cContext);

                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adView.setAdSize(AdSize.BANNER);

                // ListView uses AbsListView.LayoutParams
                float density = cContext.getResources().getDisplayMetrics().density;
                // Converts the banner's dp height into pixels. For example, a 50 dp banner at
                // density 2.0 gives 100 px.
                int height = Math.round(AdSize.BANNER.getHeight() * density);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                adView.setLayoutParams(params);

                AdRequest adRequest = new AdRequest.Builder().build();
                // Runs only inside the creation branch, so one ad request is made per AdView.
                adView.loadAd(adRequest);
            }

            return adView;
        } else {
            // Every position above 0 is a car row.
            View view = buildView(position, convertView, parent);
            return view;
        }
    }


    public View buildView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		
		// getViewTypeCount is not overridden, so the list may hand the recycled banner to a car
		// row. The banner has no ViewHolder tag, so a fresh row is inflated in that case.
		if (convertView == null || convertView instanceof AdView) {
			convertView = layoutInflater.inflate(R.layout.car_used_list_row_layout, null);
			holder = new ViewHolder();
            holder.carDetailIdView = (TextView) convertView.findViewById(R.id.car_id);
            holder.usedCarIdView = (TextView) convertView.findViewById(R.id.used_car_id);
			holder.carNameView = (TextView) convertView.findViewById(R.id.car_name);
			holder.displacementCcView = (TextView) convertView.findViewById(R.id.displacement_cc);
			holder.transmissionTypeView = (TextView) convertView.findViewById(R.id.transmission_type);
			holder.mileageCertifiedView = (TextView) convertView.findViewById(R.id.mileage_certified);
			holder.driveTrainView = (TextView) convertView.findViewById(R.id.drivetrain);
			holder.galleryImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.locationView = (TextView) convertView.findViewById(R.id.location);
            holder.detailView = (TextView) convertView.findViewById(R.id.detail);
            holder.tblDetails = (TableLayout) convertView.findViewById(R.id.tblDetails);
            holder.data_image_row = (TableRow) convertView.findViewById(R.id.data_image_row);
            holder.data_row = (TableRow) convertView.findViewById(R.id.data_row);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        try {
            // Shifts past the ad row: position 1 binds the first list item.
            CarListItem carListData = (CarListItem) listData.get(position - 1);
            holder.carDetailIdView.setText(carListData.getCarDetailId());
            holder.usedCarIdView.setText(carListData.getUsedCarId());
            holder.carNameView.setText(carListData.getCarBrand() + " " + carListData.getCarModel() + " " + carListData.getCarVariant());
            holder.displacementCcView.setText(carListData.getDisplacementCc() == null ? "" : carListData.getDisplacementCc() + " CC");
            holder.transmissionTypeView.setText(carListData.getTransmissionType());
            holder.mileageCertifiedView.setText(carListData.getMileageCertified() == null ? "" : carListData.getMileageCertified() + " Kmpl");
            holder.driveTrainView.setText(carListData.getDriveTrain() == null ? "" : carListData.getDriveTrain());
            // A null value above shows as blank rather than throwing. Hiding both rows here
            // covers the case where all three values are null or blank.
            if(Utils.isNullOrBlank(carListData.getDisplacementCc()) && Utils.isNullOrBlank(carListData.getTransmissionType()) && Utils.isNullOrBlank(carListData.getMileageCertified())) {
                // Both spec rows are hidden together and both are shown again in the else branch,
                // so recycled rows never keep the previous visibility.
                holder.data_image_row.setVisibility(View.GONE);
                holder.data_row.setVisibility(View.GONE);
            } else {
                holder.data_image_row.setVisibility(View.VISIBLE);
                holder.data_row.setVisibility(View.VISIBLE);
            }


            String sURL = "";
            if(!Utils.isNullOrBlank(carListData.getGalleryImage())) {
                // Used-car images come from the used folder, with its own placeholder for a blank
                // name.
                sURL = "http://cars.example/car/images/used/"+carListData.getGalleryImage();
            } else {
                sURL = "http://cars.example/car/images/used/300x200.png";
            }
            UrlImageViewHelper.setUrlDrawable(holder.galleryImageView, sURL, null, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // Animates only fresh downloads, as in the new-car adapter, so cached images
                    // appear without the grow effect.
                    if (!loadedFromCache) {
                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        imageView.startAnimation(scale);
                    }
                }
            });
            holder.galleryImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Both branches always set visibility and bounds, so switching modes never leaves a
            // recycled row half-configured.
            if(bGridViewDisplay) {
                holder.tblDetails.setVisibility(View.GONE);
                holder.galleryImageView.setAdjustViewBounds(false);
            } else {
                holder.tblDetails.setVisibility(View.VISIBLE);
                holder.galleryImageView.setAdjustViewBounds(true);
            }

            // The city is shown as stored, and the price goes through Utils.formatPrice unchanged.
            holder.priceView.setText(Utils.formatPrice(carListData.getExpectedPrice()));
            holder.locationView.setText(carListData.getCity());
            // Builds one sentence from the sale fields. Only fuel type is skipped when blank; the
            // other values are concatenated as-is, so a null one shows as the text null. For
            // example, colour Red, blank fuel, negotiable 0 and insurance 1 give "Red colour "
            // then the year, registration and kms text, ending "fixed price with insurance.".
            String sDetails = carListData.getVehicleColor() + " colour ";
            if(!Utils.isNullOrBlank(carListData.getFuelType())) {
                sDetails += carListData.getFuelType() + " ";
            }
            sDetails += carListData.getRegistrationYear() + " built, registered at " + carListData.getRegisteredAt() + " and total " +
                    carListData.getKmsDriven() + " kms driven car, available at ";
            // Only the value 1 counts as negotiable; any other value, such as 0 or 2, gives "fixed
            // price". The insurance flag follows the same rule.
            if(carListData.getNegotiablePrice() == 1) {
                sDetails += "negotiable price";
            } else {
                sDetails += "fixed price";
            }
            if(carListData.getInsuranceAvailable() == 1) {
                sDetails += " with insurance.";
            } else {
                sDetails += " without insurance.";
            }
            holder.detailView.setText(sDetails);
        } catch (Exception e) {
            // An exception stops binding partway. It is logged, and the row is still returned with
            // whatever was set before the failure.
            Log.e("log_tag", "Error: "+e.toString());
        }
        return convertView;
	}
}
