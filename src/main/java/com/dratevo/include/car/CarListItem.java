/*
 * Models one car listing as a bundle of display strings plus a few int and Long values, covering
 * both new-car catalogue details and used-car sale details. Instances cross Android component
 * boundaries through Parcelable: writeToParcel flattens every field in a fixed order, and the
 * Parcel constructor, called from CREATOR, reads them back in that same order. Parcel carries no
 * field names, so the two methods together define the wire format. The list adapters read the
 * getters to fill list rows.
 */
package com.dratevo.include.car;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only declared constructor takes a Parcel, so Java supplies no no-argument constructor and
 * every instance is built by reading a Parcel.
 */
public class CarListItem implements Parcelable{
    /**
     * New-car fields are kept as the text they were set with; prices are formatted for display
     * only in the adapters, through Utils.formatPrice.
     */
    private String carBrand;
    private String carModel;
    private String carDetailId;
    private String carVariant;
    private String displacementCc;
    private String transmissionType;
    private String mileageCertified;
    private String driveTrain;
    private String carType;
    private String fuelType;
    /**
     * CustomCarListAdapter passes each price to Utils.isNullOrBlankWithEmptyChar with "0". When
     * the on-road price fails that check it shows the showroom price instead.
     */
    private String showroomPrice;
    private String onRoadPrice;
    /**
     * Holds only a file name: the adapters append it to an image base URL and load a placeholder
     * image when it is null or blank.
     */
    private String galleryImage;

    //Used car
    private String usedCarId;
    /**
     * Primitive, so it is 0 until set or read from a Parcel.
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
     * Int flags: CustomCarUsedListAdapter treats exactly 1 as yes and any other value, 0 included,
     * as no.
     */
    private int negotiablePrice;
    private int insuranceAvailable;
    private String description;
    /**
     * Boxed, so it is null until set; writeToParcel unboxes it.
     */
    private Long noOfVisit;
    /**
     * The five ratings are stored and parceled, but neither adapter reads them.
     */
    private int rating1;
    private int rating2;
    private int rating3;
    private int rating4;
    private int rating5;

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarDetailId() {
        return carDetailId;
    }

    public void setCarDetailId(String carDetailId) {
        this.carDetailId = carDetailId;
    }

    public String getCarVariant() {
        return carVariant;
    }

    public void setCarVariant(String carVariant) {
        this.carVariant = carVariant;
    }

    public String getDisplacementCc() {
        return displacementCc;
    }

    public void setDisplacementCc(String displacementCc) {
        this.displacementCc = displacementCc;
    }

    public String getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(String transmissionType) {
        this.transmissionType = transmissionType;
    }

    public String getMileageCertified() {
        return mileageCertified;
    }

    public void setMileageCertified(String mileageCertified) {
        this.mileageCertified = mileageCertified;
    }

    public String getDriveTrain() {
        return driveTrain;
    }

