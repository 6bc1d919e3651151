/*
 * Holds one tractor list entry as mutable fields with getters and setters, and flattens it into an
 * Android Parcel so it can be passed between components such as activities. The Parcel constructor
 * and writeToParcel are a matched pair: they read and write the same fields in the same order and
 * with the same primitive types. CREATOR is the hook the framework uses to rebuild single
 * instances and arrays from a Parcel. Because the Parcel constructor is the only one declared,
 * every instance starts from a Parcel and is then adjusted through the setters.
 */
package com.dratevo.include.tractor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable only works if the field order in the Parcel constructor and in writeToParcel stays
 * identical, since a Parcel stores bare values with no field names.
 */
public class TractorListItem implements Parcelable{

    private String tractorBrand;
    private String tractorModel;
    private String tractorDetailId;
    private String tractorVariant;
    private String horsePowerCategory;
    private String transmissionType;
    private String fuelTank;
    private String noOfGears;
    private String showroomPrice;
    private String galleryImage;
    private String usedTractorId;
    /**
     * Written and read with writeInt and readInt at the same slot, between the usedTractorId and
     * city strings; moving it on one side only shifts every later field.
     */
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
     * Kept as an int rather than a boolean and copied through the Parcel unchanged, so whatever
     * code reads it decides which values count as true.
     */
    private int negotiablePrice;
    private int insuranceAvailable;
    private String description;
    /**
     * A boxed Long, but writeToParcel unboxes it through writeLong, so it must hold a value before
     * the item is written; readLong always restores a non-null value.
     */
    private Long noOfVisit;


    /**
     * Five independent int counters, parcelled last in the order 1 to 5; they start at 0 only
     * until the Parcel constructor overwrites them.
     */
    private int rating1;
    private int rating2;
    private int rating3;
    private int rating4;
    private int rating5;

    public String getTractorBrand() {
        return tractorBrand;
    }

    public void setTractorBrand(String tractorBrand) {
        this.tractorBrand = tractorBrand;
    }

    public String getTractorModel() {
        return tractorModel;
    }

    public void setTractorModel(String tractorModel) {
        this.tractorModel = tractorModel;
    }

    public String getTractorDetailId() {
        return tractorDetailId;
    }

    public void setTractorDetailId(String tractorDetailId) {
        this.tractorDetailId = tractorDetailId;
    }

    public String getTractorVariant() {
        return tractorVariant;
    }

    public void setTractorVariant(String tractorVariant) {
        this.tractorVariant = tractorVariant;
    }

    public String getHorsePowerCategory() {
        return horsePowerCategory;
    }

    public void setHorsePowerCategory(String horsePowerCategory) {
        this.horsePowerCategory = horsePowerCategory;
    }

    public String getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(String transmissionType) {
        this.transmissionType = transmissionType;
    }

    public String getFuelTank() {
        return fuelTank;
    }

    public void setFuelTank(String fuelTank) {
        this.fuelTank = fuelTank;
    }

    public String getNoOfGears() {
        return noOfGears;
    }

    public void setNoOfGears(String noOfGears) {
        this.noOfGears = noOfGears;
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

    public String getUsedTractorId() {
        return usedTractorId;
    }

    public void setUsedTractorId(String usedTractorId) {
        this.usedTractorId = usedTractorId;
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
     * Rebuilds an item by reading values in exactly the order writeToParcel wrote them. For
     * example, adding a String field after city means adding one readString here and one
     * writeString at the same position there, or every later field receives the wrong value.
     * String fields that were written as null come back as null.
     */
    public TractorListItem(Parcel in) {
        this.tractorBrand = in.readString();
        this.tractorModel = in.readString();
        this.tractorDetailId = in.readString();
        this.tractorVariant = in.readString();
        this.horsePowerCategory = in.readString();
        this.transmissionType = in.readString();
        this.fuelTank = in.readString();
        this.noOfGears = in.readString();
        this.showroomPrice = in.readString();
        this.galleryImage = in.readString();
        this.usedTractorId = in.readString();
        this.cityId = in.readInt();
        this.city = in.readString();
        this.kmsDriven = in.readString();
        this.registeredAt = in.readString();
        this.noOfOwner = in.readString();
        this.vehicleColor = in.readString();
        this.registrationYear = in.readString();
        this.taxStatus = in.readString();
        this.expectedPrice = in.readString();
        this.negotiablePrice = in.readInt();
        this.insuranceAvailable = in.readInt();
        this.description = in.readString();
        // readLong fills a Long, so after a round trip noOfVisit is never null.
        this.noOfVisit = in.readLong();
        this.rating1 = in.readInt();
        this.rating2 = in.readInt();
        this.rating3 = in.readInt();
        this.rating4 = in.readInt();
        this.rating5 = in.readInt();

    }

    /**
     * Writes every field in the order the Parcel constructor reads them; the flags argument is not
     * used because no field needs special handling.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(tractorBrand);
        out.writeString(tractorModel);
        out.writeString(tractorDetailId);
        out.writeString(tractorVariant);
        out.writeString(horsePowerCategory);
        out.writeString(transmissionType);
        out.writeString(fuelTank);
        out.writeString(noOfGears);
        out.writeString(showroomPrice);
        out.writeString(galleryImage);
        out.writeString(usedTractorId);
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
        out.writeLong(noOfVisit);
        out.writeInt(rating1);
        out.writeInt(rating2);
        out.writeInt(rating3);
        out.writeInt(rating4);
        out.writeInt(rating5);
    }

    /**
     * The framework finds this field by its name CREATOR, so it must stay public, static and named
     * exactly that; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<TractorListItem> CREATOR
            = new Parcelable.Creator<TractorListItem>() {
        @Override
        public TractorListItem createFromParcel(Parcel in) {
            return new TractorListItem(in);
        }

        // Returns an array whose slots are all null; the framework fills them one by one through
        // createFromParcel.
        @Override
        public TractorListItem[] newArray(int size) {
            return new TractorListItem[size];
        }
    };

    /**
     * Returning 0 declares that the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
