package com.dratevo.include.utility.autocompletetext;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One vehicle suggestion (brand, model and variant with their ids); toString and getVehicleName
 * both give "brand model variant", so the dropdown shows the same text the field gets.
 */
public class SearchVehicleItem implements Parcelable {

	private String brand;
	private String brandId;
	private String model;
	private String modelId;
	private String variant;
	private String variantId;

	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public void setVariant(String variant) {
		this.variant = variant;
	}
	public String getVariantId() {
		return variantId;
	}
	public void setVariantId(String variantId) {
		this.variantId = variantId;
	}

	public String getVehicleName() {
		// A null part shows as the text "null".
		return brand + " " + model + " " + variant;
	}

	/**
	 * Reads the six strings in writeToParcel's order; change both together.
	 */
	public SearchVehicleItem(Parcel in) {
		this.brand = in.readString();
		this.brandId = in.readString();
		this.model = in.readString();
		this.modelId = in.readString();
		this.variant = in.readString();
		this.variantId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(brand);
		out.writeString(brandId);
		out.writeString(model);
		out.writeString(modelId);
		out.writeString(variant);
		out.writeString(variantId);
	}

	public static final Parcelable.Creator<SearchVehicleItem> CREATOR = new Parcelable.Creator<SearchVehicleItem>() {
		public SearchVehicleItem createFromParcel(Parcel in) {
			return new SearchVehicleItem(in);
		}

		public SearchVehicleItem[] newArray(int size) {
			return new SearchVehicleItem[size];
		}
	};

	@Override
	public String toString() {
		return getVehicleName();
	}

}
