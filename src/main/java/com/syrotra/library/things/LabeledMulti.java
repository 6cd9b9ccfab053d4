/*
 * A Thing with no fields of its own: parceling writes and reads only the base Thing fields, and
 * CREATOR rebuilds it through the private Parcel constructor.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

public class LabeledMulti extends Thing {

	public static final Parcelable.Creator<LabeledMulti> CREATOR = new Parcelable.Creator<LabeledMulti>() {
		public LabeledMulti createFromParcel(Parcel in) {
			return new LabeledMulti(in);
		}

		public LabeledMulti[] newArray(int size) {
			return new LabeledMulti[size];
		}
	};

	public LabeledMulti() {
	}

	private LabeledMulti(Parcel in) {
		super(in);
	}
}
