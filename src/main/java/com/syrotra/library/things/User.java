/*
 * Holds a user's profile flags, karma counts, creation time and mail flag, each with a getter and
 * setter. Parceling writes the base Thing fields, then friend, gold and mod as 1 or 0 ints, then
 * the two karma ints, the creation time as a double, and the mail flag. The private Parcel
 * constructor reads them back in that order.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's about page (kind t2).
 */
public class User extends Thing {
	private boolean friend;
	private boolean gold;
	private boolean mod;
	private int linkKarma;
	private int commentKarma;
	private double createdUtc;
	private boolean hasMail;

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

	public User() {
	}

	private User(Parcel in) {
		super(in);
		// Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes.
		friend = in.readInt() != 0;
		gold = in.readInt() != 0;
		mod = in.readInt() != 0;
		linkKarma = in.readInt();
		commentKarma = in.readInt();
		// Read with readDouble to match writeDouble; reading an int here would misalign the last
		// field.
		createdUtc = in.readDouble();
		hasMail = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(friend ? 1 : 0);
		out.writeInt(gold ? 1 : 0);
		out.writeInt(mod ? 1 : 0);
		out.writeInt(linkKarma);
		out.writeInt(commentKarma);
		out.writeDouble(createdUtc);
		out.writeInt(hasMail ? 1 : 0);
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isGold() {
		return gold;
	}

	public void setGold(boolean gold) {
		this.gold = gold;
	}

	public boolean isMod() {
		return mod;
	}

	public void setMod(boolean mod) {
		this.mod = mod;
	}

	public int getLinkKarma() {
		return linkKarma;
	}

	public void setLinkKarma(int linkKarma) {
		this.linkKarma = linkKarma;
	}

	public int getCommentKarma() {
		return commentKarma;
	}

	public void setCommentKarma(int commentKarma) {
		this.commentKarma = commentKarma;
	}

	public double getCreatedUtc() {
		return createdUtc;
	}

	public void setCreatedUtc(double createdUtc) {
		this.createdUtc = createdUtc;
	}

	/**
	 * Named hasMail rather than isHasMail; setHasMail is its setter.
	 */
	public boolean hasMail() {
		return hasMail;
	}

	public void setHasMail(boolean hasMail) {
		this.hasMail = hasMail;
	}
}
