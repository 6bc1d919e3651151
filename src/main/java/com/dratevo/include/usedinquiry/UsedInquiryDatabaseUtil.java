/*
 * Fetches the buyer inquiries for one used vehicle and turns each JSON record into a
 * UsedInquiryListItem, returning them as an untyped list that UsedInquiryListAdapter can display.
 * A request path is built from usedFor and vehicleId and handed to DatabaseUtil.getListData with
 * the paging arguments. Each array element is then copied field by field into a new item.
 */
package com.dratevo.include.usedinquiry;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.UsedFor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsedInquiryDatabaseUtil {

	/**
	 * Any exception stops the work and returns only the items added so far, so callers get a
	 * possibly empty or partial list instead of an exception. This covers a key missing from a
	 * record, a value that fails to convert, or a null array from getListData.
	 */
	public static ArrayList getUsedInquiryData(int page, int last, String vehicleId, UsedFor usedFor){
		ArrayList list = new ArrayList();
		
		try {
			// Every branch picks the same endpoint. A null or unlisted usedFor leaves the path
			// empty, so only the query string is passed on.
			String used_for = "";
			if(usedFor == UsedFor.AUTO){
				used_for = "app/android/listallusedinquiry.php";
			} else if(usedFor == UsedFor.BIKE){
				used_for = "app/android/listallusedinquiry.php";
			} else if(usedFor == UsedFor.BUS){
				used_for = "app/android/listallusedinquiry.php";
			} else if(usedFor == UsedFor.CAR){
				used_for = "app/android/listallusedinquiry.php";
			} else if(usedFor == UsedFor.CYCLE){
				used_for = "app/android/listallusedinquiry.php";
			} else if(usedFor == UsedFor.TRACTOR){
				used_for = "app/android/listallusedinquiry.php";
			} else if(usedFor == UsedFor.TRUCK){
				used_for = "app/android/listallusedinquiry.php";
			}
			
			// For vehicleId "42" the path passed is "app/android/listallusedinquiry.php?id=42&".
			JSONArray jArray = DatabaseUtil.getListData(page, last, used_for + "?id=" + vehicleId + "&");

	        for (int i = 0; i < jArray.length(); i++) {
	            JSONObject json_data = jArray.getJSONObject(i);
	            if (json_data == null) continue;

	            Parcel parcel = Parcel.obtain();
	            // The empty parcel only serves to get an instance. All twelve fields are set
	            // below, so nothing read from it survives.
	            UsedInquiryListItem listItem = new UsedInquiryListItem(parcel);
	            parcel.recycle();
	            listItem.setInquiryId(json_data.getString("buyer_inquiry_id"));
	            listItem.setVehicleId(json_data.getString("used_vehicle_id"));
	            listItem.setContactPersonName(json_data.getString("name"));
	            listItem.setMessage(json_data.getString("message"));
	            listItem.setEmail(json_data.getString("email"));
	            listItem.setMobile(json_data.getString("mobile"));
	            listItem.setNoOfVisit(json_data.getLong("no_of_visit"));
	            listItem.setRating1(json_data.getInt("rating1"));
	            listItem.setRating2(json_data.getInt("rating2"));
	            listItem.setRating3(json_data.getInt("rating3"));
	            listItem.setRating4(json_data.getInt("rating4"));
	            listItem.setRating5(json_data.getInt("rating5"));
	            list.add(listItem);
	        }

		} catch (Exception e) {}
		
		return list;
	}
}
