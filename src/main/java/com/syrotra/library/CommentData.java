package com.syrotra.library;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds information used to fetch a comment thread.
 */
public class CommentData implements Parcelable, Serializable{
	
	public String path 		= "";
	public String params = "";
	public String sort = "confidence";
	public int    limit = 0;
	
	/**
	 * Creator that makes a new CommentData object from a Parcel
	 */
	public static final Parcelable.Creator CREATOR = new CommentDataCreator();
	
	/**
	 * Package-private so only CommentDataCreator uses it. The marker byte is ignored and only
	 * gives this constructor a different signature from the private one.
	 */
	CommentData(Parcel parcel, byte marker) {
		this(parcel);
	}
	
	public CommentData() {
	}
	
	/**
	 * Fields are read in the same order writeToParcel writes them, so a change to one order must
	 * be made in the other.
	 */
	private CommentData(Parcel parcel) {
		path 	= parcel.readString();
		params 	= parcel.readString();
		sort   = parcel.readString();
		limit = parcel.readInt();
	}

	/**
	 * used to write out the fields to a Parcel object
	 * which can be sent over IPC.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(path);
		out.writeString(params);
		out.writeString(sort);
		out.writeInt(limit);
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Unlike the field default of "confidence", this leaves sort empty, so buildUrl then sends no
	 * sort parameter.
	 */
	public void reset() {
		path 	= "";
		params 	= "";
		sort    = "";
		limit   = 0;
	}
	
	/**
	 * Trims the path field itself, so the change stays for later calls. Example: path
	 * "/r/a/comments/b/c", limit 10, sort "top" gives "/r/a/comments/b/c.json?&limit=10&sort=top".
	 */
	public String buildUrl() {
		// fix path in case we actually get a direct link, we need to remove
		// the last / to make the JSON call work
		if (path.lastIndexOf('.') > path.lastIndexOf('/'))
			path = path.substring(0, path.lastIndexOf('/'));
		// drop the last path segment if it holds a query, in case we are sent a direct link
		if (path.lastIndexOf('?') > path.lastIndexOf('/'))
			path = path.substring(0, path.lastIndexOf('/'));
		// The query opens with "?" and each parameter adds its own "&".
		String url  = path + ".json?";
		
		if(limit > 0)
			url += "&limit=" + limit;
		
		if(sort.length() > 0)
			url += "&sort=" + sort;
		
		if(params.length() > 0)
			url += "&" + params;
		
		return url;
	}

	
}
