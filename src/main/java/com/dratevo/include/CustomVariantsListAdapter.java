/*
 * Turns a raw list of vehicle items into rows that show a short name, a full name and an id. The
 * usedFor value chosen at construction decides which item class each element is cast to and which
 * getters fill the three text views. Rows are recycled through convertView, with a ViewHolder
 * caching the view lookups.
 */
package com.dratevo.include;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.auto.AutoListItem;
import com.dratevo.include.bike.BikeListItem;
import com.dratevo.include.bus.BusListItem;
import com.dratevo.include.car.CarListItem;
import com.dratevo.include.cycle.CycleListItem;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.tractor.TractorListItem;
import com.dratevo.include.truck.TruckListItem;

import java.util.ArrayList;

/**
 * List adapter showing the variants of a vehicle type.
 */
public class CustomVariantsListAdapter extends BaseAdapter {
    /**
     * Every element must be the item class that matches usedFor, or the cast in getView throws
     * ClassCastException. The list is held by reference, so getCount reflects its current size.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    /**
     * If this is null or matches none of the branches, getView fills no text, and a recycled row
     * keeps whatever text it had before.
     */
    private UsedFor usedFor;

    public CustomVariantsListAdapter(Context context, ArrayList listData, UsedFor usedFor) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.usedFor = usedFor;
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
        // The id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * Exposes getView under another name so callers can build a single row outside a ListView.
     */
    public View getDataRow(int position, View convertView, ViewGroup parent){
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the row's root element
            // in XML are not applied.
            convertView = layoutInflater.inflate(R.layout.variant_list_row_layout, null);
            holder = new ViewHolder();

            holder.variantIdView = (TextView) convertView.findViewById(R.id.variant_id);
            holder.variantNameView = (TextView) convertView.findViewById(R.id.variant_name);
            holder.variantFullNameView = (TextView) convertView.findViewById(R.id.variant_full_name);

            // Storing the holder in the tag lets recycled rows skip the three findViewById calls
            // in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch follows the same pattern. For an item with brand B, model M and variant V,
        // the name view shows "M V" and the full-name view shows "B M V", while the id view shows
        // the item's detail id.
        if(usedFor == UsedFor.AUTO){
            AutoListItem autoListData = (AutoListItem) listData.get(position);

            holder.variantNameView.setText(autoListData.getAutoModel() + " " + autoListData.getAutoVariant());
            holder.variantFullNameView.setText(autoListData.getAutoBrand() + " " + autoListData.getAutoModel() + " " + autoListData.getAutoVariant());
            holder.variantIdView.setText(autoListData.getAutoDetailId());
        } else if(usedFor == UsedFor.BIKE){
            BikeListItem bikeListData = (BikeListItem) listData.get(position);

            holder.variantNameView.setText(bikeListData.getBikeModel() + " " + bikeListData.getBikeVariant());
            holder.variantFullNameView.setText(bikeListData.getBikeBrand() + " " + bikeListData.getBikeModel() + " " + bikeListData.getBikeVariant());
            holder.variantIdView.setText(bikeListData.getBikeDetailId());
        } else if(usedFor == UsedFor.BUS){
            BusListItem busListData = (BusListItem) listData.get(position);

            holder.variantNameView.setText(busListData.getBusModel() + " " + busListData.getBusVariant());
            holder.variantFullNameView.setText(busListData.getBusBrand() + " " + busListData.getBusModel() + " " + busListData.getBusVariant());
            holder.variantIdView.setText(busListData.getBusDetailId());
        } else if(usedFor == UsedFor.CAR){
            CarListItem carListData = (CarListItem) listData.get(position);

            holder.variantNameView.setText(carListData.getCarModel() + " " + carListData.getCarVariant());
            holder.variantFullNameView.setText(carListData.getCarBrand() + " " + carListData.getCarModel() + " " + carListData.getCarVariant());
            holder.variantIdView.setText(carListData.getCarDetailId());
        } else if(usedFor == UsedFor.CYCLE){
            CycleListItem cycleListData = (CycleListItem) listData.get(position);

            holder.variantNameView.setText(cycleListData.getCycleModel() + " " + cycleListData.getCycleVariant());
            holder.variantFullNameView.setText(cycleListData.getCycleBrand() + " " + cycleListData.getCycleModel() + " " + cycleListData.getCycleVariant());
            holder.variantIdView.setText(cycleListData.getCycleDetailId());
        } else if(usedFor == UsedFor.TRACTOR){
            TractorListItem tractorListData = (TractorListItem) listData.get(position);

            holder.variantNameView.setText(tractorListData.getTractorModel() + " " + tractorListData.getTractorVariant());
            holder.variantFullNameView.setText(tractorListData.getTractorBrand() + " " + tractorListData.getTractorModel() + " " + tractorListData.getTractorVariant());
            holder.variantIdView.setText(tractorListData.getTractorDetailId());
        } else if(usedFor == UsedFor.TRUCK){
            TruckListItem truckListData = (TruckListItem) listData.get(position);

            holder.variantNameView.setText(truckListData.getTruckModel() + " " + truckListData.getTruckVariant());
            holder.variantFullNameView.setText(truckListData.getTruckBrand() + " " + truckListData.getTruckModel() + " " + truckListData.getTruckVariant());
            holder.variantIdView.setText(truckListData.getTruckDetailId());
        }

        return convertView;
    }

    /**
     * Caches the three text views of one row so a recycled row can be refilled without searching
     * the view tree.
     */
    static class ViewHolder {
        TextView variantIdView;
        TextView variantNameView;
        TextView variantFullNameView;
    }
}
