/*
 * Looks up vehicle brands for autocomplete. getFilteredData picks a brand search path for the
 * vehicle type, sends the URL-encoded text through DatabaseUtil.getListData, and turns each
 * returned JSON object into a SearchBrandItem. Every exception is swallowed, so callers always get
 * a list, which may be empty or partial.
 */
package com.dratevo.include.utility.autocomplete.brand;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDatabaseUtil {

	
	/**
	 * Returns a raw ArrayList whose elements are SearchBrandItem objects. If usedFor matches none
	 * of the seven literals, listType stays empty and only the query string is sent.
	 */
	public static ArrayList getFilteredData(String searchString, String usedFor) {
        ArrayList results = new ArrayList();
        JSONArray jArray = null;
        String listType = "";
        try {
        	if(usedFor == "AUTO") {
        		listType = "app/android/auto/searchallbrands.php";
            } else if(usedFor == "BIKE") {
            	listType = "app/android/bike/searchallbrands.php";
            } else if(usedFor == "BUS") {
            	listType = "app/android/bus/searchallbrands.php";
            } else if(usedFor == "CAR") {
            	listType = "app/android/car/searchallbrands.php";
            } else if(usedFor == "CYCLE") {
            	listType = "app/android/cycle/searchallbrands.php"; 
            } else if(usedFor == "TRACTOR") {
            	listType = "app/android/tractor/searchallbrands.php";
            } else if(usedFor == "TRUCK") {
            	listType = "app/android/truck/searchallbrands.php";
            }
        	
        	// Encoding turns "red bike" into "red+bike". A null searchString makes encode throw,
        	// which ends in an empty list.
        	jArray = DatabaseUtil.getListData(0, 25, listType+ "?kw=" +URLEncoder.encode(searchString, "UTF-8")+ "&");  
		    
		    for (int i = 0; i < jArray.length(); i++) {
		        JSONObject json_data = jArray.getJSONObject(i);
		        if (json_data != null) {
		        	// A row missing "brand" or "brand_id" makes getString throw and ends the loop,
		        	// but rows already added are still returned.
		        	SearchBrandItem filteredData = new SearchBrandItem(Parcel.obtain());
			        filteredData.setBrand(json_data.getString("brand"));
			        filteredData.setBrandId(json_data.getString("brand_id"));
			        results.add(filteredData);
		        }
		    }
        } catch (Exception e) {
        }
        
        return results;
    }
}
