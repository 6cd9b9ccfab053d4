package com.syrotra.library;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used to help build json request url.
 */
public class LinkData implements Parcelable {
	
	/** 1 means front page, 2 means subreddit, 3 is a multi path, 4 is search*/
	public int type = 1;
	
	/** include nsfw results */
	public boolean showNsfw = false;
	
	/** restrict search to subreddit? */
	public boolean restrictSr = false;
	
	/** the full path of the multi */
	public String multiPath = "";
	
	/** subreddit name */
	public String subreddit = "";
	
	/** List after */
	public String after = "";
	
	/** frontpage, all, friends */
	public String feed = "frontpage";
	
	/** hot, new, top, etc*/
	public String sort = "";
	
	/** hour, day, week, month, year, all  */
	public String timeRange = "";
	
	/** the search query, can contain special search operators too */
	public String searchQuery = "";
	
	/** extra parameters may be placed directly into url */
	public String extraParams = "";
	
	/** creator used to build object from parcel */
	public static final Parcelable.Creator CREATOR = new LinkDataCreator();
	
	
	/**
	 * Package-private so only LinkDataCreator uses it. The marker byte is ignored.
	 */
	LinkData(Parcel parcel, byte marker) {
		this(parcel);
	}
	
	public LinkData() {
	}
	
	/**
	 * Fields are read in writeToParcel's order. Booleans travel as ints, and any nonzero int reads
	 * back as true.
	 */
	private LinkData(Parcel parcel) {
		type 	= parcel.readInt();
		showNsfw = parcel.readInt() == 0 ? false:true;
		restrictSr = parcel.readInt() == 0 ? false:true;
		multiPath = parcel.readString();
		subreddit = parcel.readString();
		after    = parcel.readString();
		feed = parcel.readString();
		sort = parcel.readString();
		timeRange = parcel.readString();
		searchQuery  = parcel.readString();
		extraParams  = parcel.readString();
	}

	/**
	 * used to write out the fields to a Parcel object
	 * which can be sent over IPC.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeInt(showNsfw ? 1:0);
		out.writeInt(restrictSr ? 1:0);
		out.writeString(multiPath);
		out.writeString(subreddit);
		out.writeString(after);
		out.writeString(feed);
		out.writeString(sort);
		out.writeString(timeRange);
		out.writeString(searchQuery);
		out.writeString(extraParams);
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Restores the same values as the field initializers.
	 */
	public void reset() {
		type = 1;
		showNsfw = false;
		restrictSr = false;
		multiPath = "";
		subreddit = "";
		after    = "";
		feed     = "frontpage";
		sort     = "";
		timeRange = "";
		searchQuery  = "";
		extraParams  = "";
	}
	
	/**
	 * Example: type 2, subreddit "pics", sort "top", timeRange "week" gives
	 * "/r/pics/top/.json?sort=top&t=week". A type outside 1 to 4 leaves the path empty.
	 */
	public String buildUrl() {
		String url = "";
		
		// append fields to the URL depending on the request type
		switch(this.type) {
		// front page request
		case 1:
			url = "/";
			break;
		// subreddit request
		case 2:
			url = "/r/" + subreddit + "/";
			break;
			
		// multi path request
		case 3:
			// Used as given, so it must start with "/" to follow the host.
			url = multiPath;
			break;
		
		// searching request
		case 4:
			if(subreddit.length() > 0)
				url = "/r/" + subreddit + "/" + "search/";
			else
				url = "/search/";
			break;
		}
		
		// put the sort order into the path, except for searches and non-multi paths
		if((type != 4 && type != 3 || url.contains("/m/")) && sort.length() > 0)
			url += sort + "/";
				
		String ret = url + ".json?";
		
		// This part begins without a leading "&", the next with one.
		if(timeRange.length() > 0)
			ret += "sort="+sort+"&t=" + timeRange;
		
		// Type 3 paths without "/m/" take the sort as a query parameter instead.
		if(sort.length() > 0 && !url.contains("/m/") && type == 3)
			ret += "&sort="+sort;
		
		// add the search query on searches
		if(type == 4) {
			// The query is appended as given, so it must already be URL-encoded.
			ret += "&q=" + searchQuery;
			if(restrictSr)
				ret += "&restrict_sr=on";
		}
		
		// continue the listing after the given item
		if(after.length() > 0)
			ret += "&count=25" + "&after=" + after;
		
		// any other params to shove on URL just in case
		if(extraParams.length() > 0)
			ret += extraParams;
		
		System.out.println("LINK URL :" + ret);
		return ret;
	}

}
