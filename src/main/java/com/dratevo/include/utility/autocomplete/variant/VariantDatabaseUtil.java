/*
 * Looks up vehicle variants for autocomplete. getFilteredData picks the variant search path for
 * the vehicle type and sends the URL-encoded text through DatabaseUtil.getListData. It then copies
 * six fields from each JSON row into a SearchVariantItem: the brand, model and variant names plus
 * their ids. Exceptions are swallowed, so the caller gets an empty or partial list instead of an
 * error.
 */
package com.dratevo.include.utility.autocomplete.variant;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VariantDatabaseUtil {

	
	/**
	 * Any usedFor outside the seven literals leaves listType empty, so only "?kw=..." is
	 * requested.
	 */
	public static ArrayList getFilteredData(String searchString, String usedFor) {
        ArrayList results = new ArrayList();
        JSONArray jArray = null;
        String listType = "";
        try {
        	if(usedFor == "AUTO") {
        		listType = "app/android/auto/searchallvariants.php";
            } else if(usedFor == "BIKE") {
            	listType = "app/android/bike/searchallvariants.php";
            } else if(usedFor == "BUS") {
            	listType = "app/android/bus/searchallvariants.php";
            } else if(usedFor == "CAR") {
            	listType = "app/android/car/searchallvariants.php";
            } else if(usedFor == "CYCLE") {
            	listType = "app/android/cycle/searchallvariants.php"; 
            } else if(usedFor == "TRACTOR") {
            	listType = "app/android/tractor/searchallvariants.php";
            } else if(usedFor == "TRUCK") {
            	listType = "app/android/truck/searchallvariants.php";
            }
        	
        	jArray = DatabaseUtil.getListData(0, 25, listType+ "?kw=" +URLEncoder.encode(searchString, "UTF-8")+ "&");  
		    
		    for (int i = 0; i < jArray.length(); i++) {
		        // A missing key among the six makes getString throw and ends the loop. Items
		        // already added are still returned.
		        JSONObject json_data = jArray.getJSONObject(i);
		        if (json_data != null) {
					// The constructor reads from a freshly obtained Parcel, and the six setters
					// below then assign every field.
					SearchVariantItem filteredData = new SearchVariantItem(Parcel.obtain());
			        filteredData.setBrand(json_data.getString("brand"));
			        filteredData.setBrandId(json_data.getString("brand_id"));
			        filteredData.setModel(json_data.getString("model"));
			        filteredData.setModelId(json_data.getString("model_id"));
			        filteredData.setVariant(json_data.getString("variant"));
			        filteredData.setVariantId(json_data.getString("variant_id"));
			        results.add(filteredData);
		        }
		    }
        } catch (Exception e) {
        }
        
        return results;
    }
}
