package com.dratevo.include.servicecentre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service centre of a brand with its dealer, parceled as seventeen strings, one long and five
 * ints.
 */
public class ServiceCentreListItem implements Parcelable {
	private String serviceCentreId;
	private String serviceCentre;
	private String dealer;
	private String brand;
	private String contactPersonName;
	private String address;
	private String city;
	private String district;
	private String state;
	private String pincode;
	private String website;
	private String email1;
	private String email2;
	private String phone1;
	private String phone2;
	private String mobile;
	private String fax;
	private Long noOfVisit;
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private int rating5;

	public String getServiceCentreId() {
		return serviceCentreId;
	}

	public void setServiceCentreId(String serviceCentreId) {
		this.serviceCentreId = serviceCentreId;
	}

	public String getServiceCentre() {
		return serviceCentre;
	}

	public void setServiceCentre(String serviceCentre) {
		this.serviceCentre = serviceCentre;
	}

	public void setDealer(String dealer) {
		this.dealer = dealer;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getContactPersonName() {
		return contactPersonName;
	}

	public void setContactPersonName(String contactPersonName) {
		this.contactPersonName = contactPersonName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	/**
	 * A second address; "--" or blank when there is none.
	 */
	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	/**
	 * A second number; "--" or blank when there is none.
	 */
	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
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
	public ServiceCentreListItem(Parcel in) {
		this.serviceCentreId = in.readString();
		this.serviceCentre = in.readString();
		this.dealer = in.readString();
		this.brand = in.readString();
		this.contactPersonName = in.readString();
		this.address = in.readString();
		this.city = in.readString();
		this.district = in.readString();
		this.state = in.readString();
		this.pincode = in.readString();
		this.website = in.readString();
		this.email1 = in.readString();
		this.email2 = in.readString();
		this.phone1 = in.readString();
		this.phone2 = in.readString();
		this.mobile = in.readString();
		this.fax = in.readString();
		this.noOfVisit = in.readLong();
		this.rating1 = in.readInt();
		this.rating2 = in.readInt();
		this.rating3 = in.readInt();
		this.rating4 = in.readInt();
		this.rating5 = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.serviceCentreId);
		out.writeString(this.serviceCentre);
		out.writeString(this.dealer);
		out.writeString(this.brand);
		out.writeString(this.contactPersonName);
		out.writeString(this.address);
		out.writeString(this.city);
		out.writeString(this.district);
		out.writeString(this.state);
		out.writeString(this.pincode);
		out.writeString(this.website);
		out.writeString(this.email1);
		out.writeString(this.email2);
		out.writeString(this.phone1);
		out.writeString(this.phone2);
		out.writeString(this.mobile);
		out.writeString(this.fax);
		// noOfVisit must be set before parceling; unboxing a null throws.
		out.writeLong(this.noOfVisit);
		out.writeInt(this.rating1);
		out.writeInt(this.rating2);
		out.writeInt(this.rating3);
		out.writeInt(this.rating4);
		out.writeInt(this.rating5);
	}

	public static final Creator<ServiceCentreListItem> CREATOR = new Creator<ServiceCentreListItem>() {
		@Override
		public ServiceCentreListItem createFromParcel(Parcel in) {
			return new ServiceCentreListItem(in);
		}

		@Override
		public ServiceCentreListItem[] newArray(int size) {
			return new ServiceCentreListItem[size];
		}
	};
}
