/*
 * Fetches one page of cycle listings from the server and turns each JSON object into a
 * CycleListItem. The list type picks a relative script path and query prefix, carrying iId as bid
 * or id for some types. DatabaseUtil.getListData receives that prefix with the page number and row
 * count, and returns a JSONArray. The three used-listing types read extra sale fields, while every
 * other type reads the showroom price and sets the used id to "0". Any exception stops parsing,
 * and the items built so far are returned.
 */
package com.dratevo.include.cycle;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CycleDatabaseUtil {
	
	/**
	 * Uses "0" as the id for list types that put no id in the query.
	 */
	public static ArrayList getCycleListData(int aPage, int aRowCount, ListType aListType) {
		return getCycleListData(aPage, aRowCount, aListType, "0");
	}

	public static ArrayList getCycleListData(int aPage, int aRowCount, ListType aListType, 
			String iId) {
    	ArrayList results = new ArrayList();
    	// A list type not matched below leaves this empty, so the request gets no script path.
    	String listType = "";
    	
        try {
        	// Each path ends in "?" or "&", so more query parameters can follow it.
        	if (aListType == ListType.ALL) {
        		listType = "app/android/cycle/listall.php?";
			} else if (aListType == ListType.ALL_BY_BRAND) {
				listType = "app/android/cycle/listall.php?bid=" + iId + "&";
			} else if (aListType == ListType.LATEST) {
				listType = "app/android/cycle/listlatest.php?";
			} else if (aListType == ListType.UPCOMING) {
				listType = "app/android/listupcoming.php?vt=5&";
			} else if (aListType == ListType.POPULAR) {
				listType = "app/android/cycle/listpopular.php?";
			} else if (aListType == ListType.ALL_VARIANTS) {
				listType = "app/android/cycle/listvariants.php?id=" + iId + "&";
			} else if (aListType == ListType.OTHER_VARIANTS) {
				listType = "app/android/cycle/listothervariants.php?id=" + iId + "&";
			} else if (aListType == ListType.SINGLE) {
				listType = "app/android/cycle/listsingle.php?id=" + iId + "&";
			} else if (aListType == ListType.ALL_USED) {
				listType = "app/android/cycle/listallused.php?";
			} else if (aListType == ListType.ALL_USED_BY_BRAND) {
				listType = "app/android/cycle/listallused.php?bid=" + iId + "&";
			} else if (aListType == ListType.MY_USED) {
				listType = "app/android/cycle/listmyused.php?id=" + iId + "&";
			}
			
        	// The page number, row count and path prefix are combined by DatabaseUtil.
        	JSONArray jArray = DatabaseUtil.getListData(aPage, aRowCount, listType);

            for(int i=0; i<jArray.length(); i++){
				JSONObject json_data = jArray.getJSONObject(i);
				if (json_data != null) {
					
					CycleListItem cycleListData = new CycleListItem(Parcel.obtain());
					// getString and getInt throw on a missing key, which jumps to the catch below
					// and drops this item and all later ones.
					cycleListData.setCycleBrand(json_data.getString("cycle_brand"));
					cycleListData.setCycleModel(json_data.getString("cycle_model"));
					cycleListData.setCycleDetailId(json_data.getString("cycle_detail_id"));
					cycleListData.setCycleVariant(json_data.getString("cycle_variant"));
					cycleListData.setCycleFor(json_data.getString("for"));
					cycleListData.setSpeed(json_data.getString("speed"));
					cycleListData.setBbSet(json_data.getString("bb_set"));
					cycleListData.setNoOfGears(json_data.getString("gears"));
					cycleListData.setCycleType(json_data.getString("cycle_type"));
					cycleListData.setGalleryImage(json_data.getString("gallery_image"));
					cycleListData.setCityId(json_data.getInt("city_id")); 
					cycleListData.setCity(json_data.getString("city")); 
	            	
					// Only the used-listing types carry sale fields; reading them for other types
					// would throw on the missing keys.
					if (aListType == ListType.ALL_USED
							|| aListType == ListType.ALL_USED_BY_BRAND
							|| aListType == ListType.MY_USED) {
						cycleListData.setUsedCycleId(json_data.getString("used_cycle_id"));
						cycleListData.setNoOfOwner(json_data.getString("no_of_owner"));
						cycleListData.setVehicleColor(json_data.getString("color"));
						cycleListData.setPurchaseYear(json_data.getString("purchase_year"));
						cycleListData.setExpectedPrice(json_data.getString("expected_price"));
						cycleListData.setNegotiablePrice(json_data.getInt("negotiable_price"));
						cycleListData.setDescription(json_data.getString("description"));
					} else {
						// "0" marks an item that is not a used listing.
						cycleListData.setUsedCycleId("0");
						cycleListData.setShowroomPrice(json_data.getString("showroom_price"));
					}
	                
					// View Count
					cycleListData.setNoOfVisit(json_data.getLong("no_of_visit"));
					
					// Rating
					cycleListData.setRating1(json_data.getInt("rating1"));
					cycleListData.setRating2(json_data.getInt("rating2"));
					cycleListData.setRating3(json_data.getInt("rating3"));
					cycleListData.setRating4(json_data.getInt("rating4"));
					cycleListData.setRating5(json_data.getInt("rating5"));
	            	
	                results.add(cycleListData);
	            }
			}
        } catch(Exception e) { }
        // Holds the items parsed before any failure, or nothing if the request failed before the
        // loop.
        return results;
	}
}