    public void setDriveTrain(String driveTrain) {
        this.driveTrain = driveTrain;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getShowroomPrice() {
        return showroomPrice;
    }

    public void setShowroomPrice(String showroomPrice) {
        this.showroomPrice = showroomPrice;
    }

    public String getOnRoadPrice() {
        return onRoadPrice;
    }

    public void setOnRoadPrice(String onRoadPrice) {
        this.onRoadPrice = onRoadPrice;
    }

    public String getGalleryImage() {
        return galleryImage;
    }

    public void setGalleryImage(String galleryImage) {
        this.galleryImage = galleryImage;
    }

    public String getUsedCarId() { return usedCarId; }

    public void setUsedCarId(String usedCarId) { this.usedCarId = usedCarId; }

    public int getCityId() { return cityId; }

    public void setCityId(int cityId) { this.cityId = cityId; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getKmsDriven() { return kmsDriven; }

    public void setKmsDriven(String kmsDriven) { this.kmsDriven = kmsDriven;}

    public String getRegisteredAt() { return registeredAt; }

    public void setRegisteredAt(String registeredAt) { this.registeredAt = registeredAt; }

    public String getNoOfOwner() { return noOfOwner; }

    public void setNoOfOwner(String noOfOwner) { this.noOfOwner = noOfOwner;}

    public String getVehicleColor() { return vehicleColor; }

    public void setVehicleColor(String vehicleColor) { this.vehicleColor = vehicleColor;}

    public String getRegistrationYear() { return registrationYear; }

    public void setRegistrationYear(String registrationYear) { this.registrationYear = registrationYear;}

    public String getTaxStatus() { return taxStatus; }

    public void setTaxStatus(String taxStatus) { this.taxStatus = taxStatus;}

    public String getExpectedPrice() { return expectedPrice; }

    public void setExpectedPrice(String expectedPrice) { this.expectedPrice = expectedPrice;}

    public int getNegotiablePrice() { return negotiablePrice; }

    public void setNegotiablePrice(int negotiablePrice) { this.negotiablePrice = negotiablePrice;}

    public int getInsuranceAvailable() { return insuranceAvailable; }

    public void setInsuranceAvailable(int insuranceAvailable) { this.insuranceAvailable = insuranceAvailable;}

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description;}

    /**
     * Returns null only if the value was never set. After unparceling it is never null, because
     * readLong yields a primitive that is then boxed.
     */
    public Long getNoOfVisit() { return noOfVisit; }

    public void setNoOfVisit(Long noOfVisit) { this.noOfVisit = noOfVisit;}

    public int getRating1() { return rating1; }

    public void setRating1(int rating1) { this.rating1 = rating1;}

    public int getRating2() { return rating2; }

    public void setRating2(int rating2) { this.rating2 = rating2;}

    public int getRating3() { return rating3;}

    public void setRating3(int rating3) { this.rating3 = rating3;}

    public int getRating4() { return rating4; }

    public void setRating4(int rating4) { this.rating4 = rating4;}

    public int getRating5() { return rating5;}

    public void setRating5(int rating5) { this.rating5 = rating5;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(carBrand);
        out.writeString(carModel);
        out.writeString(carDetailId);
        out.writeString(carVariant);
        out.writeString(displacementCc);
        out.writeString(transmissionType);
        out.writeString(mileageCertified);
        out.writeString(driveTrain);
        out.writeString(carType);
        out.writeString(fuelType);
        out.writeString(showroomPrice);
        out.writeString(onRoadPrice);
        out.writeString(galleryImage);

        // The used-car block starts with the 14th value, after the 13 new-car strings, and the
        // constructor reads it at the same point.
        out.writeString(usedCarId);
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
        // writeLong takes a primitive, so noOfVisit must be non-null here or unboxing throws a
        // NullPointerException.
        out.writeLong(noOfVisit);
        out.writeInt(rating1);
        out.writeInt(rating2);
        out.writeInt(rating3);
        out.writeInt(rating4);
        out.writeInt(rating5);
    }

    /**
     * Parcelable requires this public static field. Android finds it by name to rebuild items with
     * createFromParcel, and to allocate typed arrays with newArray.
     */
    public static final Parcelable.Creator<CarListItem> CREATOR
            = new Parcelable.Creator<CarListItem>() {
        public CarListItem createFromParcel(Parcel in) {
            return new CarListItem(in);
        }

        public CarListItem[] newArray(int size) {
            return new CarListItem[size];
        }
    };

    /**
     * Reads each field in exactly the order and type writeToParcel wrote it: strings with
     * readString, ints with readInt, and the Long with readLong.
     */
    public CarListItem(Parcel in) {
        carBrand = in.readString();
        carModel = in.readString();
        carDetailId = in.readString();
        carVariant = in.readString();
        displacementCc = in.readString();
        transmissionType = in.readString();
        mileageCertified = in.readString();
        driveTrain = in.readString();
        carType = in.readString();
        fuelType = in.readString();
        showroomPrice = in.readString();
        onRoadPrice = in.readString();
        galleryImage = in.readString();

        usedCarId = in.readString();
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
        noOfVisit = in.readLong();
        rating1 = in.readInt();
        rating2 = in.readInt();
        rating3 = in.readInt();
        rating4 = in.readInt();
        rating5 = in.readInt();
    }
}
