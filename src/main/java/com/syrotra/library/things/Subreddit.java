/*
 * Holds a subreddit's display name, title, URL, subscriber count and HTML description, set through
 * plain setters. Parceling writes the base Thing fields and then these five in declaration order.
 * The private Parcel constructor reads them back in the same order, so the two lists must change
 * together.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subreddit (kind t5).
 */
public class Subreddit extends Thing {
	private String displayName;
	private String title;
	private String url;
	private int subscribers;
	private String descriptionHtml;

	public static final Parcelable.Creator<Subreddit> CREATOR = new Parcelable.Creator<Subreddit>() {
		public Subreddit createFromParcel(Parcel in) {
			return new Subreddit(in);
		}

		public Subreddit[] newArray(int size) {
			return new Subreddit[size];
		}
	};

	public Subreddit() {
	}

	private Subreddit(Parcel in) {
		super(in);
		displayName = in.readString();
		title = in.readString();
		url = in.readString();
		// subscribers is the only int here. Reading it as a string, or at another position, would
		// shift every field after it.
		subscribers = in.readInt();
		descriptionHtml = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(displayName);
		out.writeString(title);
		out.writeString(url);
		out.writeInt(subscribers);
		out.writeString(descriptionHtml);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSubscribers() {
		return subscribers;
	}

	public void setSubscribers(int subscribers) {
		this.subscribers = subscribers;
	}

	public String getDescriptionHtml() {
		return descriptionHtml;
	}

	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}
}
