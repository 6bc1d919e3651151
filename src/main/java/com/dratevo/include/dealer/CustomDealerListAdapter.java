/*
 * Supplies the rows of a dealer list view, binding each list element (cast to DealerListItem) to a
 * row built from R.layout.dealer_list_row_layout. getView inflates that layout only when no
 * recycled view is passed in, caches its text views and table rows in a ViewHolder stored as the
 * view's tag, then resets every row to visible before filling the texts. Address, email and phone
 * are merged from several fields, and each row is hidden when Utils.isNullOrBlankWithEmptyChar
 * flags its final value with the "--" marker. getDataRow forwards to getView.
 */
package com.dratevo.include.dealer;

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

public class CustomDealerListAdapter  extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Untyped list held as passed in, not copied; getView casts each element to DealerListItem, so
     * any other element type fails at that cast.
     */
    private ArrayList listData;

    public CustomDealerListAdapter(Context context, ArrayList listData) {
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
        // The position serves as the id, so an id names a slot in the list rather than a
        // particular dealer.
        return position;
    }
    
    /**
     * Same result as getView, offered for callers outside the list view.
     */
    public View getDataRow(int position, View convertView, ViewGroup parent) {
    	return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A null convertView means there is no row to recycle, so the layout is inflated and its
      // views looked up once; recycled rows reuse the holder from the tag.
      if (convertView == null) {
        // With a null root, LayoutInflater ignores the layout params declared on the row's root
        // element.
        convertView = layoutInflater.inflate(R.layout.dealer_list_row_layout, null);
        holder = new ViewHolder();
        holder.dealerIdView = (TextView) convertView
            .findViewById(R.id.dealer_id);
        holder.dealerNameView = (TextView) convertView
            .findViewById(R.id.dealer_name);
        holder.contactPersonNameView = (TextView) convertView.findViewById(R.id.contact_person_name);
        holder.addressView = (TextView) convertView.findViewById(R.id.address);
        holder.websiteView = (TextView) convertView.findViewById(R.id.website);
        holder.emailView = (TextView) convertView.findViewById(R.id.email);
        holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
        holder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
        holder.faxView = (TextView) convertView.findViewById(R.id.fax);
        
        holder.rowContactPersonView = (TableRow) convertView.findViewById(R.id.rowContactPerson);
        holder.rowAddressView = (TableRow) convertView.findViewById(R.id.rowAddress);
        holder.rowWebsiteView = (TableRow) convertView.findViewById(R.id.rowWebsite);
        holder.rowEmailView = (TableRow) convertView.findViewById(R.id.rowEmail);
        holder.rowPhoneView = (TableRow) convertView.findViewById(R.id.rowPhone);
        holder.rowMobileView = (TableRow) convertView.findViewById(R.id.rowMobile);
        holder.rowFaxView = (TableRow) convertView.findViewById(R.id.rowFax);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      
      // A recycled row may still have rows hidden for an earlier dealer, so all of them are made
      // visible first; without this, a dealer with a fax would show no fax row if the recycled
      // view last held a dealer without one.
      holder.rowContactPersonView.setVisibility(View.VISIBLE);
      holder.rowAddressView.setVisibility(View.VISIBLE);
      holder.rowWebsiteView.setVisibility(View.VISIBLE);
      holder.rowEmailView.setVisibility(View.VISIBLE);
      holder.rowPhoneView.setVisibility(View.VISIBLE);
      holder.rowMobileView.setVisibility(View.VISIBLE);
      holder.rowFaxView.setVisibility(View.VISIBLE);
      
      DealerListItem dealerListData = (DealerListItem) listData.get(position);
      holder.dealerIdView.setText(dealerListData.getDealerId());
      holder.dealerNameView.setText(dealerListData.getDealer());
      holder.contactPersonNameView.setText(dealerListData.getContactPersonName());
      // Blank parts are skipped, and the separator is added only once something precedes it; for
      // example, address "12 Main Rd", blank city, district "North", state "East" and pincode
      // "400001" give "12 Main Rd, North, East - 400001", while a pincode alone gives just
      // "400001".
      String sAddress = Utils.isNullOrBlank(dealerListData.getAddress()) ? "" : dealerListData.getAddress();
      if(!Utils.isNullOrBlank(dealerListData.getCity()))
    	  sAddress += (sAddress.isEmpty() ? "" : ", ") + dealerListData.getCity();
      if(!Utils.isNullOrBlank(dealerListData.getDistrict()))
    	  sAddress += (sAddress.isEmpty() ? "" : ", ") + dealerListData.getDistrict();
      if(!Utils.isNullOrBlank(dealerListData.getState()))
    	  sAddress += (sAddress.isEmpty() ? "" : ", ") + dealerListData.getState();
      if(!Utils.isNullOrBlank(dealerListData.getPincode()))
    	  sAddress += (sAddress.isEmpty() ? "" : " - ") + dealerListData.getPincode();
      holder.addressView.setText(sAddress);
      holder.websiteView.setText(dealerListData.getWebsite());
      // Email1 is used as given; email2 is appended after a comma only when the "--" check does
      // not flag it, and phones below follow the same rule.
      String sEmail = dealerListData.getEmail1();
      if(!Utils.isNullOrBlankWithEmptyChar(dealerListData.getEmail2(), "--"))
    	  sEmail += ", " + dealerListData.getEmail2();
      holder.emailView.setText(sEmail);
      String sPhone = dealerListData.getPhone1();
      if(!Utils.isNullOrBlankWithEmptyChar(dealerListData.getPhone2(), "--"))
    	  sPhone += ", " + dealerListData.getPhone2();
      holder.phoneView.setText(sPhone);
      holder.mobileView.setText(dealerListData.getMobile());
      holder.faxView.setText(dealerListData.getFax());
      // Address, email and phone are checked on their merged strings, so each of those rows stays
      // visible when any one part is present.
      if(Utils.isNullOrBlankWithEmptyChar(dealerListData.getContactPersonName(), "--"))
    	  holder.rowContactPersonView.setVisibility(View.GONE);
      if(Utils.isNullOrBlankWithEmptyChar(sAddress, "--"))
    	  holder.rowAddressView.setVisibility(View.GONE);
      if(Utils.isNullOrBlankWithEmptyChar(dealerListData.getWebsite(), "--"))
    	  holder.rowWebsiteView.setVisibility(View.GONE);
      if(Utils.isNullOrBlankWithEmptyChar(sEmail, "--"))
    	  holder.rowEmailView.setVisibility(View.GONE);
      if(Utils.isNullOrBlankWithEmptyChar(sPhone, "--"))
    	  holder.rowPhoneView.setVisibility(View.GONE);
      if(Utils.isNullOrBlankWithEmptyChar(dealerListData.getMobile(), "--"))
    	  holder.rowMobileView.setVisibility(View.GONE);
      if(Utils.isNullOrBlankWithEmptyChar(dealerListData.getFax(), "--"))
    	  holder.rowFaxView.setVisibility(View.GONE);
      return convertView;
    }

    static class ViewHolder {
      TextView dealerIdView;
      TextView dealerNameView;
      TextView contactPersonNameView;
      TextView addressView;
      TextView websiteView;
      TextView emailView;
      TextView phoneView;
      TextView mobileView;
      TextView faxView;
      
      TableRow rowContactPersonView;
      TableRow rowAddressView;
      TableRow rowWebsiteView;
      TableRow rowEmailView;
      TableRow rowPhoneView;
      TableRow rowMobileView;
      TableRow rowFaxView;
    }
}
