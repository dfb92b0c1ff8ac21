package com.renrolin.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
	private String name;
	private String packageName;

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
