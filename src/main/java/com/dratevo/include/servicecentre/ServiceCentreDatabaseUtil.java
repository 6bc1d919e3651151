/*
 * Fetches the service centres of one brand for one vehicle category and maps each JSON object to a
 * ServiceCentreListItem. UsedFor selects a per-category script path and brandId goes in the bid
 * parameter. DatabaseUtil.getListData performs the request, with the paging values passed through
 * unchanged. Any exception ends the work, and the list built so far is returned.
 */
package com.dratevo.include.servicecentre;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.UsedFor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCentreDatabaseUtil {
	
	/**
	 * Never returns null; failures give an empty or partial list of ServiceCentreListItem objects.
	 */
	public static ArrayList getServiceCentreListData(int updateDirection, int totalItemsCount, String brandId, UsedFor usedFor) {
		
		ArrayList results = new ArrayList();
		
		try {

			String used_for = "";

			// ALL and the POPULAR_ values match no branch and leave the path empty, so the url
			// starts with "?bid=".
			if (usedFor == UsedFor.AUTO) {
				used_for = "app/android/auto/listallservicecentres.php";
			} else if (usedFor == UsedFor.BIKE) {
				used_for = "app/android/bike/listallservicecentres.php";
			} else if (usedFor == UsedFor.BUS) {
				used_for = "app/android/bus/listallservicecentres.php";
			} else if (usedFor == UsedFor.CAR) {
				used_for = "app/android/car/listallservicecentres.php";
			} else if (usedFor == UsedFor.CYCLE) {
				used_for = "app/android/cycle/listallservicecentres.php";
			} else if (usedFor == UsedFor.TRACTOR) {
				used_for = "app/android/tractor/listallservicecentres.php";
			} else if (usedFor == UsedFor.TRUCK) {
				used_for = "app/android/truck/listallservicecentres.php";
			}

			// Example: CAR with brandId "7" gives
			// "app/android/car/listallservicecentres.php?bid=7&". A null brandId becomes the text
			// "null" through string concatenation.
			String url = used_for + "?bid=" + brandId + "&";
			
			JSONArray jArray = DatabaseUtil.getListData(updateDirection, totalItemsCount, url);
			
			for(int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				
				if(json_data != null) {
					ServiceCentreListItem serviceCentreListData = new ServiceCentreListItem(Parcel.obtain());
					
					// Every key read here must be present, since getString, getLong and getInt
					// otherwise throw JSONException, and the catch then drops this object and all
					// later ones.
					serviceCentreListData.setServiceCentreId(json_data.getString("service_centre_id"));
					serviceCentreListData.setServiceCentre(json_data.getString("service_centre"));
					serviceCentreListData.setDealer(json_data.getString("dealer"));
					serviceCentreListData.setBrand(json_data.getString("brand"));
					serviceCentreListData.setContactPersonName(json_data.getString("contact_person_name"));
					serviceCentreListData.setAddress(json_data.getString("address"));
					serviceCentreListData.setCity(json_data.getString("city"));
					serviceCentreListData.setDistrict(json_data.getString("district"));
					serviceCentreListData.setState(json_data.getString("state"));
					serviceCentreListData.setPincode(json_data.getString("pincode"));
					serviceCentreListData.setWebsite(json_data.getString("website"));
					serviceCentreListData.setEmail1(json_data.getString("email1"));
					serviceCentreListData.setEmail2(json_data.getString("email2"));
					serviceCentreListData.setPhone1(json_data.getString("phone1"));
					serviceCentreListData.setPhone2(json_data.getString("phone2"));
					serviceCentreListData.setMobile(json_data.getString("mobile"));
					serviceCentreListData.setFax(json_data.getString("fax"));
					serviceCentreListData.setNoOfVisit(json_data.getLong("no_of_visit"));
					
					serviceCentreListData.setRating1(json_data.getInt("rating1"));
					serviceCentreListData.setRating2(json_data.getInt("rating2"));
					serviceCentreListData.setRating3(json_data.getInt("rating3"));
					serviceCentreListData.setRating4(json_data.getInt("rating4"));
					serviceCentreListData.setRating5(json_data.getInt("rating5"));
					
					results.add(serviceCentreListData);
				}
			}
			
		} catch (Exception e) {
			
		}
		
		// Objects parsed before an exception are kept, so callers cannot tell a partial list from
		// a complete one.
		return results;
	}
}
