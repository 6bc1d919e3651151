/*
 * Holds one truck listing, covering both showroom entries and used-truck sale entries, as plain
 * fields with getters and setters. TruckDatabaseUtil fills it from JSON. It implements Parcelable
 * so it can pass between Android components: writeToParcel writes every field in a fixed order,
 * and the Parcel constructor reads them back in that same order. The framework reaches that
 * constructor through the CREATOR field.
 */
package com.dratevo.include.truck;

import android.os.Parcel;
import android.os.Parcelable;

public class TruckListItem implements Parcelable {

    private String truckBrand;
    private String truckModel;
    private String truckDetailId;
    private String truckVariant;
    private String displacementCc;
    private String transmissionType;
    private String fuelType;
    private String noOfGears;
    private String truckType;
    private String showroomPrice;
    private String galleryImage;
    /**
     * TruckDatabaseUtil sets this to "0" for showroom listings, and to the server's used_truck_id
     * for used-truck listings.
     */
    private String usedTruckId;
    private int cityId;
    private String city;
    private String kmsDriven;
    private String registeredAt;
    private String noOfOwner;
    private String vehicleColor;
    private String registrationYear;
    private String taxStatus;
    private String expectedPrice;
    /**
     * This field and insuranceAvailable are stored as ints exactly as read with getInt from the
     * JSON, and no range is enforced here.
     */
    private int negotiablePrice;
    private int insuranceAvailable;
    private String description;

    /**
     * Boxed Long, unlike the other numeric fields, so it can hold null when set through the
     * setter; the Parcel constructor always gives it a value.
     */
    private Long noOfVisit;
    private int rating1;
    private int rating2;
    private int rating3;
    private int rating4;
    private int rating5;

    public String getTruckBrand() {
        return this.truckBrand;
    }

    public void setTruckBrand(String iValue) {
        this.truckBrand = iValue;
    }

    public String getTruckModel() {
        return this.truckModel;
    }

    public void setTruckModel(String iValue) {
        this.truckModel = iValue;
    }

    public String getTruckDetailId() {
        return this.truckDetailId;
    }

    public void setTruckDetailId(String iValue) {
        this.truckDetailId = iValue;
    }

    public String getTruckVariant() {
        return this.truckVariant;
    }

    public void setTruckVariant(String iValue) {
        this.truckVariant = iValue;
    }

    public String getDisplacementCc() {
        return this.displacementCc;
    }

    public void setDisplacementCc(String iValue) {
        this.displacementCc = iValue;
    }

    public String getTransmissionType() {
        return this.transmissionType;
    }

    public void setTransmissionType(String iValue) {
        this.transmissionType = iValue;
    }

    public String getFuelType() {
        return this.fuelType;
    }

    public void setFuelType(String iValue) {
        this.fuelType = iValue;
    }

    public String getNoOfGears() {
        return this.noOfGears;
    }

    public void setNoOfGears(String iValue) {
        this.noOfGears = iValue;
    }

    public String getTruckType() {
        return this.truckType;
    }

    public void setTruckType(String iValue) {
        this.truckType = iValue;
    }

    public String getShowroomPrice() {
        return this.showroomPrice;
    }

    public void setShowroomPrice(String iValue) {
        this.showroomPrice = iValue;
    }

    public String getGalleryImage() {
        return this.galleryImage;
    }

    public void setGalleryImage(String iValue) {
        this.galleryImage = iValue;
    }

    public String getUsedTruckId() {
        return this.usedTruckId;
    }

    /**
     * No check on the value; callers compare against "0" to tell showroom entries from used ones.
     */
    public void setUsedTruckId(String iValue) {
        this.usedTruckId = iValue;
    }

    public int getCityId() {
        return this.cityId;
    }

    public void setCityId(int iValue) {
        this.cityId = iValue;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String iValue) {
        this.city = iValue;
    }

    public String getKmsDriven() {
        return this.kmsDriven;
    }

    public void setKmsDriven(String iValue) {
        this.kmsDriven = iValue;
    }

    public String getRegisteredAt() {
        return this.registeredAt;
    }

    public void setRegisteredAt(String iValue) {
        this.registeredAt = iValue;
    }

    public String getNoOfOwner() {
        return this.noOfOwner;
    }

    public void setNoOfOwner(String iValue) {
        this.noOfOwner = iValue;
    }

    public String getVehicleColor() {
        return this.vehicleColor;
    }

    public void setVehicleColor(String iValue) {
        this.vehicleColor = iValue;
    }

    public String getRegistrationYear() {
        return this.registrationYear;
    }

    public void setRegistrationYear(String iValue) {
        this.registrationYear = iValue;
    }

    public String getTaxStatus() {
        return this.taxStatus;
    }

    public void setTaxStatus(String iValue) {
        this.taxStatus = iValue;
    }

