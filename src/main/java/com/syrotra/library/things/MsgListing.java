/*
 * A Listing with no extra fields, so its parcel layout is exactly Listing's. Its own CREATOR means
 * a listing written as a Parcelable comes back as a MsgListing rather than a Listing.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Listing whose children are Messages.
 */
public class MsgListing extends Listing {

	public static final Parcelable.Creator<MsgListing> CREATOR = new Parcelable.Creator<MsgListing>() {
		public MsgListing createFromParcel(Parcel in) {
			return new MsgListing(in);
		}

		public MsgListing[] newArray(int size) {
			return new MsgListing[size];
		}
	};

	public MsgListing() {
	}

	private MsgListing(Parcel in) {
		super(in);
	}
}
