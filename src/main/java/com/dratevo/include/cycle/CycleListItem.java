package com.dratevo.include.cycle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model for one cycle listing. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
public class CycleListItem implements Parcelable {

	private String cycleBrand;
	private String cycleModel;
	private String cycleDetailId;
	private String cycleVariant;
	private String cycleFor;
	private String speed;
	
	private String bbSet;
	private String noOfGears;
	private String cycleType;
	private String showroomPrice;
	private String galleryImage;
	
	private String usedCycleId;
	/**
	 * Numeric id kept beside the city name. Both are written to the parcel separately.
	 */
	private int cityId;
	private String city;
	private String noOfOwner;
	private String vehicleColor;
	private String purchaseYear;
	private String expectedPrice; 
	private int negotiablePrice;
	private String description;
	/**
	 * Boxed Long, unlike the int fields. writeToParcel unboxes it, so it must be set before the
	 * object is parcelled.
	 */
	private Long noOfVisit;
	
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private int rating5;

	/**
	 * @return the cycleBrand
	 */
	public String getCycleBrand() {
		return cycleBrand;
	}

	/**
	 * @param cycleBrand the cycleBrand to set
	 */
	public void setCycleBrand(String cycleBrand) {
		this.cycleBrand = cycleBrand;
	}

	/**
	 * @return the cycleModel
	 */
	public String getCycleModel() {
		return cycleModel;
	}

	/**
	 * @param cycleModel the cycleModel to set
	 */
	public void setCycleModel(String cycleModel) {
		this.cycleModel = cycleModel;
	}

	/**
	 * @return the cycleDetailId
	 */
	public String getCycleDetailId() {
		return cycleDetailId;
	}

	/**
	 * @param cycleDetailId the cycleDetailId to set
	 */
	public void setCycleDetailId(String cycleDetailId) {
		this.cycleDetailId = cycleDetailId;
	}

	/**
	 * @return the cycleVariant
	 */
	public String getCycleVariant() {
		return cycleVariant;
	}

	/**
	 * @param cycleVariant the cycleVariant to set
	 */
	public void setCycleVariant(String cycleVariant) {
		this.cycleVariant = cycleVariant;
	}

	/**
	 * @return the cycleFor
	 */
	public String getCycleFor() {
		return cycleFor;
	}

	/**
	 * @param cycleFor the cycleFor to set
	 */
	public void setCycleFor(String cycleFor) {
		this.cycleFor = cycleFor;
	}

