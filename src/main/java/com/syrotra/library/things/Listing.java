/*
 * Holds one page of things: the child list and the after and before cursors. Its parcel form
 * follows the base Thing fields with an int flag saying whether children exist, then the list if
 * it does, then after and before.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of things. after is the string "null" on the last page.
 */
public class Listing extends Thing {
	private List children;
	private String after;
	private String before;

	public static final Parcelable.Creator<Listing> CREATOR = new Parcelable.Creator<Listing>() {
		public Listing createFromParcel(Parcel in) {
			return new Listing(in);
		}

		public Listing[] newArray(int size) {
			return new Listing[size];
		}
	};

	public Listing() {
	}

	/**
	 * Protected so that MsgListing can rebuild itself through it.
	 */
	protected Listing(Parcel in) {
		super(in);
		// The flag lets a null children list come back as null rather than as an empty list. When
		// the flag is set, readList fills a fresh ArrayList and uses Thing's class loader to find
		// each child's CREATOR.
		if (in.readInt() != 0) {
			children = new ArrayList();
			in.readList(children, Thing.class.getClassLoader());
		}
		after = in.readString();
		before = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(children != null ? 1 : 0);
		if (children != null)
			out.writeList(children);
		out.writeString(after);
		out.writeString(before);
	}

	public List getChildren() {
		return children;
	}

	public List getItems() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}
}
