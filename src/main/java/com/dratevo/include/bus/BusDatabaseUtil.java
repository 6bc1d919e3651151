/*
 * Loads one page of bus listings from a server script chosen by ListType and converts each JSON
 * object into a BusListItem. The list type decides three things: the script, whether iId goes into
 * the query string, and which group of fields is read. New-vehicle lists carry a showroom price,
 * while the three used-listing types carry seller and registration details.
 * DatabaseUtil.getListData performs the request with the page arguments.
 */
package com.dratevo.include.bus;

import android.os.Parcel;

import com.dratevo.include.DatabaseUtil;
import com.dratevo.include.enums.ListType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusDatabaseUtil
{
    /**
     * Overload for list types that need no id; it passes "0" as iId.
     */
    public static ArrayList getBusListData(int page, int totalItemsCount, ListType busListType){
        return getBusListData(page, totalItemsCount, busListType, "0");
    }
    /**
     * iId goes into the query as bid for the two by-brand types, and as id for the variant,
     * other-variant, single and my-used types; every other type ignores it. Any exception ends
     * parsing, and whatever was gathered so far is returned, possibly an empty list.
     */
    public static ArrayList getBusListData(int page, int totalItemsCount, ListType busListType, String iId)
    {
        ArrayList results = new ArrayList();
        String listType = "";
        try{

            // A type that matches no branch, or null, leaves listType empty, and the request is
            // still made.
            if(busListType == ListType.ALL){
                listType = "app/android/bus/listall.php?";
            }else if(busListType == ListType.ALL_BY_BRAND){
                listType = "app/android/bus/listall.php?bid="+iId+"&";
            }else if(busListType == ListType.LATEST){
                listType = "app/android/bus/listlatest.php?";
            }else if(busListType == ListType.UPCOMING){
                // Upcoming listings use a script outside the bus folder, with the fixed query
                // parameter vt=2.
                listType = "app/android/listupcoming.php?vt=2&";
            }else if(busListType == ListType.POPULAR){
                listType = "app/android/bus/listpopular.php?";
            }else if(busListType == ListType.ALL_VARIANTS){
                listType = "app/android/bus/listvariants.php?id="+iId+"&";
            }else if(busListType == ListType.OTHER_VARIANTS){
                listType = "app/android/bus/listothervariants.php?id="+iId+"&";
            }else if(busListType == ListType.SINGLE){
                listType = "app/android/bus/listsingle.php?id="+iId+"&";
            }else if(busListType == ListType.ALL_USED){
                listType = "app/android/bus/listallused.php?";
            }else if(busListType == ListType.ALL_USED_BY_BRAND){
                listType = "app/android/bus/listallused.php?bid="+iId+"&";
            }else if(busListType == ListType.MY_USED){
                listType = "app/android/bus/listmyused.php?id="+iId+"&";
            }

            JSONArray jArray = DatabaseUtil.getListData(page, totalItemsCount, listType);
            for(int i=0;i<jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                if (json_data != null) {
                    // Starts each item from a fresh Parcel from Parcel.obtain(), and the setters
                    // below fill its fields.
                    BusListItem busListData = new BusListItem(Parcel.obtain());
                    busListData.setBusBrand(json_data.getString("bus_brand"));
                    busListData.setBusModel(json_data.getString("bus_model"));
                    busListData.setBusDetailId(json_data.getString("bus_detail_id"));
                    busListData.setBusVariant(json_data.getString("bus_variant"));
                    busListData.setDisplacementCc(json_data.getString("displacement_cc"));
                    busListData.setFuelEfficiencyOverallKmpl(json_data.getString("fuel_type"));
                    busListData.setNoOfGears(json_data.getString("no_of_gears"));
                    busListData.setBusType(json_data.getString("bus_type"));
                    busListData.setGalleryImage(json_data.getString("gallery_image"));
                    busListData.setCityId(json_data.getInt("city_id"));
                    busListData.setCity(json_data.getString("city"));
                    // ALL_USED, ALL_USED_BY_BRAND and MY_USED read the used-listing keys. Every
                    // other type sets usedBusId to "0" and reads only showroom_price, and this
                    // method sets none of the used-listing fields for them.
                    if(busListType != ListType.ALL_USED && busListType != ListType.ALL_USED_BY_BRAND && busListType != ListType.MY_USED){
                        busListData.setUsedBusId("0");
                        busListData.setShowroomPrice(json_data.getString("showroom_price"));
                    }else{
                        busListData.setUsedBusId(json_data.getString("used_bus_id"));
                        busListData.setKmsDriven(json_data.getString("kms_driven"));
                        busListData.setRegisteredAt(json_data.getString("registered_at"));
                        busListData.setNoOfOwner(json_data.getString("no_of_owner"));
                        busListData.setVehicleColor(json_data.getString("color"));
                        busListData.setRegistrationYear(json_data.getString("registration_year"));
                        busListData.setTaxStatus(json_data.getString("tax_status"));
                        busListData.setExpectedPrice(json_data.getString("expected_price"));
                        busListData.setNegotiablePrice(json_data.getInt("negotiable_price"));
                        busListData.setInsuranceAvailable(json_data.getInt("insurance_available"));
                        busListData.setDescription(json_data.getString("description"));
                    }
                    // Visit count and the five ratings are read for every list type, so a response
                    // object lacking any of these keys stops parsing at that entry.
                    busListData.setNoOfVisit(json_data.getLong("no_of_visit"));
                    busListData.setRating1(json_data.getInt("rating1"));
                    busListData.setRating2(json_data.getInt("rating2"));
                    busListData.setRating3(json_data.getInt("rating3"));
                    busListData.setRating4(json_data.getInt("rating4"));
                    busListData.setRating5(json_data.getInt("rating5"));
                    results.add(busListData);
                }
            }
        }catch(Exception e){
        }
        return results;
    }
}
