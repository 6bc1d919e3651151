/*
 * Builds server query paths for bike listings and turns each JSON page the server returns into a
 * list of BikeListItem objects. The two getBikeListData overloads and the two filter methods only
 * choose and assemble a relative path. All of them pass it to getListData, which hands the page
 * number, linkCrawl value and path to DatabaseUtil.getListData and maps each JSON object to an
 * item. The list type decides which extra fields are read: used-bike types read the seller fields
 * and other types read the showroom price. No method here lets an exception escape; a failure
 * yields an empty or partly filled list.
 */
package com.dratevo.include.bike;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikeDatabaseUtil {
	
	/**
	 * Defaults the id to "0", which only reaches the path for list types that embed an id, such as
	 * ALL_BY_BRAND or SINGLE.
	 */
	public static ArrayList getBikeListData(int iPageNo, int linkCrawl, ListType listType) {
		return getBikeListData(iPageNo, linkCrawl, listType, "0");
	}
	
	/**
	 * Maps the list type to a relative path; iId is appended unencoded as bid or id for the brand,
	 * variant, single and my-used lists. A type not matched here, such as SEARCH_NEW, leaves the
	 * path empty and it is still passed on. Each path ends in '?' or '&', leaving the query open
	 * for further parameters.
	 */
	public static ArrayList getBikeListData(int iPageNo, int linkCrawl, ListType listType, String iId) {
		ArrayList bikeDatas = new ArrayList();
		String linkURL = "";
		
		try {
			if(listType == ListType.ALL) {
				linkURL = "app/android/bike/listall.php?";
			} else if(listType == ListType.ALL_BY_BRAND) {
				linkURL = "app/android/bike/listall.php?bid="+iId+"&";
			} else if(listType == ListType.LATEST) {
				linkURL = "app/android/bike/listlatest.php?";
			} else if(listType == ListType.UPCOMING) {
				linkURL = "app/android/listupcoming.php?vt=3&";
			} else if(listType == ListType.POPULAR) {
				linkURL = "app/android/bike/listpopular.php?";
			} else if(listType == ListType.ALL_VARIANTS) {
				linkURL = "app/android/bike/listvariants.php?id="+iId+"&";
			} else if(listType == ListType.OTHER_VARIANTS) {
				linkURL = "app/android/bike/listothervariants.php?id="+iId+"&";
			} else if(listType == ListType.SINGLE) {
				linkURL = "app/android/bike/listsingle.php?id="+iId+"&";
			} else if(listType == ListType.ALL_USED) {
				linkURL = "app/android/bike/listallused.php?";
			} else if(listType == ListType.ALL_USED_BY_BRAND) {
				linkURL = "app/android/bike/listallused.php?bid="+iId+"&";
			} else if(listType == ListType.MY_USED) {
				linkURL = "app/android/bike/listmyused.php?id="+iId+"&";
			}
			
			// The list type is passed along again because getListData uses it to choose between
			// the used-bike fields and the showroom price.
			bikeDatas = getListData(iPageNo, linkCrawl, listType, linkURL);
		}
		catch(Exception e) { }
		
		return bikeDatas;
	}
	
	/**
	 * Brand, model and colour are URL-encoded as UTF-8, while the price bounds and photo flag are
	 * appended as given. A null text filter makes encode throw, which is caught here and yields an
	 * empty list. Results are parsed as SEARCH_NEW, so each item gets a showroom price and
	 * usedBikeId "0".
	 */
	public static ArrayList filterNewBikeListData(int iPageNo, int linkCrawl, String brand, String model, String sColor, 
			String min_price, String max_price, String photo_available) {
		ArrayList bikeDatas = new ArrayList();
		String linkURL = "";
		
		try {
			linkURL = "app/android/bike/listfilterednew.php?b="+ URLEncoder.encode(brand, "UTF-8") +"&m="+ URLEncoder.encode(model, "UTF-8") +"&c="+ URLEncoder.encode(sColor, "UTF-8") +"&mnp="+ min_price +"&mxp="+ max_price +"&pa="+ photo_available +"&";
			bikeDatas = getListData(iPageNo, linkCrawl, ListType.SEARCH_NEW, linkURL);
		}
		catch(Exception e) { }
		
		return bikeDatas;
	}
	
	/**
	 * Follows the new-bike filter: brand, model, location, owner count, registration year and
	 * colour are encoded, while the kms and price bounds and the insurance and photo flags go in
	 * raw. Results are parsed as SEARCH_USED, so the seller fields are read.
	 */
	public static ArrayList filterUsedBikeListData(int iPageNo, int linkCrawl, String brand, String model,
			String location, String min_kms_driven, String max_kms_driven, String no_of_owners,
			String registration_year, String sColor, String min_expected_price, String max_expected_price,
			String insurance, String photo_available) {
		ArrayList bikeDatas = new ArrayList();
		String linkURL = "";
		
			try {
			linkURL = "app/android/bike/listfilteredused.php?b="+ URLEncoder.encode(brand, "UTF-8") +"&m="+ URLEncoder.encode(model, "UTF-8") +"&l="+ URLEncoder.encode(location, "UTF-8") +"&mnkms="+ min_kms_driven +"&mxkms="+ max_kms_driven +"&noo="+ URLEncoder.encode(no_of_owners, "UTF-8") +"&ry="+ URLEncoder.encode(registration_year, "UTF-8") +"&c="+ URLEncoder.encode(sColor, "UTF-8") +"&mnep="+ min_expected_price +"&mxep="+ max_expected_price +"&i="+ insurance +"&pa="+ photo_available +"&";
			bikeDatas = getListData(iPageNo, linkCrawl, ListType.SEARCH_USED, linkURL);
		}
		catch(Exception e) { }
		
		return bikeDatas;
	}

	/**
	 * Fetches one page of JSON through DatabaseUtil and maps each object to a BikeListItem in
	 * array order. A missing key or a wrong type makes an org.json getter throw, which ends the
	 * loop. Items already added are kept and returned, so the list can be shorter than the array.
	 */
	public static ArrayList getListData(int iPageNo, int linkCrawl, ListType listType, String linkURL) {
		ArrayList bikeDatas = new ArrayList();
		
		try {
			JSONArray jArray = DatabaseUtil.getListData(iPageNo, linkCrawl, linkURL);
			
			for(int i=0;i<jArray.length();i++){
				JSONObject json_data = jArray.getJSONObject(i);
				
				if(json_data != null) {
					// The item is built from a newly obtained, empty parcel and then filled
					// through setters, so only the fields set below carry server values.
					BikeListItem bikeListData = new BikeListItem(Parcel.obtain());
					bikeListData.setBikeBrand(json_data.getString("bike_brand"));
					bikeListData.setBikeModel(json_data.getString("bike_model"));
					bikeListData.setBikeDetailId(json_data.getString("bike_detail_id"));
					bikeListData.setBikeVariant(json_data.getString("bike_variant"));
					bikeListData.setDisplacementCc(json_data.getString("displacement_cc"));
					bikeListData.setTransmissionType(json_data.getString("transmission_type"));
					bikeListData.setFuelEfficiencyOverallKmpl(json_data.getString("fuelefficiency_overall_kmpl"));
					bikeListData.setNoOfGears(json_data.getString("no_of_gears"));
					bikeListData.setBikeType(json_data.getString("bike_type"));
					bikeListData.setGalleryImage(json_data.getString("gallery_image"));
					bikeListData.setCityId(json_data.getInt("city_id"));
					bikeListData.setCity(json_data.getString("city"));
					
					// These four types are the used-bike lists. Used items never get showroomPrice
					// set, while other items get usedBikeId "0" and none of the seller fields.
					if(listType == ListType.ALL_USED || listType == ListType.ALL_USED_BY_BRAND || listType == ListType.MY_USED || listType == ListType.SEARCH_USED) {
						bikeListData.setUsedBikeId(json_data.getString("used_bike_id"));
						bikeListData.setKmsDriven(json_data.getString("kms_driven"));
						bikeListData.setRegisteredAt(json_data.getString("registered_at"));
						bikeListData.setNoOfOwner(json_data.getString("no_of_owner"));
						bikeListData.setVehicleColor(json_data.getString("color"));
						bikeListData.setRegistrationYear(json_data.getString("registration_year"));
						bikeListData.setTaxStatus(json_data.getString("tax_status"));
						bikeListData.setExpectedPrice(json_data.getString("expected_price"));
						bikeListData.setNegotiablePrice(json_data.getInt("negotiable_price"));
						bikeListData.setInsuranceAvailable(json_data.getInt("insurance_available"));
						bikeListData.setDescription(json_data.getString("description"));
					} else {
						bikeListData.setUsedBikeId("0");
						bikeListData.setShowroomPrice(json_data.getString("showroom_price"));
					}
					
					// The visit count and the five ratings are read for every list type, so every
					// object in the page must carry them.
					bikeListData.setNoOfVisit(json_data.getLong("no_of_visit"));
					bikeListData.setRating1(json_data.getInt("rating1"));
					bikeListData.setRating2(json_data.getInt("rating2"));
					bikeListData.setRating3(json_data.getInt("rating3"));
					bikeListData.setRating4(json_data.getInt("rating4"));
					bikeListData.setRating5(json_data.getInt("rating5"));
					
					bikeDatas.add(bikeListData);
				}
			}
		} catch(Exception e) {
			
		}
		
		return bikeDatas;
	}
}
