/*
 * Fetches one page of dealers for a brand and vehicle kind and turns the returned JSON array into
 * a list of DealerListItem objects. The UsedFor value picks the server script path, the brand id
 * goes into the query string, and DatabaseUtil.getListData receives the page number and item count
 * along with that path. Any failure ends parsing and returns whatever was built so far.
 */
package com.dratevo.include.dealer;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.UsedFor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerDatabaseUtil {
    public static ArrayList getDealerListData(int page, int totalItemsCount, String brandId, UsedFor usedFor) {
    	ArrayList results = new ArrayList();
    	JSONArray jArray;
        try {
        	String used_for = "";
        	// A UsedFor value with no branch here leaves the path empty, so the request carries
        	// only the "?bid=" query.
        	if(usedFor == UsedFor.AUTO) {
        		used_for = "app/android/auto/listalldealers.php";
        	} else if(usedFor == UsedFor.BIKE) {
        		used_for = "app/android/bike/listalldealers.php";
        	} else if(usedFor == UsedFor.BUS) {
        		used_for = "app/android/bus/listalldealers.php";
        	} else if(usedFor == UsedFor.CAR) {
        		used_for = "app/android/car/listalldealers.php";
        	} else if(usedFor == UsedFor.CYCLE) {
        		used_for = "app/android/cycle/listalldealers.php";
        	} else if(usedFor == UsedFor.TRACTOR) {
        		used_for = "app/android/tractor/listalldealers.php";
        	} else if(usedFor == UsedFor.TRUCK) {
        		used_for = "app/android/truck/listalldealers.php";
        	}
        	jArray = DatabaseUtil.getListData(page, totalItemsCount, used_for + "?bid=" + brandId + "&");

          for (int i = 0; i < jArray.length(); i++) {
               JSONObject json_data = jArray.getJSONObject(i);
               // Null array entries are skipped rather than added.
               if(json_data != null) {
            	   DealerListItem dealerListData = new DealerListItem(Parcel.obtain());
            	   // Each getString, getLong and getInt call throws when its key is missing, which
            	   // jumps to the catch and drops this dealer and every later one in the page.
            	   dealerListData.setDealerId(json_data.getString("dealer_id"));
            	   dealerListData.setDealer(json_data.getString("dealer"));
            	   dealerListData.setBrand(json_data.getString("brand"));
            	   dealerListData.setContactPersonName(json_data.getString("contact_person_name"));
            	   dealerListData.setAddress(json_data.getString("address"));
            	   dealerListData.setCity(json_data.getString("city"));
            	   dealerListData.setDistrict(json_data.getString("district"));
            	   dealerListData.setState(json_data.getString("state"));
            	   dealerListData.setPincode(json_data.getString("pincode"));
            	   dealerListData.setWebsite(json_data.getString("website"));
            	   dealerListData.setEmail1(json_data.getString("email1"));
            	   dealerListData.setEmail2(json_data.getString("email2"));
            	   dealerListData.setPhone1(json_data.getString("phone1"));
            	   dealerListData.setPhone2(json_data.getString("phone2"));
            	   dealerListData.setMobile(json_data.getString("mobile"));
            	   dealerListData.setFax(json_data.getString("fax"));
            	   dealerListData.setNoOfVisit(json_data.getLong("no_of_visit"));
            	   dealerListData.setRating1(json_data.getInt("rating1"));  
            	   dealerListData.setRating2(json_data.getInt("rating2"));
            	   dealerListData.setRating3(json_data.getInt("rating3"));
            	   dealerListData.setRating4(json_data.getInt("rating4"));
            	   dealerListData.setRating5(json_data.getInt("rating5"));
            	   results.add(dealerListData);
               }
          }
        } catch (Exception e) {
        }
        return results;
    }
}
