/*
 * Fetches one page of tractor listings from the server and turns each JSON object into a
 * TractorListItem. The ListType picks a server script path, with the id spliced into its query
 * where the type needs one, and DatabaseUtil.getListData makes the request with that path and the
 * paging values. Used-listing types read the seller fields, and the rest read a showroom price.
 * Any failure ends the work and returns the items built so far, so the result is never null but
 * may be short or empty.
 */
package com.dratevo.include.tractor;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TractorDatabaseUtil {
    /**
     * Uses "0" as the id, which the id-free types leave out of the path.
     */
    public static ArrayList getTractorListData(int page, int totalItemsCount, ListType tractorListType) {
        return getTractorListData(page, totalItemsCount, tractorListType, "0");
    }

    public static ArrayList getTractorListData(int page, int totalItemsCount, ListType tractorListType, String iId) {
        ArrayList results = new ArrayList();
        // A ListType with no branch below leaves this empty, and the empty path is still passed
        // on.
        String listType = "";

        // The fetch and the parse share one try; an exception is discarded and the method still
        // returns the items gathered before it.
        try {
            // Every path ends in ? or & so later query parameters can follow: ALL_BY_BRAND with id
            // "7" gives "app/android/tractor/listall.php?bid=7&". The id is inserted as given,
            // without encoding.
            if (tractorListType == ListType.ALL) {
                listType = "app/android/tractor/listall.php?";
            } else if (tractorListType == ListType.ALL_BY_BRAND) {
                listType = "app/android/tractor/listall.php?bid=" + iId + "&";
            } else if (tractorListType == ListType.LATEST) {
                listType = "app/android/tractor/listlatest.php?";
            } else if (tractorListType == ListType.UPCOMING) {
                // The only path outside the tractor folder; it carries a fixed vt value instead of
                // an id.
                listType = "app/android/listupcoming.php?vt=6&";
            } else if (tractorListType == ListType.POPULAR) {
                listType = "app/android/tractor/listpopular.php?";
            } else if (tractorListType == ListType.ALL_VARIANTS) {
                listType = "app/android/tractor/listvariants.php?id=" + iId + "&";
            } else if (tractorListType == ListType.OTHER_VARIANTS) {
                listType = "app/android/tractor/listothervariants.php?id=" + iId + "&";
            } else if (tractorListType == ListType.SINGLE) {
                listType = "app/android/tractor/listsingle.php?id=" + iId + "&";
            } else if (tractorListType == ListType.ALL_USED) {
                listType = "app/android/tractor/listallused.php?";
            } else if (tractorListType == ListType.ALL_USED_BY_BRAND) {
                listType = "app/android/tractor/listallused.php?bid=" + iId + "&";
            } else if (tractorListType == ListType.MY_USED) {
                listType = "app/android/tractor/listmyused.php?id=" + iId + "&";
            }

            JSONArray jArray = DatabaseUtil.getListData(page, totalItemsCount, listType);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                if (json_data != null) {
                    TractorListItem tractorListData = new TractorListItem(Parcel.obtain());

                    // org.json getString and getInt throw when a key is missing, which ends the
                    // whole loop through the catch.
                    tractorListData.setTractorBrand(json_data.getString("tractor_brand"));
                    tractorListData.setTractorModel(json_data.getString("tractor_model"));
                    tractorListData.setTractorDetailId(json_data.getString("tractor_detail_id"));
                    tractorListData.setTractorVariant(json_data.getString("tractor_variant"));
                    tractorListData.setHorsePowerCategory(json_data.getString("horse_power_category"));
                    tractorListData.setTransmissionType(json_data.getString("transmission_type"));
                    tractorListData.setFuelTank(json_data.getString("fuel_tank"));
                    tractorListData.setNoOfGears(json_data.getString("no_of_gears"));
                    tractorListData.setGalleryImage(json_data.getString("gallery_image"));

                    tractorListData.setCityId(json_data.getInt("city_id"));
                    tractorListData.setCity(json_data.getString("city"));

                    // Used types read the seller fields; every other type gets usedTractorId "0"
                    // and a showroom price, and the used fields stay unset.
                    if (tractorListType == ListType.ALL_USED || tractorListType == ListType.ALL_USED_BY_BRAND || tractorListType == ListType.MY_USED) {
                        tractorListData.setUsedTractorId(json_data.getString("used_tractor_id"));
                        tractorListData.setKmsDriven(json_data.getString("kms_driven"));
                        tractorListData.setRegisteredAt(json_data.getString("registered_at"));
                        tractorListData.setNoOfOwner(json_data.getString("no_of_owner"));
                        tractorListData.setVehicleColor(json_data.getString("color"));
                        tractorListData.setRegistrationYear(json_data.getString("registration_year"));
                        tractorListData.setTaxStatus(json_data.getString("tax_status"));
                        tractorListData.setExpectedPrice(json_data.getString("expected_price"));
                        tractorListData.setNegotiablePrice(json_data.getInt("negotiable_price"));
                        tractorListData.setInsuranceAvailable(json_data.getInt("insurance_available"));
                        tractorListData.setDescription(json_data.getString("description"));
                    } else {
                        tractorListData.setUsedTractorId("0");
                        tractorListData.setShowroomPrice(json_data.getString("showroom_price"));
                    }

                    // Read for all types, so every row must carry the visit count and the five
                    // rating fields.
                    tractorListData.setNoOfVisit(json_data.getLong("no_of_visit"));

                    tractorListData.setRating1(json_data.getInt("rating1"));
                    tractorListData.setRating2(json_data.getInt("rating2"));
                    tractorListData.setRating3(json_data.getInt("rating3"));
                    tractorListData.setRating4(json_data.getInt("rating4"));
                    tractorListData.setRating5(json_data.getInt("rating5"));

                    // An item is added only after all its fields are read, so a half-parsed object
                    // never reaches the results.
                    results.add(tractorListData);
                }
            }
        } catch (Exception ex) {

        }

        return results;
    }
}
