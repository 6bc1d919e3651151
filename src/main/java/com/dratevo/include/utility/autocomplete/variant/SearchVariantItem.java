/*
 * Holds six strings that are filled in through setters and moved through a Parcel. Brand, model
 * and variant each come with an id, and they are written and read brand first, variant id last.
 */
package com.dratevo.include.utility.autocomplete.variant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One variant suggestion carrying its brand and model, with their ids.
 */
public class SearchVariantItem implements Parcelable {

	/**
	 * No field is checked, so any of them may stay null, and a null survives the Parcel round trip
	 * as null.
	 */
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
	public void setVariantId(String variantId) {
		this.variantId = variantId;
	}

	/**
	 * Reads the six strings in writeToParcel's order; change both together.
	 */
	public SearchVariantItem(Parcel in) {
		this.brand = in.readString();
		this.brandId = in.readString();
		this.model = in.readString();
		this.modelId = in.readString();
		this.variant = in.readString();
		this.variantId = in.readString();
	}

	/**
	 * Returns 0 because the contents hold only strings and no file descriptors.
	 */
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

	/**
	 * Android finds this public static final field by its name CREATOR when it rebuilds items from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<SearchVariantItem> CREATOR = new Parcelable.Creator<SearchVariantItem>() {
		public SearchVariantItem createFromParcel(Parcel in) {
			return new SearchVariantItem(in);
		}

		// The new array holds only nulls.
		public SearchVariantItem[] newArray(int size) {
			return new SearchVariantItem[size];
		}
	};

}
