/*
 * Declares the reddit calls the app needs. Reads fetch JSON from URLs built out of LinkData,
 * CommentData or fixed paths, and most have a variant that also takes a session. Voting,
 * commenting and a generic POST endpoint cover the writes. Read methods throw ApiException on
 * failure, while the write methods report failure through their return value instead.
 */
package com.syrotra.library.api;

import com.syrotra.library.CommentData;
import com.syrotra.library.LinkData;
import com.syrotra.library.things.Link;

import org.json.JSONArray;
import org.json.JSONObject;

public interface RedditApi {
	public JSONObject getMySubreddits(String session) throws ApiException;

	public JSONArray getMyMultis(String session) throws ApiException;

	public JSONObject getMySubredditsAfter(String session, String after)throws ApiException;

	public JSONObject getLinkListing(LinkData data) throws ApiException;

	public JSONObject getLinkListingWithSession(LinkData data, String session)throws ApiException;

	public JSONObject getMessages(LinkData data) throws ApiException;

	public JSONObject getMessagesWithSession(LinkData data, String session)throws ApiException;

	public JSONArray getCommentListings(CommentData data) throws ApiException;

	public JSONArray getCommentListingsWithSession(CommentData data,String session) throws ApiException;

	public JSONObject getSubredditAbout(String subreddit) throws ApiException;

	public JSONObject getUserAbout(String username) throws ApiException;

	public JSONObject getUserAboutWithSession(String username, String session)throws ApiException;

	public JSONObject getSubredditList() throws ApiException;

	public boolean vote(String session, String modhash, Link link);

	public JSONObject postComment(String session, String modhash, String fullnameId,String text);

	/**
	 * In RedditClient, params must alternate keys and values, and a null session sends the POST
	 * without a session cookie.
	 */
	public JSONObject sendApiRequest(String session, String endpoint,String... params);
}
