package com.sylaza.tcard.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * writeToParcel writes no fields, so a parceled instance carries no data and CREATOR reads back an
 * empty one. describeContents returns 0 because no file descriptors are involved.
 */
public class EsalesBundle implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public static final Parcelable.Creator<EsalesBundle> CREATOR = new Parcelable.Creator<EsalesBundle>() {
		public EsalesBundle createFromParcel(Parcel source) {
			return new EsalesBundle();
		}

		public EsalesBundle[] newArray(int size) {
			return new EsalesBundle[size];
		}
	};
}