	/**
	 * @return the speed
	 */
	public String getSpeed() {
		return speed;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	/**
	 * @return the bbSet
	 */
	public String getBbSet() {
		return bbSet;
	}

	/**
	 * @param bbSet the bbSet to set
	 */
	public void setBbSet(String bbSet) {
		this.bbSet = bbSet;
	}

	/**
	 * @return the noOfGears
	 */
	public String getNoOfGears() {
		return noOfGears;
	}

	/**
	 * @param noOfGears the noOfGears to set
	 */
	public void setNoOfGears(String noOfGears) {
		this.noOfGears = noOfGears;
	}

	/**
	 * @return the cycleType
	 */
	public String getCycleType() {
		return cycleType;
	}

	/**
	 * @param cycleType the cycleType to set
	 */
	public void setCycleType(String cycleType) {
		this.cycleType = cycleType;
	}

	/**
	 * @return the showroomPrice
	 */
	public String getShowroomPrice() {
		return showroomPrice;
	}

	/**
	 * @param showroomPrice the showroomPrice to set
	 */
	public void setShowroomPrice(String showroomPrice) {
		this.showroomPrice = showroomPrice;
	}

	/**
	 * @return the galleryImage
	 */
	public String getGalleryImage() {
		return galleryImage;
	}

	/**
	 * @param galleryImage the galleryImage to set
	 */
	public void setGalleryImage(String galleryImage) {
		this.galleryImage = galleryImage;
	}

	/**
	 * @return the usedCycleId
	 */
	public String getUsedCycleId() {
		return usedCycleId;
	}

	/**
	 * @param usedCycleId the usedCycleId to set
	 */
	public void setUsedCycleId(String usedCycleId) {
		this.usedCycleId = usedCycleId;
	}

	/**
	 * @return the cityId
	 */
	public int getCityId() {
		return cityId;
	}

	/**
	 * @param cityId the cityId to set
	 */
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the noOfOwner
	 */
	public String getNoOfOwner() {
		return noOfOwner;
	}

	/**
	 * @param noOfOwner the noOfOwner to set
	 */
	public void setNoOfOwner(String noOfOwner) {
		this.noOfOwner = noOfOwner;
	}

	/**
	 * @return the vehicleColor
	 */
	public String getVehicleColor() {
		return vehicleColor;
	}

	/**
	 * @param vehicleColor the vehicleColor to set
	 */
	public void setVehicleColor(String vehicleColor) {
		this.vehicleColor = vehicleColor;
	}

	/**
	 * @return the purchaseYear
	 */
	public String getPurchaseYear() {
		return purchaseYear;
	}

	/**
	 * @param purchaseYear the purchaseYear to set
	 */
	public void setPurchaseYear(String purchaseYear) {
		this.purchaseYear = purchaseYear;
	}

	/**
	 * @return the expectedPrice
	 */
	public String getExpectedPrice() {
		return expectedPrice;
	}

	/**
	 * @param expectedPrice the expectedPrice to set
	 */
	public void setExpectedPrice(String expectedPrice) {
		this.expectedPrice = expectedPrice;
	}

	/**
	 * @return the negotiablePrice
	 */
	public int getNegotiablePrice() {
		return negotiablePrice;
	}

	/**
	 * @param negotiablePrice the negotiablePrice to set
	 */
	public void setNegotiablePrice(int negotiablePrice) {
		this.negotiablePrice = negotiablePrice;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the noOfVisit
	 */
	public Long getNoOfVisit() {
		return noOfVisit;
	}

	/**
	 * @param noOfVisit the noOfVisit to set
	 */
	public void setNoOfVisit(Long noOfVisit) {
		this.noOfVisit = noOfVisit;
	}
	
	/**
	 * @return the rating1
	 */
	public int getRating1() {
		return rating1;
	}

	/**
	 * @param rating1 the rating1 to set
	 */
	public void setRating1(int rating1) {
		this.rating1 = rating1;
	}
	
	/**
	 * @return the rating2
	 */
	public int getRating2() {
		return rating2;
	}

	/**
	 * @param rating2 the rating2 to set
	 */
	public void setRating2(int rating2) {
		this.rating2 = rating2;
	}
	
	/**
	 * @return the rating3
	 */
	public int getRating3() {
		return rating3;
	}

	/**
	 * @param rating3 the rating3 to set
	 */
	public void setRating3(int rating3) {
		this.rating3 = rating3;
	}
	
	/**
	 * @return the rating4
	 */
	public int getRating4() {
		return rating4;
	}

	/**
	 * @param rating4 the rating4 to set
	 */
	public void setRating4(int rating4) {
		this.rating4 = rating4;
	}
	
	/**
	 * @return the rating5
	 */
	public int getRating5() {
		return rating5;
	}

	/**
	 * @param rating5 the rating5 to set
	 */
	public void setRating5(int rating5) {
		this.rating5 = rating5;
	}

	/**
	 * Parcel values have no keys and are read by position. This read order must match
	 * writeToParcel exactly. If one field is added, dropped or moved on only one side, every later
	 * field gets the wrong value or the wrong type.
	 */
	public CycleListItem(Parcel in) {
		this.cycleBrand = in.readString();
		this.cycleModel = in.readString();
		this.cycleDetailId = in.readString();
		this.cycleVariant = in.readString();
		this.cycleFor = in.readString();
		this.speed = in.readString();
		this.bbSet = in.readString();
		this.noOfGears = in.readString();
		this.cycleType = in.readString();
		this.showroomPrice = in.readString();
		this.galleryImage = in.readString();
		this.usedCycleId = in.readString();
		// Matches the writeInt for cityId. It is placed between usedCycleId and city, not grouped
		// with the other ints.
		this.cityId = in.readInt();
		this.city = in.readString();
		this.noOfOwner = in.readString();
		this.vehicleColor = in.readString();
		this.purchaseYear = in.readString();
		this.expectedPrice = in.readString();
		this.negotiablePrice = in.readInt();
		this.description = in.readString();
		// readLong returns a primitive that is boxed into the Long field, so noOfVisit is never
		// null after unparcelling.
		this.noOfVisit = in.readLong();
		this.rating1 = in.readInt();
		this.rating2 = in.readInt();
		this.rating3 = in.readInt();
		this.rating4 = in.readInt();
		this.rating5 = in.readInt();
	}

	/**
	 * Android finds this by the exact name CREATOR when it rebuilds the object from a Parcel, so
	 * the field must stay public, static and named this way.
	 */
	public static final Parcelable.Creator<CycleListItem> CREATOR = new Parcelable.Creator<CycleListItem>() {
		@Override
		public CycleListItem createFromParcel(Parcel in) {
			return new CycleListItem(in);
		}

		@Override
		public CycleListItem[] newArray(int size) {
			// Returns an array of nulls with the given size. The framework fills it when
			// unparcelling arrays of this type.
			return new CycleListItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeString accepts null, and readString in the constructor gives the null back, so the
		// String fields may be left unset.
		out.writeString(this.cycleBrand);
		out.writeString(this.cycleModel);
		out.writeString(this.cycleDetailId);
		out.writeString(this.cycleVariant);
		out.writeString(this.cycleFor);
		out.writeString(this.speed);
		out.writeString(this.bbSet);
		out.writeString(this.noOfGears);
		out.writeString(this.cycleType);
		out.writeString(this.showroomPrice);
		out.writeString(this.galleryImage);
		out.writeString(this.usedCycleId);
		out.writeInt(this.cityId);
		out.writeString(this.city);
		out.writeString(this.noOfOwner);
		out.writeString(this.vehicleColor);
		out.writeString(this.purchaseYear);
		out.writeString(this.expectedPrice);
		out.writeInt(this.negotiablePrice);
		out.writeString(this.description);
		// Unboxing happens here. A null noOfVisit throws NullPointerException and no parcel is
		// produced.
		out.writeLong(this.noOfVisit);
		out.writeInt(this.rating1);
		out.writeInt(this.rating2);
		out.writeInt(this.rating3);
		out.writeInt(this.rating4);
		out.writeInt(this.rating5);
	}

	/**
	 * No field holds a file descriptor, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
