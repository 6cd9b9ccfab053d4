/*
 * Holds one inbox item: parsed fields with getters and setters, public display state, and a nested
 * MsgListing of replies, which makes a message a tree. Parceling writes the base Thing fields,
 * then the display fields, then the parsed fields in a fixed order that the private Parcel
 * constructor reads back one for one. Replies are written as a nested Parcelable, so a whole reply
 * tree travels in one call.
 */
package com.syrotra.library.things;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A private message (t4) or a comment reply in the inbox (t1), with its replies. The public
 * fields are display state the app sets.
 */
public class Message extends Thing {
	/** a title row, not a message */
	public boolean header;
	/** sent by the current user */
	public boolean mine;
	/** body as display text */
	public CharSequence text;

	private boolean wasComment;
	private boolean read;
	private double createdUtc;
	private String author;
	private String dest;
	private String bodyHtml;
	private String body;
	private String parentId;
	private String subreddit;
	private String context;
	private String firstMessageName;
	private String subject;
	private String linkTitle;
	private Boolean likes;
	/**
	 * Starts as an empty MsgListing, not null, so a new Message has a replies object to read until
	 * a setter or unparceling replaces it.
	 */
	private MsgListing replies = new MsgListing();
	private String score;

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	public Message() {
	}

	/**
	 * Each read must match the write at the same position in writeToParcel; the order here is the
	 * parcel format.
	 */
	private Message(Parcel in) {
		super(in);
		header = in.readInt() != 0;
		mine = in.readInt() != 0;
		// The TextUtils creator pairs with the TextUtils.writeToParcel call in writeToParcel.
		text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		wasComment = in.readInt() != 0;
		read = in.readInt() != 0;
		createdUtc = in.readDouble();
		author = in.readString();
		dest = in.readString();
		bodyHtml = in.readString();
		body = in.readString();
		parentId = in.readString();
		subreddit = in.readString();
		context = in.readString();
		firstMessageName = in.readString();
		subject = in.readString();
		linkTitle = in.readString();
		// readValue keeps null distinct from false, because writeValue records the value's type.
		likes = (Boolean) in.readValue(null);
		// readParcelable reads back the class name that writeParcelable stored and uses
		// MsgListing's class loader to find it, so the replies come back through
		// MsgListing.CREATOR. A null written there reads back as null.
		replies = in.readParcelable(MsgListing.class.getClassLoader());
		score = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base fields come first, matching the super(in) call that opens the Parcel constructor.
		super.writeToParcel(out, flags);
		out.writeInt(header ? 1 : 0);
		out.writeInt(mine ? 1 : 0);
		TextUtils.writeToParcel(text, out, flags);
		out.writeInt(wasComment ? 1 : 0);
		out.writeInt(read ? 1 : 0);
		out.writeDouble(createdUtc);
		out.writeString(author);
		out.writeString(dest);
		out.writeString(bodyHtml);
		out.writeString(body);
		out.writeString(parentId);
		out.writeString(subreddit);
		out.writeString(context);
		out.writeString(firstMessageName);
		out.writeString(subject);
		out.writeString(linkTitle);
		out.writeValue(likes);
		// flags are passed on so that the nested listing is written with the same write flags.
		out.writeParcelable(replies, flags);
		out.writeString(score);
	}

	public boolean isWasComment() {
		return wasComment;
	}

	public void setWasComment(boolean wasComment) {
		this.wasComment = wasComment;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public double getCreatedUtc() {
		return createdUtc;
	}

	public void setCreatedUtc(double createdUtc) {
		this.createdUtc = createdUtc;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Returns author, the same value as getAuthor.
	 */
	public String getSender() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSubreddit() {
		return subreddit;
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	/** permalink of a comment reply, with "?context=" */
	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getFirstMessageName() {
		return firstMessageName;
	}

	public void setFirstMessageName(String firstMessageName) {
		this.firstMessageName = firstMessageName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public Boolean getLikes() {
		return likes;
	}

	public void setLikes(Boolean likes) {
		this.likes = likes;
	}

	/** an empty MsgListing (no children) when the message has no replies */
	public MsgListing getReplies() {
		return replies;
	}

	public void setReplies(MsgListing replies) {
		this.replies = replies;
	}

	/** display line under the author */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
