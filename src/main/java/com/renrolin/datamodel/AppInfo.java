/*
 * Carries an app's label and package name between activities as a Parcelable, written and read as
 * two strings.
 */
package com.renrolin.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/** An installed app picked in AllAppActivity for a favourites cell. */
public class AppInfo implements Parcelable {
	private String name;
	private String packageName;

	public AppInfo(String name, String packageName) {
		this.name = name;
		this.packageName = packageName;
	}

	/**
	 * Fields must be read in the order writeToParcel writes them, name then package name; swapping
	 * one side swaps the two values.
	 */
	protected AppInfo(Parcel in) {
		name = in.readString();
		packageName = in.readString();
	}

	/**
	 * Android finds this static CREATOR field to rebuild the object from an Intent extra.
	 */
	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(packageName);
	}
}
