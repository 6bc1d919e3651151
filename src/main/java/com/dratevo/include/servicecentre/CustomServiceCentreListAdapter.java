/*
 * Adapts a list of ServiceCentreListItem objects to rows of service_centre_list_row_layout for an
 * Android list view. getView inflates a row once, caches its views in a ViewHolder tag and reuses
 * that holder when a row is recycled. For each position it fills the text fields and composes an
 * address line plus joined email and phone strings. It then hides each table row whose value the
 * Utils checks reject.
 */
package com.dratevo.include.servicecentre;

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

public class CustomServiceCentreListAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Held by reference, not copied, so changes to the caller's list show up in getCount and
	 * getView. It must hold only ServiceCentreListItem objects.
	 */
	private ArrayList listData;
	
	public CustomServiceCentreListAdapter(Context context, ArrayList listData) {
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

	/**
	 * The position doubles as the id, so ids do not stay with items if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Plain alias for getView, with the same recycling behaviour.
	 */
	public View getDataRow(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means no recycled row is available, so one is inflated and its views
		// are looked up once and stored as the tag for later reuse.
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters of the row layout are
			// not applied against the list.
			convertView = this.layoutInflater.inflate(R.layout.service_centre_list_row_layout, null);
			holder = new ViewHolder();
			holder.serviceCentreIdView = (TextView) convertView.findViewById(R.id.service_centre_id);
			holder.serviceCentreNameView = (TextView) convertView.findViewById(R.id.service_centre_name);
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
		
		// Without this reset, a row hidden for an earlier item would stay hidden on a recycled
		// view even when the current item has that value.
		holder.rowContactPersonView.setVisibility(View.VISIBLE);
		holder.rowAddressView.setVisibility(View.VISIBLE);
		holder.rowWebsiteView.setVisibility(View.VISIBLE);
		holder.rowEmailView.setVisibility(View.VISIBLE);
		holder.rowPhoneView.setVisibility(View.VISIBLE);
		holder.rowMobileView.setVisibility(View.VISIBLE);
		holder.rowFaxView.setVisibility(View.VISIBLE);
		
		// Any element that is not a ServiceCentreListItem throws ClassCastException here.
		ServiceCentreListItem serviceCentreListData = (ServiceCentreListItem) listData.get(position);
		
		holder.serviceCentreIdView.setText(serviceCentreListData.getServiceCentreId());
		holder.serviceCentreNameView.setText(serviceCentreListData.getServiceCentre());
		holder.contactPersonNameView.setText(serviceCentreListData.getContactPersonName());
		
		// Parts the isNullOrBlank check rejects are skipped, and separators are added only once
		// some text exists. Example: address "12 Main Rd", city "Pune", a rejected district, state
		// "MH" and pincode "411001" give "12 Main Rd, Pune, MH - 411001". A lone pincode gives
		// "411001" with no dash.
		String sAddress = Utils.isNullOrBlank(serviceCentreListData.getAddress()) ? "" : serviceCentreListData.getAddress();
		
		if(!Utils.isNullOrBlank(serviceCentreListData.getCity())) {
			sAddress += (sAddress.isEmpty() ? "" : ", ") + serviceCentreListData.getCity();
		}
		
		if(!Utils.isNullOrBlank(serviceCentreListData.getDistrict())) {
			sAddress += (sAddress.isEmpty() ? "" : ", ") + serviceCentreListData.getDistrict();
		}
		
		if(!Utils.isNullOrBlank(serviceCentreListData.getState())) {
			sAddress += (sAddress.isEmpty() ? "" : ", ") + serviceCentreListData.getState();
		}
		
		if(!Utils.isNullOrBlank(serviceCentreListData.getPincode())) {
			sAddress += (sAddress.isEmpty() ? "" : " - ") + serviceCentreListData.getPincode();
		}
		
		holder.addressView.setText(sAddress);
		holder.websiteView.setText(serviceCentreListData.getWebsite());
		
		// email1 is used as is, even when it is null or "--". email2 is appended after ", " only
		// when it passes the check with "--" as its empty marker.
		String sEmail = serviceCentreListData.getEmail1();
		
		if(!Utils.isNullOrBlankWithEmptyChar(serviceCentreListData.getEmail2(), "--")) {
			sEmail += ", " + serviceCentreListData.getEmail2();
		}
		
		holder.emailView.setText(sEmail);
		// Phone numbers are joined the same way as the emails.
		String sPhone = serviceCentreListData.getPhone1();
		
		if(!Utils.isNullOrBlankWithEmptyChar(serviceCentreListData.getPhone2(), "--")) {
			sPhone += ", " + serviceCentreListData.getPhone2();
		}
		
		holder.phoneView.setText(sPhone);
		holder.mobileView.setText(serviceCentreListData.getMobile());
		holder.faxView.setText(serviceCentreListData.getFax());
		
		// The address, email and phone checks test the composed strings. For example, an email1 of
		// "--" with a non-empty email2 produces a string other than "--", so the email row stays
		// visible.
		if(Utils.isNullOrBlankWithEmptyChar(serviceCentreListData.getContactPersonName(), "--")) {
			holder.rowContactPersonView.setVisibility(View.GONE);
		}
		
		if(Utils.isNullOrBlankWithEmptyChar(sAddress, "--")) {
			holder.rowAddressView.setVisibility(View.GONE);
		}
		
		if(Utils.isNullOrBlankWithEmptyChar(serviceCentreListData.getWebsite(), "--")) {
			holder.rowWebsiteView.setVisibility(View.GONE);
		}
		
		if(Utils.isNullOrBlankWithEmptyChar(sEmail, "--")) {
			holder.rowEmailView.setVisibility(View.GONE);
		}
		
		if(Utils.isNullOrBlankWithEmptyChar(sPhone, "--")) {
			holder.rowPhoneView.setVisibility(View.GONE);
		}
		
		if(Utils.isNullOrBlankWithEmptyChar(serviceCentreListData.getMobile(), "--")) {
			holder.rowMobileView.setVisibility(View.GONE);
		}
		
		if(Utils.isNullOrBlankWithEmptyChar(serviceCentreListData.getFax(), "--")) {
			holder.rowFaxView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the looked-up views of one inflated row so findViewById runs only when a row is first
	 * created.
	 */
	static class ViewHolder {
		TextView serviceCentreIdView;
		TextView serviceCentreNameView;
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
