/*
 * Carries one model suggestion, the brand and model with their ids, as a Parcelable. writeToParcel
 * and the Parcel constructor move the four fields in one fixed order, and both display helpers
 * join brand and model with a space.
 */
package com.dratevo.include.utility.autocomplete.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchModelItem implements Parcelable {

	private String brand;
	private String brandId;
	private String model;
	private String modelId;
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	
	/**
	 * Brand "Alpha" and model "Beta" give "Alpha Beta". A null part appears as the text "null".
	 */
	public String getVehicleModelName() {
		return brand+" "+model;
	}

	/**
	 * Must read brand, brandId, model and modelId in exactly the order writeToParcel writes them,
	 * or values land in the wrong fields.
	 */
	public SearchModelItem(Parcel in){
        this.brand = in.readString();
        this.brandId = in.readString();
        this.model = in.readString();
        this.modelId = in.readString();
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
	}

	public static final Parcelable.Creator<SearchModelItem> CREATOR = new Parcelable.Creator<SearchModelItem>() {
		public SearchModelItem createFromParcel(Parcel in) {
		    return new SearchModelItem(in); 
		}
		
		public SearchModelItem[] newArray(int size) {
		    return new SearchModelItem[size];
		}
	};

	@Override
    public String toString() {
        return brand + " " + model;
    }

}
