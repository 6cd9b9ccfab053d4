/*
 * Holds the fields every parsed object shares, a name, an id and two view flags, and forms the
 * start of every subclass's parcel form. A subclass's Parcel constructor must call super(in)
 * first, and its writeToParcel must call super.writeToParcel first, so these four values lead the
 * parcel. Booleans are stored as 1 or 0 ints, and any nonzero int reads back as true.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every object the site returns. Subclasses parcel their own fields after these.
 */
public abstract class Thing implements Parcelable {
	private String name;
	private String id;
	private boolean highlighted;
	private boolean expanded;

	public Thing() {
	}

	protected Thing(Parcel in) {
		name = in.readString();
		id = in.readString();
		highlighted = in.readInt() != 0;
		expanded = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(id);
		out.writeInt(highlighted ? 1 : 0);
		out.writeInt(expanded ? 1 : 0);
	}

	/**
	 * 0 means the parcel form carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/** The fullname, e.g. t3_abc. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getFullName and getFullname both return name, just as getName does.
	 */
	public String getFullName() {
		return name;
	}

	public String getFullname() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
