/*
 * A comment record that can be parcelled. Public fields hold the vote and the display state the
 * app builds, private fields hold the values read from the site through getters and setters, and
 * replies nests a further Listing. The parcel holds Thing's fields followed by every field of this
 * class in declaration order. The Parcel constructor must read exactly what writeToParcel writes,
 * in the same order, or every later field is misread.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A comment (kind t1) with its replies. The public fields other than likes are display state
 * the app builds.
 */
public class Comment extends Thing {
	/** true up, false down, null no vote */
	public Boolean likes;
	/** "Npts " */
	public String points;
	/** 0 shown, 1 collapsed, 2 hidden under a collapsed parent */
	public int collapseState;
	/** replies hidden by collapsing this comment */
	public int hiddenCount;
	/** body as display text */
	public CharSequence body;
	/**
	 * Display text shown above the body, parcelled with spans in the same way as body.
	 */
	public CharSequence header;
	/** written by the link's author */
	public boolean byOp;

	private String linkId;
	private String author;
	private int ups;
	private int downs;
	private String parentId;
	private String rawBody;
	private String bodyHtml;
	private double created;
	private String subreddit;
	private String linkTitle;
	private String authorFlairText;
	private Listing replies;
	private int depth;

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	public Comment() {
	}

	private Comment(Parcel in) {
		super(in);
		// readValue and writeValue keep all three states of likes, including null for no vote.
		likes = (Boolean) in.readValue(null);
		points = in.readString();
		collapseState = in.readInt();
		hiddenCount = in.readInt();
		// CHAR_SEQUENCE_CREATOR pairs with TextUtils.writeToParcel and keeps parcelable spans that
		// writeString would drop.
		body = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		header = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		// byOp is written as 1 or 0, and any nonzero value reads back as true.
		byOp = in.readInt() != 0;
		linkId = in.readString();
		author = in.readString();
		ups = in.readInt();
		downs = in.readInt();
		parentId = in.readString();
		rawBody = in.readString();
		bodyHtml = in.readString();
		created = in.readDouble();
		subreddit = in.readString();
		linkTitle = in.readString();
		authorFlairText = in.readString();
		// Listing's class loader lets the nested listing, and the comments in it, be rebuilt. A
		// null replies is written and read back as null.
		replies = in.readParcelable(Listing.class.getClassLoader());
		depth = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeValue(likes);
		out.writeString(points);
		out.writeInt(collapseState);
		out.writeInt(hiddenCount);
		TextUtils.writeToParcel(body, out, flags);
		TextUtils.writeToParcel(header, out, flags);
		out.writeInt(byOp ? 1 : 0);
		out.writeString(linkId);
		out.writeString(author);
		out.writeInt(ups);
		out.writeInt(downs);
		out.writeString(parentId);
		out.writeString(rawBody);
		out.writeString(bodyHtml);
		out.writeDouble(created);
		out.writeString(subreddit);
		out.writeString(linkTitle);
		out.writeString(authorFlairText);
		out.writeParcelable(replies, flags);
		out.writeInt(depth);
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public Boolean getLikes() {
		return likes;
	}

	/**
	 * likes is also public, so this setter and direct writes change the same value.
	 */
	public void setLikes(Boolean likes) {
		this.likes = likes;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Returns the raw text kept in rawBody, not the public body field, which holds the separate
	 * display form.
	 */
	public String getBody() {
		return rawBody;
	}

	public void setBody(String body) {
		this.rawBody = body;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	/** epoch seconds */
	public double getCreated() {
		return created;
	}

	public void setCreated(double created) {
		this.created = created;
	}

	public String getSubreddit() {
		return subreddit;
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getAuthorFlairText() {
		return authorFlairText;
	}

	public void setAuthorFlairText(String authorFlairText) {
		this.authorFlairText = authorFlairText;
	}

	/** null when the comment has no replies */
	public Listing getReplies() {
		return replies;
	}

	/**
	 * Pass null for a comment without replies, which is what getReplies reports.
	 */
	public void setReplies(Listing replies) {
		this.replies = replies;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
}
