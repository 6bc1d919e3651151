/*
 * Builds lists of truck entries from JSON rows returned by DatabaseUtil.getListData, choosing the
 * server script and its query from the requested ListType and an optional id. Each row becomes a
 * TruckListItem. Rows for the three used-truck list types fill the used-sale fields, while all
 * other types fill the showroom price and mark the item's used id as "0". Any exception during the
 * fetch or the parsing ends the work, and the caller gets whatever items were added before it.
 */
package com.dratevo.include.truck;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TruckDatabaseUtil {
    /**
     * Passes "0" as the id, so types whose script ignores the id can be fetched without one.
     */
    public static ArrayList getTruckListData(int iLimit, int iStart, ListType iListType) {
        return TruckDatabaseUtil.getTruckListData(iLimit, iStart, iListType, "0");
    }
    public static ArrayList getTruckListData(int iLimit, int iStart, ListType iListType, String iId) {
        ArrayList mResult = new ArrayList();

        // Each script path ends with "?" or "&", so the query stays open for more parameters; for
        // example, MY_USED with iId "12" gives "app/android/truck/listmyused.php?id=12&".
        String strURLScript = "";
        try {
            if (iListType == ListType.ALL) {
                strURLScript = "app/android/truck/listall.php?";
            } else if (iListType == ListType.ALL_BY_BRAND) {
                strURLScript = "app/android/truck/listall.php?bid=" + iId + "&";
            } else if (iListType == ListType.LATEST) {
                strURLScript = "app/android/truck/listlatest.php?";
            } else if (iListType == ListType.UPCOMING) {
                // Unlike the other types, this script sits outside the truck folder and carries
                // its own vt parameter.
                strURLScript = "app/android/listupcoming.php?vt=7&";    //UPCOMING TRUCK
            } else if (iListType == ListType.POPULAR) {
                strURLScript = "app/android/truck/listpopular.php?";
            } else if (iListType == ListType.ALL_VARIANTS) {
                strURLScript = "app/android/truck/listvariants.php?id=" + iId + "&";
            } else if (iListType == ListType.OTHER_VARIANTS) {
                strURLScript = "app/android/truck/listothervariants.php?id=" + iId + "&";
            } else if (iListType == ListType.SINGLE) {
                strURLScript = "app/android/truck/listsingle.php?id=" + iId + "&";
            } else if (iListType == ListType.ALL_USED) {
                strURLScript = "app/android/truck/listallused.php?";
            } else if (iListType == ListType.ALL_USED_BY_BRAND) {
                strURLScript = "app/android/truck/listallused.php?bid=" + iId + "&";
            } else if (iListType == ListType.MY_USED) {
                strURLScript = "app/android/truck/listmyused.php?id=" + iId + "&";
            }

            // iLimit and iStart go straight to DatabaseUtil together with the chosen script; this
            // method does not check them.
            JSONArray jArray = DatabaseUtil.getListData(iLimit, iStart, strURLScript);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                if (json_data != null) {
                    // The constructor only takes a Parcel, so a fresh one is obtained, and the
                    // setters below overwrite the fields that this list type provides.
                    TruckListItem mItem = new TruckListItem(Parcel.obtain());
                    mItem.setTruckBrand(json_data.getString("truck_brand"));
                    mItem.setTruckModel(json_data.getString("truck_model"));
                    mItem.setTruckDetailId(json_data.getString("truck_detail_id"));
                    mItem.setTruckVariant(json_data.getString("truck_variant"));
                    mItem.setDisplacementCc(json_data.getString("displacement_cc"));
                    mItem.setTransmissionType(json_data.getString("truck_transmission_type"));
                    mItem.setFuelType(json_data.getString("fuel_type"));
                    mItem.setNoOfGears(json_data.getString("no_of_gears"));
                    mItem.setTruckType(json_data.getString("truck_type"));
                    mItem.setGalleryImage(json_data.getString("gallery_image"));
                    // org.json getInt and getString throw JSONException when a key is missing, so
                    // one incomplete row ends the whole loop through the catch below.
                    mItem.setCityId(json_data.getInt("city_id"));
                    mItem.setCity(json_data.getString("city"));
                    // This check must match the used-list branches above, because only those
                    // scripts are read for the used-sale keys.
                    if (iListType == ListType.ALL_USED || iListType  == ListType.ALL_USED_BY_BRAND || iListType  == ListType.MY_USED) {
                        mItem.setUsedTruckId(json_data.getString("used_truck_id"));
                        mItem.setKmsDriven(json_data.getString("kms_driven"));
                        mItem.setRegisteredAt(json_data.getString("registered_at"));
                        mItem.setNoOfOwner(json_data.getString("no_of_owner"));
                        mItem.setVehicleColor(json_data.getString("color"));
                        mItem.setRegistrationYear(json_data.getString("registration_year"));
                        mItem.setTaxStatus(json_data.getString("tax_status"));
                        mItem.setExpectedPrice(json_data.getString("expected_price"));
                        mItem.setNegotiablePrice(json_data.getInt("negotiable_price"));
                        mItem.setInsuranceAvailable(json_data.getInt("insurance_available"));
                        mItem.setDescription(json_data.getString("description"));
                    } else {
                        // "0" marks a listing that is not a used-truck sale.
                        mItem.setUsedTruckId("0");
                        mItem.setShowroomPrice(json_data.getString("showroom_price"));
                    }
                    // The getLong result is autoboxed into the item's Long field.
                    mItem.setNoOfVisit(json_data.getLong("no_of_visit"));
                    mItem.setRating1(json_data.getInt("rating1"));
                    mItem.setRating2(json_data.getInt("rating2"));
                    mItem.setRating3(json_data.getInt("rating3"));
                    mItem.setRating4(json_data.getInt("rating4"));
                    mItem.setRating5(json_data.getInt("rating5"));
                    mResult.add(mItem);
                }
            }
        }
        catch (Exception ignored) {}
        return mResult;
    }
}
