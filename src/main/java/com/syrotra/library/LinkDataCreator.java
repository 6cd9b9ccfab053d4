/*
 * Rebuilds LinkData from a Parcel through the package-private constructor, and makes typed
 * LinkData arrays.
 */
package com.syrotra.library;

import android.os.Parcel;
import android.os.Parcelable;

final class LinkDataCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new LinkData(in, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new LinkData[size];
	}
}
