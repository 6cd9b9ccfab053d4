/*
 * Parcelable creator that rebuilds an SrItem from a Parcel through its Parcel constructor and
 * allocates typed SrItem arrays.
 */
package com.lorvevo.yaarreddit;

import android.os.Parcel;
import android.os.Parcelable;

final class SrItemCreator implements Parcelable.Creator {
	        
	@Override
	public Object createFromParcel(Parcel source) {
		return new SrItem (source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SrItem[size];
	}


}
