/*
 * Implements RedditApi by building reddit.com URLs, sending them through the HttpClient singleton
 * and returning the parsed JSON. Session variants attach the one-cookie list built by
 * sessionCookies. Read methods wrap HttpException in ApiException, while vote, postComment and
 * sendApiRequest swallow every exception and report failure as false or null. POST bodies come
 * from toNameValuePairs, which turns alternating key and value strings into form pairs.
 */
package com.syrotra.library.api;

import com.syrotra.library.CommentData;
import com.syrotra.library.LinkData;
import com.syrotra.library.http.HttpClient;
import com.syrotra.library.http.HttpException;
import com.syrotra.library.things.Link;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Default implementation that uses our own interface to send and recieve requests 
 */
public final class RedditClient implements RedditApi {
	

	/**
	 * Wraps the session value in a single reddit_session cookie scoped to domain reddit.com and
	 * path /, so every cookie-carrying request sends the same one-element list.
	 */
	private static List sessionCookies(String session) {
		BasicClientCookie cookie = new BasicClientCookie("reddit_session", session);
		cookie.setDomain("reddit.com");
		cookie.setPath("/");
		List list = new ArrayList();
		list.add(cookie);
		return list;
	}

	
	@Override
	public JSONObject getMySubreddits(String session) throws ApiException {
		try {
			return HttpClient.getInstance().getJsonObjectWithCookies("https://www.reddit.com/reddits/mine.json",
					sessionCookies(session));
		} catch (HttpException exc) {
			throw new ApiException("error trying to parse JSON from GET @ https://www.reddit.com/reddits/mine.json", exc);
		}
	}

	@Override
	public JSONArray getMyMultis(String session) throws ApiException {
		try {
			return HttpClient.getInstance().getJsonArrayWithCookies(
					"https://www.reddit.com/api/multi/mine.json",
					sessionCookies(session));
		} catch (HttpException exc) {
			throw new ApiException("error trying to parse JSON from GET @ https://www.reddit.com/api/multi/mine.json", exc);
		}
	}

	@Override
	public JSONObject getMySubredditsAfter(String session, String after) throws ApiException {
		try {
			// The after cursor is concatenated into the query as given, with no encoding.
			return HttpClient.getInstance().getJsonObjectWithCookies("https://www.reddit.com/reddits/mine.json?after=" + after,
					sessionCookies(session));
		} catch (HttpException exc) {
			throw new ApiException("error trying to parse JSON from GET @ https://www.reddit.com/reddits/mine.json?after=" + after, exc);
		}
	}

	@Override
	public JSONObject getLinkListing(LinkData data) throws ApiException {
		// buildUrl returns a path beginning with / for types 1, 2 and 4, so prefixing the host
		// gives a full URL; for type 3 the path is multiPath exactly as stored.
		String url = "https://www.reddit.com" + data.buildUrl();
		try {
			return HttpClient.getInstance().getJsonObject(url);
		} catch (HttpException exc) {
			throw new ApiException("could not get JSON response from: " + url, exc);
		}
	}

	@Override
	public JSONObject getLinkListingWithSession(LinkData data, String session) throws ApiException {
		String url = "https://www.reddit.com" + data.buildUrl();
		try {
			return HttpClient.getInstance().getJsonObjectWithCookies(url, sessionCookies(session));
		} catch (HttpException exc) {
			throw new  ApiException("could not get JSON response from: " + url, exc);
		}
	}

	@Override
	public JSONObject getMessages(LinkData data) throws ApiException {
		// Messages use the same LinkData URL building as link listings; only the parser chosen in
		// RedditService differs.
		String url = "https://www.reddit.com" + data.buildUrl();
		try {
			return HttpClient.getInstance().getJsonObject(url);
		} catch (HttpException exc) {
			throw new ApiException("could not get JSON response from: " + url,	exc);
		}
	}

	@Override
	public JSONObject getMessagesWithSession(LinkData data, String session)	throws ApiException {
		String url = "https://www.reddit.com" + data.buildUrl();
		try {
			return HttpClient.getInstance().getJsonObjectWithCookies(url, sessionCookies(session));
		} catch (HttpException exc) {
			throw new  ApiException("could not get JSON response from: " + url, exc);
		}
	}

	@Override
	public JSONArray getCommentListings(CommentData data) throws ApiException {
		// Comment threads are read as a JSON array rather than an object, and CommentData.buildUrl
		// may shorten data.path itself while building the URL.
		String url = "https://www.reddit.com" + data.buildUrl();
		try {
			return HttpClient.getInstance().getJsonArray(url);
		} catch (HttpException e) {
			throw new ApiException("could not get JSON response from: " + url, e);
		} 
	}


