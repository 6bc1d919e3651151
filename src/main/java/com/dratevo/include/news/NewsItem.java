/*
 * Carries one news item between screens through a Parcel, holding its texts, visit count, five
 * rating values and a press-release flag. The only constructor reads a Parcel, so an item starts
 * from parcel data and is then filled through the setters. writeToParcel and that constructor must
 * list the same fields in the same order, with the flag last.
 */
package com.dratevo.include.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news, press release or upcoming-vehicle item, parceled as nine strings, one long, five
 * ints and the press-release flag.
 */
public class NewsItem implements Parcelable {
	private String newsId;
	/**
	 * vehicleTypeId, vehicleType and galleryImage have setters only and are read back just by the
	 * parcel code.
	 */
	private String vehicleTypeId;
	private String vehicleType;
	private String title;
	private String reporterName;
	private String reportedDate;
	private String summary;
	private String news;
	private String galleryImage;
	/**
	 * Boxed, but filled from readLong in the constructor, so it is null only after
	 * setNoOfVisit(null).
	 */
	private Long noOfVisit;
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private int rating5;
	/**
	 * Parceled as an int after the five ratings, 1 for true and 0 for false.
	 */
	private boolean pressRelease;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setVehicleTypeId(String vehicleTypeId) {
		this.vehicleTypeId = vehicleTypeId;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The reporter's name (JSON reported_by).
	 */
	public String getReporterName() {
		return reporterName;
	}

	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}

	public String getReportedDate() {
		return reportedDate;
	}

	public void setReportedDate(String reportedDate) {
		this.reportedDate = reportedDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * The full text, as HTML.
	 */
	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public void setGalleryImage(String galleryImage) {
		this.galleryImage = galleryImage;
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

	/**
	 * Set from the list that was asked for (press releases), not from the server's data.
	 */
	public void setPressRelease(boolean pressRelease) {
		this.pressRelease = pressRelease;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Reads the fields in writeToParcel's order; change both together. An empty parcel gives
	 * nulls, zeros and false.
	 */
	public NewsItem(Parcel in) {
		// The order matches writeToParcel: newsId is the first string and galleryImage the ninth,
		// and a field moved in one method alone shifts every later value.
		this.newsId = in.readString();
		this.vehicleTypeId = in.readString();
		this.vehicleType = in.readString();
		this.title = in.readString();
		this.reporterName = in.readString();
		this.reportedDate = in.readString();
		this.summary = in.readString();
		this.news = in.readString();
		this.galleryImage = in.readString();
		this.noOfVisit = in.readLong();
		this.rating1 = in.readInt();
		this.rating2 = in.readInt();
		this.rating3 = in.readInt();
		this.rating4 = in.readInt();
		this.rating5 = in.readInt();
		// Any nonzero int reads as true, so the 1 written for a press release comes back as true
		// and 0 as false.
		this.pressRelease = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.newsId);
		out.writeString(this.vehicleTypeId);
		out.writeString(this.vehicleType);
		out.writeString(this.title);
		out.writeString(this.reporterName);
		out.writeString(this.reportedDate);
		out.writeString(this.summary);
		out.writeString(this.news);
		out.writeString(this.galleryImage);
		// noOfVisit must be set before parceling; unboxing a null throws.
		out.writeLong(this.noOfVisit);
		out.writeInt(this.rating1);
		out.writeInt(this.rating2);
		out.writeInt(this.rating3);
		out.writeInt(this.rating4);
		out.writeInt(this.rating5);
		// Must stay the last value written, since the constructor reads it last.
		out.writeInt(this.pressRelease ? 1 : 0);
	}

	public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel in) {
			// Used by Android to rebuild an item when it is unpacked from a parcel.
			return new NewsItem(in);
		}

		@Override
		public NewsItem[] newArray(int size) {
			// Returns nulls of the requested size, which Android fills when a list of items is
			// unparceled.
			return new NewsItem[size];
		}
	};
}
