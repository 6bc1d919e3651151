package com.dratevo.include.servicecentre;

import android.os.Parcel;

import com.dratevo.include.dealer.DealerListItem;

/**
 * One service centre of a brand with its dealer: the dealer's details (whose own id stays unset)
 * plus the centre's id and name, parceled after them.
 */
public class ServiceCentreListItem extends DealerListItem {
	private String serviceCentreId;
	private String serviceCentre;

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

	/**
	 * Reads the dealer's fields, then the centre's, in writeToParcel's order. An empty parcel
	 * gives nulls, 0 visits and 0 ratings.
	 */
	public ServiceCentreListItem(Parcel in) {
		super(in);
		this.serviceCentreId = in.readString();
		this.serviceCentre = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(this.serviceCentreId);
		out.writeString(this.serviceCentre);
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
