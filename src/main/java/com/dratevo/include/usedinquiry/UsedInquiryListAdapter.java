/*
 * Feeds a list of UsedInquiryListItem objects to an Android list view, one row per inquiry. The
 * list is held by reference, so the count and items follow whatever the caller later adds to or
 * removes from it. getView inflates a row layout only when no recycled view is given and caches
 * that row's child views in a ViewHolder stored as the view's tag. It then fills the text fields
 * and hides each labelled row whose value is judged empty.
 */
package com.dratevo.include.usedinquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.dratevo.R;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

public class UsedInquiryListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Untyped, but every element must be a UsedInquiryListItem, since getView casts each one.
     */
    private ArrayList listData;

    /**
     * Keeps the looked-up child views of one row, so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        TextView inquiryIdView;
        TextView vehicleIdView;
        TextView contactPersonNameView;
        TextView messageView;
        TextView emailView;
        TextView phoneView;
        TableRow rowContactPersonView;
        TableRow rowMessageView;
        TableRow rowEmailView;
        TableRow rowPhoneView;
    }

    public UsedInquiryListAdapter(Context context, ArrayList listData) {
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
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    /**
     * Gives the same result as getView, for callers outside the list view's own row requests.
     */
    public View getDataRow(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.used_inquiry_list_row_layout, null);
            holder = new ViewHolder();

            holder.inquiryIdView = (TextView) convertView.findViewById(R.id.inquiry_id);
            holder.vehicleIdView = (TextView) convertView.findViewById(R.id.vehicle_id);
            holder.contactPersonNameView =  (TextView) convertView.findViewById(R.id.contact_person_name);
            holder.messageView =  (TextView) convertView.findViewById(R.id.message);
            holder.emailView =  (TextView) convertView.findViewById(R.id.email);
            holder.phoneView =  (TextView) convertView.findViewById(R.id.phone);

            holder.rowContactPersonView = (TableRow) convertView.findViewById(R.id.rowContactPerson);
            holder.rowMessageView = (TableRow) convertView.findViewById(R.id.rowMessage);
            holder.rowEmailView = (TableRow) convertView.findViewById(R.id.rowEmail);
            holder.rowPhoneView = (TableRow) convertView.findViewById(R.id.rowPhone);


            // The tag is how the else branch gets the holder back, so only views produced by this
            // method should be passed in as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A recycled row may still have rows hidden for the item it showed before. All four rows
        // are therefore made visible again before this item's values decide which ones to hide.
        holder.rowContactPersonView.setVisibility(View.VISIBLE);
        holder.rowMessageView.setVisibility(View.VISIBLE);
        holder.rowEmailView.setVisibility(View.VISIBLE);
        holder.rowPhoneView.setVisibility(View.VISIBLE);

        UsedInquiryListItem listItem = (UsedInquiryListItem) listData.get(position);

        holder.inquiryIdView.setText(listItem.getInquiryId());
        holder.vehicleIdView.setText(listItem.getVehicleId());
        holder.contactPersonNameView.setText(listItem.getContactPersonName());
        holder.messageView.setText(listItem.getMessage());
        holder.emailView.setText(listItem.getEmail());
        holder.phoneView.setText(listItem.getMobile());
        
        // Each of the four rows is hidden when Utils.isNullOrBlankWithEmptyChar, given "--" as its
        // second argument, reports the row's value as empty. The inquiry and vehicle ids sit
        // outside these rows and stay shown.
        if(Utils.isNullOrBlankWithEmptyChar(listItem.getContactPersonName(), "--")){
        	holder.rowContactPersonView.setVisibility(View.GONE);
        }
        if(Utils.isNullOrBlankWithEmptyChar(listItem.getMessage(), "--")){
        	holder.rowMessageView.setVisibility(View.GONE);
        }
        if(Utils.isNullOrBlankWithEmptyChar(listItem.getEmail(), "--")){
        	holder.rowEmailView.setVisibility(View.GONE);
        }
        if(Utils.isNullOrBlankWithEmptyChar(listItem.getMobile(), "--")){
        	holder.rowPhoneView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
