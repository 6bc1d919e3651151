/*
 * Fetches a page of auto listings and turns the JSON rows into AutoListItem objects. A ListType
 * selects a relative request path, which may carry the id argument. DatabaseUtil.getListData
 * receives that path along with the paging values, and each returned row is copied field by field
 * into an item. Rows for the three used-listing types carry resale details, while all other rows
 * carry a showroom price instead.
 */
package com.dratevo.include.auto;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoDatabaseUtil {
	/**
	 * Defaults the id to "0"; a list type that embeds the id then gets 0 in its query.
	 */
	public static ArrayList getAutoListData(int page, int totalItemsCount, ListType autoListType) {
		return getAutoListData(page, totalItemsCount, autoListType, "0");
	}
	
	/**
	 * Each chosen path ends in ? or &, so text appended after it reads as further query
	 * parameters, and id-bearing types splice iId straight into the query. A type with no branch
	 * here, or a null type, leaves the path empty, and the call is still made.
	 */
	public static ArrayList getAutoListData(int page, int totalItemsCount, ListType autoListType, String iId) {		
		ArrayList results = new ArrayList();
		String listType = "";
		try {
			if(autoListType == ListType.ALL) {
				listType = "app/android/auto/listall.php?";
			}
			else if(autoListType == ListType.ALL_BY_BRAND) {
				listType = "app/android/auto/listall.php?bid=" + iId + "&";
			}
			else if(autoListType == ListType.LATEST) {
				listType = "app/android/auto/listlatest.php?";
			}
			else if(autoListType == ListType.UPCOMING) {
				// This path sits outside auto/ and carries its own vt parameter, so it ends in
				// '&' like the other paths that already carry a parameter.
				listType = "app/android/listupcoming.php?vt=1&";
			}
			else if(autoListType == ListType.POPULAR) {
				listType = "app/android/auto/listpopular.php?";
			}
			else if(autoListType == ListType.ALL_VARIANTS) {
				listType = "app/android/auto/listvariants.php?id=" + iId + "&";
			}
			else if(autoListType == ListType.OTHER_VARIANTS) {
				listType = "app/android/auto/listothervariants.php?id=" + iId + "&";
			}
			else if(autoListType == ListType.SINGLE) {
				listType = "app/android/auto/listsingle.php?id=" + iId + "&";
			}
			else if(autoListType == ListType.ALL_USED) {
				listType = "app/android/auto/listallused.php?";
			}			
			else if(autoListType == ListType.ALL_USED_BY_BRAND) {
				listType = "app/android/auto/listallused.php?bid=" + iId + "&";
			}
			else if(autoListType == ListType.MY_USED) {
				listType = "app/android/auto/listmyused.php?id=" + iId + "&";
			}
			
			JSONArray jArray = DatabaseUtil.getListData(page, totalItemsCount, listType);
			
			for(int i=0; i < jArray.length(); i++){
				JSONObject json_data = jArray.getJSONObject(i);
				if(json_data != null){
					// The constructor reads from a freshly obtained parcel. Fields the setters
					// below skip for this list type, such as showroomPrice on used rows or the
					// resale fields on new rows, keep whatever that read produced.
					AutoListItem autoListData = new AutoListItem(Parcel.obtain());
					autoListData.setAutoBrand(json_data.getString("auto_brand"));
					autoListData.setAutoModel(json_data.getString("auto_model"));					
					autoListData.setAutoDetailId(json_data.getString("auto_detail_id"));
					autoListData.setAutoVariant(json_data.getString("auto_variant"));
					autoListData.setDisplacementCc(json_data.getString("displacement_cc"));
					autoListData.setTransmissionType(json_data.getString("transmission_type"));
					autoListData.setFuelEfficiencyOverallKmpl(json_data.getString("fuelefficiency_overall_kmpl"));
					autoListData.setNoOfGears(json_data.getString("no_of_gears"));
					autoListData.setAutoType(json_data.getString("auto_type"));
					autoListData.setGalleryImage(json_data.getString("gallery_image"));					
					autoListData.setCityId(json_data.getInt("city_id"));
					autoListData.setCity(json_data.getString("city"));
					// Only these three types return used-listing rows; getString throws if any of
					// their keys is missing, which ends the whole loop.
					if(autoListType == ListType.ALL_USED || autoListType == ListType.ALL_USED_BY_BRAND || autoListType == ListType.MY_USED) {
						autoListData.setUsedAutoId(json_data.getString("used_auto_id"));
						autoListData.setKmsDriven(json_data.getString("kms_driven"));					
						autoListData.setRegisteredAt(json_data.getString("registered_at"));
						autoListData.setNoOfOwner(json_data.getString("no_of_owner"));
						autoListData.setVehicleColor(json_data.getString("color"));
						autoListData.setRegistrationYear(json_data.getString("registration_year"));
						autoListData.setTaxStatus(json_data.getString("tax_status"));
						autoListData.setExpectedPrice(json_data.getString("expected_price"));
						autoListData.setNegotiablePrice(json_data.getInt("negotiable_price"));
						autoListData.setInsuranceAvailable(json_data.getInt("insurance_available"));
						autoListData.setDescription(json_data.getString("description"));
					}
					else {
						// New rows get usedAutoId "0", so every item has a non-null usedAutoId
						// whichever branch ran.
						autoListData.setUsedAutoId("0");
						autoListData.setShowroomPrice(json_data.getString("showroom_price"));
					}
					autoListData.setNoOfVisit(json_data.getLong("no_of_visit"));
					autoListData.setRating1(json_data.getInt("rating1"));
					autoListData.setRating2(json_data.getInt("rating2"));
					autoListData.setRating3(json_data.getInt("rating3"));
					autoListData.setRating4(json_data.getInt("rating4"));
					autoListData.setRating5(json_data.getInt("rating5"));					
					
					results.add(autoListData);
				}
			}
		}catch (Exception e) {
		}	
		return results;
	}
}
