/*
 * Builds a list query for news, press releases or upcoming vehicles in one vehicle category. It
 * fetches a JSON array through DatabaseUtil.getListData and maps each object to a NewsItem.
 * ListPurpose chooses the script, UsedFor chooses its vt code, and an id is appended only when one
 * is given. updateDirection and totalItemsCount go to DatabaseUtil unchanged. Any exception stops
 * the work, and the items built so far are returned.
 */
package com.dratevo.include.news;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListPurpose;
import com.dratevo.include.enums.UsedFor;
import com.dratevo.include.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDatabaseUtil {
	
	public static ArrayList getNewsListData(int updateDirection, int totalItemsCount, ListPurpose listPurpose, UsedFor usedFor) {
		
		// Passes "0" as the id, the same value the id check below is given as its empty marker.
		return getNewsListData(updateDirection, totalItemsCount, listPurpose, usedFor, "0");
	}
	
	/**
	 * Returns a raw ArrayList of NewsItem objects and never returns null; the list is empty or
	 * partial when the request or parsing fails.
	 */
	public static ArrayList getNewsListData(int updateDirection, int totalItemsCount, ListPurpose listPurpose, UsedFor usedFor, String iId) {
		
		String listType = "";
		String url = "";
		ArrayList results = new ArrayList();
		
		try {
			// The vt codes do not follow UsedFor order: BUS maps to 2 and BIKE to 3. Any UsedFor
			// without a branch, such as the POPULAR_ values, leaves listType empty.
			if (listPurpose == ListPurpose.NEWS) {

				if (usedFor == UsedFor.ALL) {
					listType = "app/android/listnews.php?vt=0";
				} else if (usedFor == UsedFor.AUTO) {
					listType = "app/android/listnews.php?vt=1";
				} else if (usedFor == UsedFor.BIKE) {
					listType = "app/android/listnews.php?vt=3";
				} else if (usedFor == UsedFor.BUS) {
					listType = "app/android/listnews.php?vt=2";
				} else if (usedFor == UsedFor.CAR) {
					listType = "app/android/listnews.php?vt=4";
				} else if (usedFor == UsedFor.CYCLE) {
					listType = "app/android/listnews.php?vt=5";
				} else if (usedFor == UsedFor.TRACTOR) {
					listType = "app/android/listnews.php?vt=6";
				} else if (usedFor == UsedFor.TRUCK) {
					listType = "app/android/listnews.php?vt=7";
				}

			} else if (listPurpose == ListPurpose.PRESS_RELEASE) {

				if (usedFor == UsedFor.ALL) {
					listType = "app/android/listpressrelease.php?vt=0";
				} else if (usedFor == UsedFor.AUTO) {
					listType = "app/android/listpressrelease.php?vt=1";
				} else if (usedFor == UsedFor.BIKE) {
					listType = "app/android/listpressrelease.php?vt=3";
				} else if (usedFor == UsedFor.BUS) {
					listType = "app/android/listpressrelease.php?vt=2";
				} else if (usedFor == UsedFor.CAR) {
					listType = "app/android/listpressrelease.php?vt=4";
				} else if (usedFor == UsedFor.CYCLE) {
					listType = "app/android/listpressrelease.php?vt=5";
				} else if (usedFor == UsedFor.TRACTOR) {
					listType = "app/android/listpressrelease.php?vt=6";
				} else if (usedFor == UsedFor.TRUCK) {
					listType = "app/android/listpressrelease.php?vt=7";
				}

			} else if (listPurpose == ListPurpose.UPCOMING_VEHICLE) {

				// UPCOMING_VEHICLE has no ALL branch, so UsedFor.ALL leaves listType empty and the
				// url becomes just "&" or "&id=...&".
				if (usedFor == UsedFor.AUTO) {
					listType = "app/android/listupcoming.php?vt=1";
				} else if (usedFor == UsedFor.BIKE) {
					listType = "app/android/listupcoming.php?vt=3";
				} else if (usedFor == UsedFor.BUS) {
					listType = "app/android/listupcoming.php?vt=2";
				} else if (usedFor == UsedFor.CAR) {
					listType = "app/android/listupcoming.php?vt=4";
				} else if (usedFor == UsedFor.CYCLE) {
					listType = "app/android/listupcoming.php?vt=5";
				} else if (usedFor == UsedFor.TRACTOR) {
					listType = "app/android/listupcoming.php?vt=6";
				} else if (usedFor == UsedFor.TRUCK) {
					listType = "app/android/listupcoming.php?vt=7";
				}

			}
			
			// Example: NEWS, CAR and iId "12" give "app/android/listnews.php?vt=4&id=12&". Both
			// branches end the url with "&".
			if (!Utils.isNullOrBlankWithEmptyChar(iId, "0")) {
				url = listType + "&id=" + iId + "&";
			} else {
				url = listType + "&";
			}
			
			JSONArray jArray = DatabaseUtil.getListData(updateDirection, totalItemsCount, url);
			
			// A null jArray throws here, and the catch swallows it, giving an empty result.
			for(int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				
				if(json_data != null) {
					NewsItem listData = new NewsItem(Parcel.obtain());
					
					// getString, getLong and getInt throw JSONException for a missing key, which
					// aborts the whole loop rather than skipping one item.
					listData.setNewsId(json_data.getString("news_id"));
					listData.setVehicleTypeId(json_data.getString("vehicle_type_id"));
					listData.setVehicleType(json_data.getString("vehicle_type"));
					listData.setTitle(json_data.getString("title"));
					listData.setReporterName(json_data.getString("reported_by"));
					listData.setReportedDate(json_data.getString("reported_date"));
					listData.setSummary(json_data.getString("summary"));
					listData.setNews(json_data.getString("news"));
					listData.setGalleryImage(json_data.getString("gallery_image"));
					listData.setNoOfVisit(json_data.getLong("no_of_visit"));
					
					listData.setRating1(json_data.getInt("rating1"));
					listData.setRating2(json_data.getInt("rating2"));
					listData.setRating3(json_data.getInt("rating3"));
					listData.setRating4(json_data.getInt("rating4"));
					listData.setRating5(json_data.getInt("rating5"));
					
					// The press-release flag comes from the requested purpose, not from any field
					// in the JSON.
					if (listPurpose == ListPurpose.PRESS_RELEASE) {
						listData.setPressRelease(true);
					} else {
						listData.setPressRelease(false);
					}
					
					results.add(listData);
				}
			}
			
		} catch (Exception e) {
			
		}
		
		// Items added before a failure stay in the list, so a bad object midway yields a partial
		// list and no error is signalled.
		return results;
	}
}
