/*
 * Holds one vehicle listing row and lets it travel between Android components as a Parcelable.
 * Values arrive through setters, for example when the list loader copies a JSON row in, and leave
 * through getters. writeToParcel writes all thirty fields in a fixed order, the Parcel constructor
 * reads them back in the same order, and CREATOR connects that constructor to the framework. Most
 * values, including ids and prices, are kept as the strings received; cityId, negotiablePrice,
 * insuranceAvailable, the five ratings and the visit count are numeric.
 */
package com.dratevo.include.auto;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoListItem implements Parcelable {
	/**
	 * Kept as strings even when numeric, such as ids, prices and displacement, so no parsing or
	 * formatting happens in this class.
	 */
	private String autoBrand, autoModel, autoDetailId, autoVariant, displacementCc, transmissionType, fuelEfficiencyOverallKmpl, noOfGears, autoType, showroomPrice, galleryImage, usedAutoId, city, kmsDriven, registeredAt, noOfOwner, vehicleColor, registrationYear, taxStatus, expectedPrice, description;	
	private int cityId, negotiablePrice, insuranceAvailable, rating1, rating2, rating3, rating4, rating5 ;
	/**
	 * A boxed Long, but the constructor always fills it from readLong, so it is null only if
	 * setNoOfVisit is given null.
	 */
	private Long noOfVisit;
	/**
	 * The plain accessors below do no checks; any value, including null, is stored as given.
	 */
	public String getAutoBrand() {
		return autoBrand;
	}
	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}
	public String getAutoModel() {
		return autoModel;
	}
	public void setAutoModel(String autoModel) {
		this.autoModel = autoModel;
	}
	public String getAutoDetailId() {
		return autoDetailId;
	}
	public void setAutoDetailId(String autoDetailId) {
		this.autoDetailId = autoDetailId;
	}
	public String getAutoVariant() {
		return autoVariant;
	}
	public void setAutoVariant(String autoVariant) {
		this.autoVariant = autoVariant;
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
	public String getAutoType() {
		return autoType;
	}
	public void setAutoType(String autoType) {
		this.autoType = autoType;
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
	public String getUsedAutoId() {
		return usedAutoId;
	}
	public void setUsedAutoId(String usedAutoId) {
		this.usedAutoId = usedAutoId;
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
	 * Parcelable needs this public static field named CREATOR. createFromParcel delegates to the
	 * constructor, and newArray returns an array of the given size whose slots are null.
	 */
	public static final Parcelable.Creator<AutoListItem> CREATOR
	    = new Parcelable.Creator<AutoListItem>() {
	    	
		public AutoListItem createFromParcel(Parcel in) {		
			return new AutoListItem(in);			
		}
		
		public AutoListItem[] newArray(int size) {			
			return new AutoListItem[size];			
		}
		
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
	 * adding, removing or reordering a field on one side but not the other shifts every later
	 * value into the wrong field or type. The list loader also calls this with a freshly obtained
	 * parcel and then overwrites the fields through setters.
	 */
	public AutoListItem(Parcel in) {
		autoBrand = in.readString();
		autoModel = in.readString();
		autoDetailId = in.readString();
		autoVariant = in.readString();
		displacementCc = in.readString();
		transmissionType = in.readString();
		fuelEfficiencyOverallKmpl = in.readString();
		noOfGears = in.readString();
		autoType = in.readString();
		showroomPrice = in.readString();
		galleryImage = in.readString();
		usedAutoId = in.readString();
		// The only int among the leading strings, so its position matters as much as its type.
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
		// readLong yields a primitive, which is boxed into the Long field here.
		noOfVisit = in.readLong();
		rating1 = in.readInt();
		rating2 = in.readInt();
		rating3 = in.readInt();
		rating4 = in.readInt();
		rating5 = in.readInt();
	}
	
	/**
	 * Zero means no file descriptors travel in the parcel, which holds because only strings and
	 * numbers are written.
	 */
	public int describeContents() {
		return 0;		
	}

	/**
	 * Each write mirrors one read in the constructor. For example, the twelfth value is usedAutoId
	 * as a string and the thirteenth is cityId as an int, and both sides must agree on that pair.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(autoBrand);
		out.writeString(autoModel);
		out.writeString(autoDetailId);
		out.writeString(autoVariant);
		out.writeString(displacementCc);
		out.writeString(transmissionType);
		out.writeString(fuelEfficiencyOverallKmpl);
		out.writeString(noOfGears);
		out.writeString(autoType);
		out.writeString(showroomPrice);
		out.writeString(galleryImage);
		out.writeString(usedAutoId);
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
		// Unboxes noOfVisit, so a null passed to setNoOfVisit throws here.
		out.writeLong(noOfVisit);
		out.writeInt(rating1);
		out.writeInt(rating2);
		out.writeInt(rating3);
		out.writeInt(rating4);
		out.writeInt(rating5);
	}
}
