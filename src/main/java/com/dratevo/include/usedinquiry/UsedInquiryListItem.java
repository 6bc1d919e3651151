/*
 * Carries one buyer inquiry: its ids, contact details, a visit count and five integer ratings. It
 * can be written to and rebuilt from an Android Parcel. The Parcel constructor and writeToParcel
 * handle the same twelve values in one fixed order: six strings, then one long, then five ints.
 * CREATOR uses that constructor to rebuild single items.
 */
package com.dratevo.include.usedinquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class UsedInquiryListItem implements Parcelable {
    private String inquiryId;
    private String vehicleId;
    private String contactPersonName;
    private String message;
    private String email;
    private String mobile;
    /**
     * Boxed Long that writeToParcel unboxes, so it must be set before the item is written.
     */
    private Long noOfVisit;
	private int rating1;
    private int rating2;
    private int rating3;
    private int rating4;
    private int rating5;

    public String getInquiryId() {
		return inquiryId;
	}

	public void setInquiryId(String inquiryId) {
		this.inquiryId = inquiryId;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getContactPersonName() {
		return contactPersonName;
	}

	public void setContactPersonName(String contactPersonName) {
		this.contactPersonName = contactPersonName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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


	@Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Reads must stay in exactly the order writeToParcel writes. A new field has to be added at
     * the same position in both methods.
     */
    public UsedInquiryListItem(Parcel in) {
    	this.inquiryId = in.readString();
    	this.vehicleId = in.readString();
    	this.contactPersonName = in.readString();
    	this.message = in.readString();
    	this.email = in.readString();
    	this.mobile = in.readString();
    	this.noOfVisit = in.readLong();
        this.rating1 = in.readInt();
        this.rating2 = in.readInt();
        this.rating3 = in.readInt();
        this.rating4 = in.readInt();
        this.rating5 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeString(this.inquiryId);
    	out.writeString(this.vehicleId);
    	out.writeString(this.contactPersonName);
    	out.writeString(this.message);
    	out.writeString(this.email);
    	out.writeString(this.mobile);
    	out.writeLong(this.noOfVisit);
        out.writeInt(this.rating1);
        out.writeInt(this.rating2);
        out.writeInt(this.rating3);
        out.writeInt(this.rating4);
        out.writeInt(this.rating5);
    }

    /**
     * The platform uses this to recreate items from a parcel; newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<UsedInquiryListItem> CREATOR = new Creator<UsedInquiryListItem>() {
        @Override
        public UsedInquiryListItem createFromParcel(Parcel in) {
            return new UsedInquiryListItem(in);
        }

        @Override
        public UsedInquiryListItem[] newArray(int size) {
            return new UsedInquiryListItem[size];
        }
    };
}