    public String getExpectedPrice() {
        return this.expectedPrice;
    }

    public void setExpectedPrice(String iValue) {
        this.expectedPrice = iValue;
    }

    public int getNegotiablePrice() {
        return this.negotiablePrice;
    }

    public void setNegotiablePrice(int iValue) {
        this.negotiablePrice = iValue;
    }

    public int getInsuranceAvailable() {
        return this.insuranceAvailable;
    }

    public void setInsuranceAvailable(int iValue) {
        this.insuranceAvailable = iValue;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String iValue) {
        this.description = iValue;
    }

    public Long getNoOfVisit() {
        return this.noOfVisit;
    }

    /**
     * Accepts null, but a null value makes writeToParcel fail when it unboxes the field.
     */
    public void setNoOfVisit(Long iValue) {
        this.noOfVisit = iValue;
    }

    public int getRating1() {
        return this.rating1;
    }

    public void setRating1(int iValue) {
        this.rating1 = iValue;
    }

    public int getRating2() {
        return this.rating2;
    }

    public void setRating2(int iValue) {
        this.rating2 = iValue;
    }

    public int getRating3() {
        return this.rating3;
    }

    public void setRating3(int iValue) {
        this.rating3 = iValue;
    }

    public int getRating4() {
        return this.rating4;
    }

    public void setRating4(int iValue) {
        this.rating4 = iValue;
    }

    public int getRating5() {
        return this.rating5;
    }

    public void setRating5(int iValue) {
        this.rating5 = iValue;
    }

    /**
     * The read order must mirror writeToParcel exactly, because a Parcel has no field names.
     * Adding, removing or reordering a field on one side only shifts every later value into the
     * wrong field. TruckDatabaseUtil also calls this with a freshly obtained Parcel and then sets
     * the fields through the setters.
     */
    public TruckListItem(Parcel in) {
        truckBrand = in.readString();
        truckModel = in.readString();
        truckDetailId = in.readString();
        truckVariant = in.readString();
        displacementCc = in.readString();
        transmissionType = in.readString();
        fuelType = in.readString();
        noOfGears = in.readString();
        truckType = in.readString();
        showroomPrice = in.readString();
        galleryImage = in.readString();
        usedTruckId = in.readString();
        cityId = in.readInt();
        city = in.readString();
        kmsDriven = in.readString();
        registeredAt = in.readString();
        noOfOwner = in.readString();
        vehicleColor = in.readString();
        registrationYear = in.readString();
        taxStatus = in.readString();
        expectedPrice = in.readString();
        negotiablePrice = in.readInt();
        insuranceAvailable = in.readInt();
        description = in.readString();
        // readLong returns a primitive, which is autoboxed into the Long field.
        noOfVisit = in.readLong();
        rating1 = in.readInt();
        rating2 = in.readInt();
        rating3 = in.readInt();
        rating4 = in.readInt();
        rating5 = in.readInt();
    }

    /**
     * Writes the fields in the same sequence the Parcel constructor reads them: strings with
     * writeString, ints with writeInt, and the visit count with writeLong. Any new field needs a
     * matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(truckBrand);
        out.writeString(truckModel);
        out.writeString(truckDetailId);
        out.writeString(truckVariant);
        out.writeString(displacementCc);
        out.writeString(transmissionType);
        out.writeString(fuelType);
        out.writeString(noOfGears);
        out.writeString(truckType);
        out.writeString(showroomPrice);
        out.writeString(galleryImage);
        out.writeString(usedTruckId);
        out.writeInt(cityId);
        out.writeString(city);
        out.writeString(kmsDriven);
        out.writeString(registeredAt);
        out.writeString(noOfOwner);
        out.writeString(vehicleColor);
        out.writeString(registrationYear);
        out.writeString(taxStatus);
        out.writeString(expectedPrice);
        out.writeInt(negotiablePrice);
        out.writeInt(insuranceAvailable);
        out.writeString(description);
        // writeLong takes a primitive, so noOfVisit is unboxed here and must not be null.
        out.writeLong(noOfVisit);
        out.writeInt(rating1);
        out.writeInt(rating2);
        out.writeInt(rating3);
        out.writeInt(rating4);
        out.writeInt(rating5);
    }

    /**
     * Returns 0 because the item holds only strings and numbers, with no file descriptors or other
     * special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android looks up this public static field by the name CREATOR to rebuild items from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<TruckListItem> CREATOR
            = new Parcelable.Creator<TruckListItem>() {
        public TruckListItem createFromParcel(Parcel in) {
            return new TruckListItem(in);
        }

        // Called when unparcelling arrays; it returns an array of the requested size with every
        // slot null, which the framework then fills.
        public TruckListItem[] newArray(int size) {
            return new TruckListItem[size];
        }
    };
}
