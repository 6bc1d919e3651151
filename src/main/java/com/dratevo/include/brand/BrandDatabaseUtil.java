/*
 * Fetches one page of brands for a vehicle category and turns each JSON object of the response
 * into a BrandListItem. The UsedFor value picks the server script path for that category, either
 * its all-brands list or its popular-brands list. DatabaseUtil.getListData then performs the
 * request with the page and totalItemsCount arguments.
 */
package com.dratevo.include.brand;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.UsedFor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDatabaseUtil {
    /**
     * Returns an empty or partial list instead of throwing. Any exception ends the loop, and the
     * items parsed up to that point are returned.
     */
    public static ArrayList getBrandListData(int page, int totalItemsCount, UsedFor usedFor) {
        ArrayList results = new ArrayList();
        try {
            // Stays empty when usedFor matches no branch, including when it is null, and the empty
            // path is still passed to DatabaseUtil.
            String used_for = "";
            if (usedFor == UsedFor.AUTO) {
                used_for = "app/android/auto/listallbrands.php?";
            }else if (usedFor == UsedFor.BIKE){
                used_for = "app/android/bike/listallbrands.php?";
            }else if (usedFor == UsedFor.BUS){
                used_for = "app/android/bus/listallbrands.php?";
            }else if (usedFor == UsedFor.CAR){
                used_for = "app/android/car/listallbrands.php?";
            }else if (usedFor == UsedFor.CYCLE){
                used_for = "app/android/cycle/listallbrands.php?";
            }else if (usedFor == UsedFor.TRACTOR){
                used_for = "app/android/tractor/listallbrands.php?";
            }else if (usedFor == UsedFor.TRUCK){
                used_for = "app/android/truck/listallbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_AUTO) {
                used_for = "app/android/auto/listpopularbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_BIKE){
                used_for = "app/android/bike/listpopularbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_BUS){
                used_for = "app/android/bus/listpopularbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_CAR){
                used_for = "app/android/car/listpopularbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_CYCLE){
                used_for = "app/android/cycle/listpopularbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_TRACTOR){
                used_for = "app/android/tractor/listpopularbrands.php?";
            }else if (usedFor == UsedFor.POPULAR_TRUCK){
                used_for = "app/android/truck/listpopularbrands.php?";
            }
            JSONArray jArray = DatabaseUtil.getListData(page, totalItemsCount, used_for);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                if (json_data != null) {
                    // Each item starts from a fresh Parcel from Parcel.obtain(), and the setters
                    // below then fill its fields.
                    BrandListItem brandListData = new BrandListItem(Parcel.obtain());
                    // JSONObject getString, getLong and getInt throw when a key is missing or
                    // cannot be converted. A malformed entry therefore stops parsing of that entry
                    // and of every entry after it.
                    brandListData.setBrandId(json_data.getString("brand_id"));
                    brandListData.setBrand(json_data.getString("brand"));
                    brandListData.setBrandImage(json_data.getString("image_name"));
                    brandListData.setNoOfVisit(json_data.getLong("no_of_visit"));
                    brandListData.setRating1(json_data.getInt("rating1"));
                    brandListData.setRating2(json_data.getInt("rating2"));
                    brandListData.setRating3(json_data.getInt("rating3"));
                    brandListData.setRating4(json_data.getInt("rating4"));
                    brandListData.setRating5(json_data.getInt("rating5"));
                    results.add(brandListData);
                }
            }
        } catch (Exception e) {
        }
        return results;
    }
}
