package com.dratevo.include.brand;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One brand of a vehicle type, parceled as three strings, one long and five ints.
 */
public class BrandListItem implements Parcelable {
	private String brandId;
	private String brand;
	private String brandImage;
	private Long noOfVisit;
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private int rating5;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * The image file name from the server (JSON image_name); no screen builds a URL from it.
	 */
	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}

	public void setNoOfVisit(Long noOfVisit) {
		this.noOfVisit = noOfVisit;
	}

	public void setRating1(int rating1) {
		this.rating1 = rating1;
	}

	public void setRating2(int rating2) {
		this.rating2 = rating2;
	}

	public void setRating3(int rating3) {
		this.rating3 = rating3;
	}

	public void setRating4(int rating4) {
		this.rating4 = rating4;
	}

	public void setRating5(int rating5) {
		this.rating5 = rating5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in writeToParcel's order; change both together. An empty parcel gives
	 * nulls, 0 visits and 0 ratings.
	 */
	public BrandListItem(Parcel in) {
		this.brandId = in.readString();
		this.brand = in.readString();
		this.brandImage = in.readString();
		this.noOfVisit = in.readLong();
		this.rating1 = in.readInt();
		this.rating2 = in.readInt();
		this.rating3 = in.readInt();
		this.rating4 = in.readInt();
		this.rating5 = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.brandId);
		out.writeString(this.brand);
		out.writeString(this.brandImage);
		// noOfVisit must be set before parceling; unboxing a null throws.
		out.writeLong(this.noOfVisit);
		out.writeInt(this.rating1);
		out.writeInt(this.rating2);
		out.writeInt(this.rating3);
		out.writeInt(this.rating4);
		out.writeInt(this.rating5);
	}

	public static final Creator<BrandListItem> CREATOR = new Creator<BrandListItem>() {
		@Override
		public BrandListItem createFromParcel(Parcel in) {
			return new BrandListItem(in);
		}

		@Override
		public BrandListItem[] newArray(int size) {
			return new BrandListItem[size];
		}
	};
}