	@Override
	public JSONArray getCommentListingsWithSession(CommentData data, String session) throws ApiException {
		String url = "https://www.reddit.com" + data.buildUrl();
		try {
			return HttpClient.getInstance().getJsonArrayWithCookies(url, sessionCookies(session));
		} catch (HttpException e) {
			throw new ApiException("could not get JSON response from: " + url, e);
		} 
	}

	
	@Override
	public JSONObject getSubredditAbout(String subreddit) throws ApiException {
		try {
			return HttpClient.getInstance().getJsonObject("https://www.reddit.com/r/" + subreddit + "/about.json");
		} catch (HttpException exc) {
			throw new ApiException("could not get JSON response from: https://www.reddit.com/reddits.json", exc);
		}
	}

	@Override
	public JSONObject getUserAbout(String username) throws ApiException {
		try {
			return HttpClient.getInstance().getJsonObject("https://www.reddit.com/user/"+username+"/about.json");
		} catch (HttpException exc) {
			throw new ApiException("could not get JSON response from: https://www.reddit.com/user/", exc);
		}
	}
	
	@Override
	public JSONObject getUserAboutWithSession(String username, String session)
			throws ApiException {
		try {
			return HttpClient.getInstance().getJsonObjectWithCookies("https://www.reddit.com/user/"+username+"/about.json", sessionCookies(session));
		} catch (HttpException exc) {
			throw new  ApiException("could not get JSON response from: https://www.reddit.com/user/", exc);
		}
	}
	
	@Override
	public JSONObject getSubredditList() throws ApiException {
		try {
			return HttpClient.getInstance().getJsonObject("https://www.reddit.com/reddits.json");
		} catch (HttpException exc) {
			throw new  ApiException("could not get JSON response from: https://www.reddit.com/reddits.json",exc);
		}
	}

	
	/**
	 * Pairs elements 0 and 1, 2 and 3, and so on; for example ("dir", "1", "uh", "m") gives dir=1
	 * and uh=m. An odd count throws IllegalArgumentException before any pair is made, and zero
	 * arguments give an empty list.
	 */
	private static List toNameValuePairs(String... pairs) {
		if (pairs.length % 2 != 0) {
			throw new IllegalArgumentException(
					"Must contain keys and values, length cannot be odd");
		}
		List nvs = new ArrayList();
		for (int i = 0; i < pairs.length; i += 2) {
			nvs.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return nvs;
	}
	

	

	//HTTP POST https://www.reddit.com/api/vote with parameters dir, id, and uh.
	@Override
	public boolean vote(String session, String modhash, Link link) {
		try {
			//dir is the direction you are voting. 1 means "like" (aka upvote)
			//0 means "no vote" (aka unvote) and -1 means "dislike" (aka downvote)
			String dir;
			// getLikes is a Boolean: null maps to 0 (no vote), true to 1 and false to -1. The
			// request therefore sends the link's current likes state, so the caller sets it to the
			// wanted vote before calling.
			if (link.getLikes() == null) {
				dir = "0";
			} else if (link.getLikes().booleanValue()) {
				dir = "1";
			} else {
				dir = "-1";
			}
			URI uri = new URI("https://www.reddit.com/api/vote");
			// The modhash argument is sent as the "uh" form value, while the session goes in the
			// cookie header.
			HttpClient.getInstance().postWithCookies(uri, toNameValuePairs(
											"id", link.getFullname(),
											"dir", dir,
											"uh", modhash),
									sessionCookies(session));
			// True only means postWithCookies returned without throwing; its response is not
			// examined.
			return true;
		} catch (Exception exc) {
		}
		// Any exception raised while building or sending the request ends here as false.
		return false;
	}

	@Override
	public JSONObject postComment(String session, String modhash,String fullnameId, String text) {
		JSONObject jsonObject = null;
		try {
			URI uri = new URI("https://www.reddit.com/api/comment");
			// api_type=json is sent along with text, thing_id and uh, and whatever JSON
			// postWithCookies returns is handed back unchanged.
			jsonObject = HttpClient.getInstance().postWithCookies(uri,
															toNameValuePairs(
																		"text", text,
																		"thing_id",fullnameId,
																		"uh", modhash,
																		 "api_type", "json"),
															sessionCookies(session));
		} catch (Exception exc) {

		}
		// Null here means the request threw; the exception itself is dropped.
		return jsonObject;
	}

	@Override
	public JSONObject sendApiRequest(String session, String endpoint,String... params) {
		String url = "https://www.reddit.com/api/"+endpoint;
		JSONObject jsonObject = null;

		try {
			// A non-null session sends the reddit_session cookie; a null session posts without
			// cookies.
			if (session != null) {
				URI uri = new URI(url);
				jsonObject = HttpClient.getInstance().postWithCookies(uri,
						toNameValuePairs(params),
						sessionCookies(session));
			} else if (session == null) {
				URI uri = new URI(url);
				// An odd-length params array makes toNameValuePairs throw; the catch below turns
				// that into a null return.
				jsonObject = HttpClient.getInstance().post(uri, toNameValuePairs(params));
			}
		} catch (Exception exc) {

		}

		// Null when the post failed for any reason, including an odd number of params.
		return jsonObject;

	}

}
