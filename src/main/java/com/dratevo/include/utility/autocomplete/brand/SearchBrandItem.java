/*
 * Holds one brand suggestion, its name and its id, and lets it move between Android components as
 * a Parcel. toString yields the brand name, so list widgets that call toString show it.
 */
package com.dratevo.include.utility.autocomplete.brand;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchBrandItem implements Parcelable {

	private String brand;
	private String brandId;
	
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
	
	public String getVehicleBrandName() {
		return brand;
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them, brand then brandId. Changing
	 * one order without the other swaps the two values.
	 */
	public SearchBrandItem(Parcel in){
        this.brand = in.readString();
        this.brandId = in.readString();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(brand);
		out.writeString(brandId);
	}

	public static final Parcelable.Creator<SearchBrandItem> CREATOR = new Parcelable.Creator<SearchBrandItem>() {
		public SearchBrandItem createFromParcel(Parcel in) {
		    return new SearchBrandItem(in); 
		}
		
		public SearchBrandItem[] newArray(int size) {
		    return new SearchBrandItem[size];
		}
	};

	@Override
    public String toString() {
        return brand;
    }

}
