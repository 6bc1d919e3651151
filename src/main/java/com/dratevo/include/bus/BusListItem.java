/*
 * Holds one bus listing, new or used, as plain fields with getters and setters. It implements
 * Parcelable so an item can travel inside an Intent or Bundle. BusDatabaseUtil builds items by
 * passing a fresh Parcel to the constructor and then calling the setters, while CREATOR rebuilds
 * items from a Parcel that writeToParcel filled. The constructor and writeToParcel must handle the
 * same fields in the same order and with the same types. After the first mismatch, every later
 * value is read into the wrong field.
 */
package com.dratevo.include.bus;

import android.os.Parcel;
import android.os.Parcelable;

public class BusListItem implements Parcelable{

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BusDatabaseUtil fills busBrand through city for every list type, but it sets showroomPrice
     * only for the non-used list types.
     */
    private String busBrand;
    private String busModel;
    private String busDetailId;
    private String busVariant;
    private String displacementCc;
    private String fuelEfficiencyOverallKmpl;
    private String noOfGears;
    private String busType;
    private String showroomPrice;
    private String galleryImage;
    private int cityId;
    private String city;

    /**
     * Set from JSON only for the used-listing list types. For the other types usedBusId holds "0",
     * and the remaining fields keep whatever the constructor gave them.
     */
    private String usedBusId;
    private String kmsDriven;
    private String registeredAt;
    private String noOfOwner;
    private String vehicleColor;
    private String registrationYear;
    private String taxStatus;
    private String expectedPrice;
    /**
     * Int flags taken from the JSON keys negotiable_price and insurance_available.
     */
    private int negotiablePrice;
    private int insuranceAvailable;
    private String description;
    /**
     * A boxed Long, unlike the other numbers. writeToParcel unboxes it, so it must be set to a
     * non-null value before the item is written.
     */
    private Long noOfVisit;
    private int rating1;
    private int rating2;
    private int rating3;
    private int rating4;
    private int rating5;

    public String getBusBrand() {
        return busBrand;
    }

    public void setBusBrand(String busBrand) {
        this.busBrand = busBrand;
    }

    public String getBusModel() {
        return busModel;
    }

    public void setBusModel(String busModel) {
        this.busModel = busModel;
    }

    public String getBusDetailId() {
        return busDetailId;
    }

    public void setBusDetailId(String busDetailId) {
        this.busDetailId = busDetailId;
    }

    public String getBusVariant() {
        return busVariant;
    }

    public void setBusVariant(String busVariant) {
        this.busVariant = busVariant;
    }

    public String getDisplacementCc() {
        return displacementCc;
    }

    public void setDisplacementCc(String displacementCc) {
        this.displacementCc = displacementCc;
    }

    public String getFuelEfficiencyOverallKmpl() {
        return fuelEfficiencyOverallKmpl;
    }

    public void setFuelEfficiencyOverallKmpl(String fuelEfficiencyOverallKmpl) {
        this.fuelEfficiencyOverallKmpl = fuelEfficiencyOverallKmpl;
    }

    public String getNoOfGears() {
        return noOfGears;
    }

