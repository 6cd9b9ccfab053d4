/*
 * A sidebar or menu row that can cross a Parcel: writeToParcel and the Parcel constructor move all
 * nine fields in one fixed order, with booleans as 1 or 0 and the type as its enum name.
 */
package com.lorvevo.yaarreddit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the sidebar and the other menu lists.
 */
public class SrItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SrItemCreator();

	public String title;
	public SrItemType type;
	public boolean visible = true;
	public boolean expanded = true;
	public boolean selected = false;
	public boolean isSubreddit = false;
	public int iconRes = 0;
	public int actionIconRes = 0;
	public String value;

	public SrItem(String title, SrItemType type) {
		this.title = title;
		this.type = type;
	}

	public SrItem(String title, int iconRes) {
		// The type defaults to SRIMLINK, so res always becomes the left icon here.
		this(title, iconRes, SrItemType.SRIMLINK);
	}

	// For a subscription header the resource is its action icon, otherwise the left icon
	public SrItem(String title, int res, SrItemType type) {
		this(title, type);
		if (type == SrItemType.SRSUBSCRIPTION)
			actionIconRes = res;
		else
			iconRes = res;
	}

	public SrItem(Parcel in) {
		// Reads must follow the exact order writeToParcel writes; moving a field on one side
		// misreads every field after it.
		title = in.readString();
		// The enum travels by name, so valueOf throws IllegalArgumentException if that name no
		// longer matches a constant.
		type = SrItemType.valueOf(in.readString());
		visible = in.readInt() != 0;
		expanded = in.readInt() != 0;
		selected = in.readInt() != 0;
		isSubreddit = in.readInt() != 0;
		iconRes = in.readInt();
		actionIconRes = in.readInt();
		value = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(type.name());
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(expanded ? 1 : 0);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(isSubreddit ? 1 : 0);
		dest.writeInt(iconRes);
		dest.writeInt(actionIconRes);
		dest.writeString(value);
	}
}
