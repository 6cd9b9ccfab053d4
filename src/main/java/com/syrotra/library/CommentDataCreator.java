/*
 * Rebuilds CommentData objects from a Parcel through the package-private constructor, and makes
 * typed CommentData arrays.
 */
package com.syrotra.library;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentDataCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new CommentData(in, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new CommentData[size];
	}
}
