/*
 * Looks up vehicle models for autocomplete. getFilteredData chooses the model search path for the
 * vehicle type, sends both the typed text and a brand filter, and maps each JSON row into a
 * SearchModelItem with brand and model names and their ids. Errors are swallowed, and whatever was
 * collected is returned.
 */
package com.dratevo.include.utility.autocomplete.model;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelDatabaseUtil {

	
	/**
	 * searchByBrand is sent as kw1, next to the typed text as kw. A null in either one makes
	 * encode throw, giving an empty list. An unmatched usedFor leaves listType empty.
	 */
	public static ArrayList getFilteredData(String searchString, String usedFor, String searchByBrand) {
        ArrayList results = new ArrayList();
        JSONArray jArray = null;
        String listType = "";
        try {
        	if(usedFor == "AUTO") {
        		listType = "app/android/auto/searchallmodels.php";
            } else if(usedFor == "BIKE") {
            	listType = "app/android/bike/searchallmodels.php";
            } else if(usedFor == "BUS") {
            	listType = "app/android/bus/searchallmodels.php";
            } else if(usedFor == "CAR") {
            	listType = "app/android/car/searchallmodels.php";
            } else if(usedFor == "CYCLE") {
            	listType = "app/android/cycle/searchallmodels.php"; 
            } else if(usedFor == "TRACTOR") {
            	listType = "app/android/tractor/searchallmodels.php";
            } else if(usedFor == "TRUCK") {
            	listType = "app/android/truck/searchallmodels.php";
            }
        	
        	jArray = DatabaseUtil.getListData(0, 25, listType+ "?kw=" +URLEncoder.encode(searchString, "UTF-8")+ "&kw1=" +URLEncoder.encode(searchByBrand, "UTF-8")+ "&");  
		    
		    for (int i = 0; i < jArray.length(); i++) {
		        // A row lacking any of the four keys makes getString throw and stops the loop.
		        // Rows before it stay in the result, so three good rows followed by a bad one
		        // yield three items.
		        JSONObject json_data = jArray.getJSONObject(i);
		        if (json_data != null) {
		        	SearchModelItem filteredData = new SearchModelItem(Parcel.obtain());
			        filteredData.setBrand(json_data.getString("brand"));
			        filteredData.setBrandId(json_data.getString("brand_id"));
			        filteredData.setModel(json_data.getString("model"));
			        filteredData.setModelId(json_data.getString("model_id"));
			        results.add(filteredData);
		        }
		    }
        } catch (Exception e) {
        }
        
        return results;
    }
}
