/*
 * Holds the count and ids of comments that are not loaded yet, along with the parent's id, the
 * nesting depth and a public collapse state. Parceling follows the base Thing fields with the
 * collapse state, parent id, count, ids and depth, read back in the same order.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A stub standing for comments not sent yet: their count and ids.
 */
public class More extends Thing {
	/** collapse state, as Comment.collapseState */
	public int collapseState;

	private String parentId;
	private int count;
	private ArrayList children;
	private int depth;

	public static final Parcelable.Creator<More> CREATOR = new Parcelable.Creator<More>() {
		public More createFromParcel(Parcel in) {
			return new More(in);
		}

		public More[] newArray(int size) {
			return new More[size];
		}
	};

	public More() {
	}

	private More(Parcel in) {
		super(in);
		collapseState = in.readInt();
		parentId = in.readString();
		count = in.readInt();
		// createStringArrayList pairs with writeStringList. A null id list is written as a length
		// of -1 and reads back as null.
		children = in.createStringArrayList();
		depth = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(collapseState);
		out.writeString(parentId);
		out.writeInt(count);
		out.writeStringList(children);
		out.writeInt(depth);
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** ids of the comments left out */
	public List getChildren() {
		return children;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
}
