/*
 * Holds one bike listing, new or used, as plain fields with getters and setters, and carries it
 * between Android components through Parcelable. writeToParcel writes all thirty fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two must change together. BikeDatabaseUtil builds instances from an empty parcel and then
 * fills them through setters, and CustomBikeListAdapter reads them to render list rows.
 */
package com.dratevo.include.bike;

import android.os.Parcel;
import android.os.Parcelable;

public class BikeListItem implements Parcelable {
	/**
	 * Spec values are kept as strings exactly as the server sends them; the adapter adds units
	 * such as CC, Kmpl and Gears when it displays them.
	 */
	private String bikeBrand;
	private String bikeModel;
	private String bikeDetailId;
	private String bikeVariant;
	private String displacementCc;
	private String transmissionType;
	private String fuelEfficiencyOverallKmpl;
	private String noOfGears;
	private String bikeType;
	/**
	 * BikeDatabaseUtil sets this only for list types other than the used-bike ones; used-bike
	 * items leave it unset.
	 */
	private String showroomPrice;
	private String galleryImage;
	/**
	 * Set to "0" for new-bike items and to the server's used-bike id for used ones.
	 */
	private String usedBikeId;
	private int cityId;
	private String city;
	/**
	 * The fields from kmsDriven through description are filled only for used-bike list types.
	 */
	private String kmsDriven;
	private String registeredAt;
	private String noOfOwner;
	private String vehicleColor;
	private String registrationYear;
	private String taxStatus;
	private String expectedPrice;
	/**
	 * Kept as the integer the server sends, read with getInt, as is insuranceAvailable.
	 */
	private int negotiablePrice;
	private int insuranceAvailable;
	private String description;
	/**
	 * Boxed Long, unlike the other numeric fields, so it can hold null until it is set.
	 */
	private Long noOfVisit;
	/**
	 * Five separate integer ratings, each read from its own JSON key; nothing in this class
	 * combines them.
	 */
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private int rating5;
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, with readInt and readLong at
	 * the same places as writeInt and writeLong. Reordering either side shifts every later value,
	 * so a string would be read where an int was written and all following fields would be
	 * misread. BikeDatabaseUtil passes an empty parcel here and then sets the real values through
	 * setters.
	 */
	public BikeListItem(Parcel in) {
		bikeBrand = in.readString();
		bikeModel = in.readString();
		bikeDetailId = in.readString();
		bikeVariant = in.readString();
		displacementCc = in.readString();
		transmissionType = in.readString();
		fuelEfficiencyOverallKmpl = in.readString();
		noOfGears = in.readString();
		bikeType = in.readString();
		showroomPrice = in.readString();
		galleryImage = in.readString();
		usedBikeId = in.readString();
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
	
	
	public String getBikeBrand() {
		return bikeBrand;
	}
	
	public void setBikeBrand(String bikeBrand) {
		this.bikeBrand = bikeBrand;
	}
	
	public String getBikeModel() {
		return bikeModel;
	}
	
	public void setBikeModel(String bikeModel) {
		this.bikeModel = bikeModel;
	}
	
	public String getBikeDetailId() {
		return bikeDetailId;
	}
	
	public void setBikeDetailId(String bikeDetailId) {
		this.bikeDetailId = bikeDetailId;
	}
	
	public String getBikeVariant() {
		return bikeVariant;
	}
	
	public void setBikeVariant(String bikeVariant) {
		this.bikeVariant = bikeVariant;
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
	
	public String getBikeType() {
		return bikeType;
	}
	
	public void setBikeType(String bikeType) {
		this.bikeType = bikeType;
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

	public String getUsedBikeId() {
		return usedBikeId;
	}

	public void setUsedBikeId(String usedBikeId) {
		this.usedBikeId = usedBikeId;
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
	 * Required by the Parcelable contract: the framework reads this static field to rebuild single
	 * items and arrays of items when unparcelling.
	 */
	public static final Parcelable.Creator<BikeListItem> CREATOR = new Creator<BikeListItem>() {
		@Override
		public BikeListItem[] newArray(int size) {
			return new BikeListItem[size];
		}
		
		@Override
		public BikeListItem createFromParcel(Parcel in) {
			return new BikeListItem(in);
		}
	};
		
	/**
	 * 0 means the parcelled contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags are ignored. writeString also records null strings, so unset fields such as
	 * showroomPrice on used items come back as null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(bikeBrand);
		out.writeString(bikeModel);
		out.writeString(bikeDetailId);
		out.writeString(bikeVariant);
		out.writeString(displacementCc);
		out.writeString(transmissionType);
		out.writeString(fuelEfficiencyOverallKmpl);
		out.writeString(noOfGears);
		out.writeString(bikeType);
		out.writeString(showroomPrice);
		out.writeString(galleryImage);
		out.writeString(usedBikeId);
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
		// Unboxes noOfVisit, so it must be set before the item is parcelled. The Parcel
		// constructor and BikeDatabaseUtil both always set it.
		out.writeLong(noOfVisit);
		out.writeInt(rating1);
		out.writeInt(rating2);
		out.writeInt(rating3);
		out.writeInt(rating4);
		out.writeInt(rating5);
	}
}
