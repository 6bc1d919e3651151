/*
 * Turns car list requests into lists of CarListItem objects. The public entry points build a
 * relative script path with its query prefix, either from a list type and an id or from filter
 * values, and all of them pass it to getListData. getListData fetches a JSONArray through
 * DatabaseUtil with the page and item count and maps each record's fields onto a CarListItem. The
 * list type decides whether used-car listing fields or new-car price fields are read. Every
 * exception is caught, so callers get an empty or partly filled list rather than an error.
 */
package com.dratevo.include.car;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarDatabaseUtil {

    /**
     * Passes "0" as the id, which the id-taking list types then place in the query as it is.
     */
    public static ArrayList getCarListData(int page, int totalItemsCount, ListType carListType) {
        return getCarListData(page, totalItemsCount, carListType, "0");
    }

    /**
     * Each type maps to a script path plus a query prefix ending in "?" or "&", so more parameters
     * can follow it; for example, ALL_BY_BRAND with iId "12" gives
     * "app/android/car/listall.php?bid=12&". iId is inserted without URL encoding.
     */
    public static ArrayList getCarListData(int page, int totalItemsCount, ListType carListType, String iId) {
        ArrayList results = new ArrayList();

        String listType = "";
        try {
            if (carListType == ListType.ALL) {
                listType = "app/android/car/listall.php?";
            } else if (carListType == ListType.ALL_BY_BRAND) {
                listType = "app/android/car/listall.php?bid=" + iId + "&";
            } else if (carListType == ListType.LATEST) {
                listType = "app/android/car/listlatest.php?";
            } else if (carListType == ListType.UPCOMING) {
                // UPCOMING uses a shared script outside the car folder, selected by a fixed vt
                // value.
                listType = "app/android/listupcoming.php?vt=4&";
            } else if (carListType == ListType.POPULAR) {
                listType = "app/android/car/listpopular.php?";
            } else if (carListType == ListType.ALL_VARIANTS) {
                listType = "app/android/car/listvariants.php?id=" + iId + "&";
            } else if (carListType == ListType.OTHER_VARIANTS) {
                listType = "app/android/car/listothervariants.php?id=" + iId + "&";
            } else if (carListType == ListType.SINGLE) {
                listType = "app/android/car/listsingle.php?id=" + iId + "&";
            } else if (carListType == ListType.ALL_USED) {
                listType = "app/android/car/listallused.php?";
            } else if (carListType == ListType.ALL_USED_BY_BRAND) {
                listType = "app/android/car/listallused.php?bid=" + iId + "&";
            } else if (carListType == ListType.MY_USED) {
                listType = "app/android/car/listmyused.php?id=" + iId + "&";
            }

            // A type with no branch above, such as SEARCH_NEW, leaves listType as the empty string
            // and is still passed on.
            results = getListData(page, totalItemsCount, carListType, listType);
        }
        catch (Exception e)
        {

        }

        return results;
    }

    public static ArrayList filterNewCarListData(int page, int totalItemsCount, String brand, String model, String sColor, String min_price, String max_price, String photo_available) {
        ArrayList results = new ArrayList();

        try {
            // The text filters are URL-encoded as UTF-8, so a colour "Red Blue" is sent as
            // "Red+Blue"; the price bounds and the photo flag are appended unencoded, so they must
            // already be valid query text.
            String listType = "app/android/car/listfilterednew.php?b=" + URLEncoder.encode(brand, "UTF-8")
                    + "&m=" + URLEncoder.encode(model, "UTF-8")
                    + "&c=" + URLEncoder.encode(sColor, "UTF-8")
                    + "&mnp=" + min_price
                    + "&mxp=" + max_price
                    + "&pa=" + photo_available
                    + "&";

            // SEARCH_NEW is not one of the used types, so getListData reads showroom and on-road
            // prices for these records.
            results = getListData(page, totalItemsCount, ListType.SEARCH_NEW, listType);
        }
        catch (Exception e)
        {

        }

        return results;
    }

    public static ArrayList filterUsedCarListData(int page, int totalItemsCount,
                                                  String brand, String model, String location,
                                                  String min_kms_driven, String max_kms_driven,
                                                  String no_of_owners, String registration_year,
                                                  String sColor,
                                                  String min_expected_price, String max_expected_price,
                                                  String insurance, String photo_available) {
        ArrayList results = new ArrayList();

        try {
            // Brand, model, location, owner count, registration year and colour are encoded, while
            // the kms bounds, price bounds and the insurance and photo flags go in raw.
            String listType = "app/android/car/listfilteredused.php?b=" + URLEncoder.encode(brand, "UTF-8")
                    + "&m=" + URLEncoder.encode(model, "UTF-8")
                    + "&l=" + URLEncoder.encode(location, "UTF-8")
                    + "&mnkms=" + min_kms_driven
                    + "&mxkms=" + max_kms_driven
                    + "&noo=" + URLEncoder.encode(no_of_owners, "UTF-8")
                    + "&ry=" + URLEncoder.encode(registration_year, "UTF-8")
                    + "&c=" + URLEncoder.encode(sColor, "UTF-8")
                    + "&mnep=" + min_expected_price
                    + "&mxep=" + max_expected_price
                    + "&i=" + insurance
                    + "&pa=" + photo_available
                    + "&";

            // SEARCH_USED routes parsing to the used-car branch, which reads listing fields such
            // as kms driven and expected price.
            results = getListData(page, totalItemsCount, ListType.SEARCH_USED, listType);
        }
        catch (Exception e)
        {

        }

        return results;
    }

    /**
     * listType is the path and query prefix, and carListType only picks which fields to read;
     * DatabaseUtil.getListData receives the page and item count along with the prefix.
     */
    public static ArrayList getListData(int page, int totalItemsCount, ListType carListType, String listType) {
        ArrayList results = new ArrayList();

        // One try covers the whole loop, so a record that lacks a key or holds a wrong type throws
        // and ends parsing, while the items already added are kept; for example, if the third of
        // five records lacks "city", two items come back.
        try {
            JSONArray jArray = DatabaseUtil.getListData(page, totalItemsCount, listType);

            for(int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                if (json_data != null){
                    CarListItem carListData = new CarListItem(Parcel.obtain());

                    carListData.setCarBrand(json_data.getString("car_brand"));
                    carListData.setCarModel(json_data.getString("car_model"));
                    carListData.setCarDetailId(json_data.getString("car_detail_id"));
                    carListData.setCarVariant(json_data.getString("car_variant"));
                    carListData.setDisplacementCc(json_data.getString("displacement_cc"));
                    carListData.setTransmissionType(json_data.getString("transmission_type"));
                    carListData.setMileageCertified(json_data.getString("mileage_certified"));
                    carListData.setDriveTrain(json_data.getString("drivetrain"));
                    carListData.setCarType(json_data.getString("car_type"));
                    carListData.setFuelType(json_data.getString("fuel_type"));
                    carListData.setGalleryImage(json_data.getString("gallery_image"));
                    // getInt needs a value that can be read as a number; otherwise the
                    // JSONException ends the loop as described above.
                    carListData.setCityId(json_data.getInt("city_id"));
                    carListData.setCity(json_data.getString("city"));

                    // These four types are the used-car lists; every other type, including
                    // SEARCH_NEW, takes the new-car branch.
                    if (carListType == ListType.ALL_USED || carListType == ListType.ALL_USED_BY_BRAND || carListType == ListType.MY_USED || carListType == ListType.SEARCH_USED) {
                        carListData.setUsedCarId(json_data.getString("used_car_id"));
                        carListData.setKmsDriven(json_data.getString("kms_driven"));
                        carListData.setRegisteredAt(json_data.getString("registered_at"));
                        carListData.setNoOfOwner(json_data.getString("no_of_owner"));
                        carListData.setVehicleColor(json_data.getString("color"));
                        carListData.setRegistrationYear(json_data.getString("registration_year"));
                        carListData.setTaxStatus(json_data.getString("tax_status"));
                        carListData.setExpectedPrice(json_data.getString("expected_price"));
                        carListData.setNegotiablePrice(json_data.getInt("negotiable_price"));
                        carListData.setInsuranceAvailable(json_data.getInt("insurance_available"));
                        carListData.setDescription(json_data.getString("description"));
                    } else {
                        // New-car items get the used car id "0" and carry prices, but none of the
                        // listing fields such as kms or colour.
                        carListData.setUsedCarId("0");
                        carListData.setShowroomPrice(json_data.getString("showroom_price"));
                        carListData.setOnRoadPrice(json_data.getString("on_road_price"));
                    }

                    // The visit count and the five rating values are read for both kinds of
                    // record.
                    carListData.setNoOfVisit(json_data.getLong("no_of_visit"));
                    carListData.setRating1(json_data.getInt("rating1"));
                    carListData.setRating2(json_data.getInt("rating2"));
                    carListData.setRating3(json_data.getInt("rating3"));
                    carListData.setRating4(json_data.getInt("rating4"));
                    carListData.setRating5(json_data.getInt("rating5"));

                    results.add(carListData);
                }
            }
        }
        catch (Exception e) {

        }

        return results;
    }
}