    public void setNoOfGears(String noOfGears) {
        this.noOfGears = noOfGears;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getShowroomPrice() {
        return showroomPrice;
    }

    public void setShowroomPrice(String showroomPrice) {
        this.showroomPrice = showroomPrice;
    }

    public String getGalleryImage() {
        return galleryImage;
    }

    public void setGalleryImage(String galleryImage) {
        this.galleryImage = galleryImage;
    }

    public String getUsedBusId() {
        return usedBusId;
    }

    public void setUsedBusId(String usedBusId) {
        this.usedBusId = usedBusId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKmsDriven() {
        return kmsDriven;
    }

    public void setKmsDriven(String kmsDriven) {
        this.kmsDriven = kmsDriven;
    }

    public String getRegisteredAt() {
        return registeredAt;
    }

    public void setRegisteredAt(String registeredAt) {
        this.registeredAt = registeredAt;
    }

    public String getNoOfOwner() {
        return noOfOwner;
    }

    public void setNoOfOwner(String noOfOwner) {
        this.noOfOwner = noOfOwner;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getRegistrationYear() {
        return registrationYear;
    }

    public void setRegistrationYear(String registrationYear) {
        this.registrationYear = registrationYear;
    }

    public String getTaxStatus() {
        return taxStatus;
    }

    public void setTaxStatus(String taxStatus) {
        this.taxStatus = taxStatus;
    }

    public String getExpectedPrice() {
        return expectedPrice;
    }

    public void setExpectedPrice(String expectedPrice) {
        this.expectedPrice = expectedPrice;
    }

    public int getNegotiablePrice() {
        return negotiablePrice;
    }

    public void setNegotiablePrice(int negotiablePrice) {
        this.negotiablePrice = negotiablePrice;
    }

    public int getInsuranceAvailable() {
        return insuranceAvailable;
    }

    public void setInsuranceAvailable(int insuranceAvailable) {
        this.insuranceAvailable = insuranceAvailable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getNoOfVisit() {
        return noOfVisit;
    }

    public void setNoOfVisit(Long noOfVisit) {
        this.noOfVisit = noOfVisit;
    }

    public int getRating1() {
        return rating1;
    }

    public void setRating1(int rating1) {
        this.rating1 = rating1;
    }

    public int getRating2() {
        return rating2;
    }

    public void setRating2(int rating2) {
        this.rating2 = rating2;
    }

    public int getRating3() {
        return rating3;
    }

    public void setRating3(int rating3) {
        this.rating3 = rating3;
    }

    public int getRating4() {
        return rating4;
    }

    public void setRating4(int rating4) {
        this.rating4 = rating4;
    }

    public int getRating5() {
        return rating5;
    }

    public void setRating5(int rating5) {
        this.rating5 = rating5;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, which differs from the
     * declaration order: usedBusId comes right after galleryImage, ahead of cityId and city. A new
     * field needs its read and its write inserted at the same position in both methods.
     */
    public BusListItem(Parcel in) {
        busBrand = in.readString();
        busModel = in.readString();
        busDetailId = in.readString();
        busVariant = in.readString();
        displacementCc = in.readString();
        fuelEfficiencyOverallKmpl = in.readString();
        noOfGears = in.readString();
        busType = in.readString();
        showroomPrice = in.readString();
        galleryImage = in.readString();
        usedBusId = in.readString();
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
        // readLong returns a primitive that is boxed into noOfVisit, so an item rebuilt from a
        // Parcel always has a non-null visit count.
        noOfVisit = in.readLong();
        rating1 = in.readInt();
        rating2 = in.readInt();
        rating3 = in.readInt();
        rating4 = in.readInt();
        rating5 = in.readInt();
    }

    /**
     * flags is not consulted, and every field is written each time. Text fields use writeString,
     * which accepts null strings, and numbers use writeInt or writeLong.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(busBrand);
        out.writeString(busModel);
        out.writeString(busDetailId);
        out.writeString(busVariant);
        out.writeString(displacementCc);
        out.writeString(fuelEfficiencyOverallKmpl);
        out.writeString(noOfGears);
        out.writeString(busType);
        out.writeString(showroomPrice);
        out.writeString(galleryImage);
        out.writeString(usedBusId);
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
        // Unboxes noOfVisit, so this line throws NullPointerException if the field was never set.
        out.writeLong(noOfVisit);
        out.writeInt(rating1);
        out.writeInt(rating2);
        out.writeInt(rating3);
        out.writeInt(rating4);
        out.writeInt(rating5);
    }

    /**
     * Parcelable requires this public static CREATOR field. The system calls createFromParcel to
     * rebuild an item through the Parcel constructor, and newArray to allocate arrays of items.
     */
    public static final Parcelable.Creator<BusListItem> CREATOR
            = new Parcelable.Creator<BusListItem>() {
        public BusListItem createFromParcel(Parcel in) {
            return new BusListItem(in);
        }

        public BusListItem[] newArray(int size) {
            return new BusListItem[size];
        }
    };
}
