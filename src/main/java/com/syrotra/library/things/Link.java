/*
 * Holds one post: the parsed fields sit in private members with plain getters and setters, and the
 * public members hold display text the app fills in. The post round-trips through a Parcel.
 * writeToParcel writes the base Thing fields first and then every field of its own in a fixed
 * order. The private Parcel constructor reads them back in exactly that order, so adding, removing
 * or reordering a field means changing both methods together.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post (kind t3). The public fields are display text the app builds and caches.
 */
public class Link extends Thing {
	/** selftext as display text */
	public CharSequence selfText;
	/** subreddit, domain and time line */
	public CharSequence infoLine;
	/** points, votes and author line */
	public CharSequence scoreLine;
	/** the url is an image or video the app can show itself */
	public boolean hasMedia;

	private String domain;
	private boolean hidden;
	private boolean self;
	/**
	 * Kept as parsed JSON. The parcel carries it as its JSON text, and the reader parses that text
	 * again.
	 */
	private JSONObject media;
	private int numComments;
	private boolean over18;
	private String permalink;
	private boolean saved;
	private int score;
	private int ups;
	private int downs;
	/**
	 * Starts as the empty string, so a Link built with the no-arg constructor gives "" rather than
	 * null until a value is set; after unparceling it holds whatever string was written, null
	 * included.
	 */
	private String linkFlairText = "";
	private Boolean likes;
	private String author;
	private String subreddit;
	private double createdUtc;
	private String selftext;
	private String selftextHtml;
	private String thumbnail;
	private String title;
	private String url;
	private boolean clicked;
	private int newComments;
	private String imageUrl;
	private String videoUrl;

	/**
	 * Android looks this field up by name to rebuild a Link from a Parcel; newArray only sizes an
	 * empty array.
	 */
	public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
		public Link createFromParcel(Parcel in) {
			return new Link(in);
		}

		public Link[] newArray(int size) {
			return new Link[size];
		}
	};

	public Link() {
	}

	/**
	 * Reads in the same order that writeToParcel writes. Any mismatch shifts every later read onto
	 * the wrong field.
	 */
	private Link(Parcel in) {
		super(in);
		// Each CharSequence goes through the TextUtils creator, the counterpart of
		// TextUtils.writeToParcel, so spans written with it come back on the display text instead
		// of a plain String.
		selfText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		infoLine = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		scoreLine = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		// Booleans travel as ints, 1 for true and 0 for false; any nonzero int reads back as true.
		hasMedia = in.readInt() != 0;
		domain = in.readString();
		hidden = in.readInt() != 0;
		self = in.readInt() != 0;
		// A null media was written as a null string and stays null. Text that does not parse as a
		// JSON object also yields null instead of failing the whole Link.
		String mediaJson = in.readString();
		try {
			media = mediaJson == null ? null : new JSONObject(mediaJson);
		} catch (JSONException e) {
			media = null;
		}
		numComments = in.readInt();
		over18 = in.readInt() != 0;
		permalink = in.readString();
		saved = in.readInt() != 0;
		score = in.readInt();
		ups = in.readInt();
		downs = in.readInt();
		linkFlairText = in.readString();
		// readValue pairs with writeValue, which records the value's type, so a missing vote
		// survives as null instead of collapsing to false.
		likes = (Boolean) in.readValue(null);
		author = in.readString();
		subreddit = in.readString();
		createdUtc = in.readDouble();
		selftext = in.readString();
		selftextHtml = in.readString();
		thumbnail = in.readString();
		title = in.readString();
		url = in.readString();
		clicked = in.readInt() != 0;
		newComments = in.readInt();
		imageUrl = in.readString();
		videoUrl = in.readString();
	}

	/**
	 * The base fields go first because Thing's Parcel constructor reads them before this class
	 * reads its own.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		TextUtils.writeToParcel(selfText, out, flags);
		TextUtils.writeToParcel(infoLine, out, flags);
		TextUtils.writeToParcel(scoreLine, out, flags);
		out.writeInt(hasMedia ? 1 : 0);
		out.writeString(domain);
		out.writeInt(hidden ? 1 : 0);
		out.writeInt(self ? 1 : 0);
		out.writeString(media == null ? null : media.toString());
		out.writeInt(numComments);
		out.writeInt(over18 ? 1 : 0);
		out.writeString(permalink);
		out.writeInt(saved ? 1 : 0);
		out.writeInt(score);
		out.writeInt(ups);
		out.writeInt(downs);
		out.writeString(linkFlairText);
		out.writeValue(likes);
		out.writeString(author);
		out.writeString(subreddit);
		out.writeDouble(createdUtc);
		out.writeString(selftext);
		out.writeString(selftextHtml);
		out.writeString(thumbnail);
		out.writeString(title);
		out.writeString(url);
		out.writeInt(clicked ? 1 : 0);
		out.writeInt(newComments);
		out.writeString(imageUrl);
		out.writeString(videoUrl);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public JSONObject getMedia() {
		return media;
	}

	public void setMedia(JSONObject media) {
		this.media = media;
	}

	public int getNumComments() {
		return numComments;
	}

	public void setNumComments(int numComments) {
		this.numComments = numComments;
	}

	public boolean isOver18() {
		return over18;
	}

	/**
	 * Returns the same flag as isOver18.
	 */
	public boolean isNsfw() {
		return over18;
	}

	public void setOver18(boolean over18) {
		this.over18 = over18;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getUps() {
		return ups;
	}

	public void setUps(int ups) {
		this.ups = ups;
	}

	public int getDowns() {
		return downs;
	}

	public void setDowns(int downs) {
		this.downs = downs;
	}

	public String getLinkFlairText() {
		return linkFlairText;
	}

	public void setLinkFlairText(String linkFlairText) {
		this.linkFlairText = linkFlairText;
	}

	/** true up, false down, null no vote */
	public Boolean getLikes() {
		return likes;
	}

	public void setLikes(Boolean likes) {
		this.likes = likes;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubreddit() {
		return subreddit;
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	public double getCreatedUtc() {
		return createdUtc;
	}

	public void setCreatedUtc(double createdUtc) {
		this.createdUtc = createdUtc;
	}

	public String getSelftext() {
		return selftext;
	}

	public void setSelftext(String selftext) {
		this.selftext = selftext;
	}

	public String getSelftextHtml() {
		return selftextHtml;
	}

	public void setSelftextHtml(String selftextHtml) {
		this.selftextHtml = selftextHtml;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Takes a URL but stores its string form, so getThumbnail hands back a String.
	 */
	public void setThumbnail(URL thumbnail) {
		this.thumbnail = thumbnail.toString();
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

	/** the link was opened before */
	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public int getNewComments() {
		return newComments;
	}

	public void setNewComments(int newComments) {
		this.newComments = newComments;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Returns imageUrl, the same value as getImageUrl; videoUrl plays no part.
	 */
	public String getMediaUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
