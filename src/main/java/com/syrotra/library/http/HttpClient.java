/*
 * One lazily created shared instance sends GET and form POST calls through request. request
 * rebases the URL, adds the user agent and cookies, and returns a 2xx body as UTF-8 text. The
 * public methods then parse that text as a JSON object or array. Parse failures become
 * HttpException, just like network and status failures.
 */
package com.syrotra.library.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the site's JSON requests. When the system property yaar.base is set (e.g.
 * http://127.0.0.1:8080), requests to the site's hosts go to that address instead.
 */
public final class HttpClient {
	private static final String USER_AGENT = "Yaar/1.0";
	private static final String[] SITES = { "https://www.reddit.com", "http://www.reddit.com",
			"https://ssl.reddit.com", "http://ssl.reddit.com" };

	/**
	 * Created on first use; getInstance is synchronized so threads that start together share one
	 * instance.
	 */
	private static HttpClient instance;

	public static synchronized HttpClient getInstance() {
		if (instance == null)
			instance = new HttpClient();
		return instance;
	}

	public JSONObject getJsonObject(String url) throws HttpException {
		return getJsonObjectWithCookies(url, null);
	}

	public JSONArray getJsonArray(String url) throws HttpException {
		return getJsonArrayWithCookies(url, null);
	}

	/**
	 * cookies may be null or empty, in which case no Cookie header is sent.
	 */
	public JSONObject getJsonObjectWithCookies(String url, List cookies) throws HttpException {
		String body = request(url, cookies, null);
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new HttpException("no JSON object from " + url, e);
		}
	}

	public JSONArray getJsonArrayWithCookies(String url, List cookies) throws HttpException {
		String body = request(url, cookies, null);
		try {
			return new JSONArray(body);
		} catch (JSONException e) {
			throw new HttpException("no JSON array from " + url, e);
		}
	}

	public JSONObject post(URI uri, List pairs) throws HttpException {
		return postWithCookies(uri, pairs, null);
	}

	/**
	 * pairs are NameValuePairs sent url-encoded in the given order; cookies are Cookies sent in
	 * one Cookie header.
	 */
	public JSONObject postWithCookies(URI uri, List pairs, List cookies) throws HttpException {
		// Joins the pairs in their order with '&' and URL-encodes each name and value as UTF-8,
		// with a null value sent as empty. user "a b" and api_type "json" give
		// user=a+b&api_type=json.
		StringBuilder form = new StringBuilder();
		try {
			for (Object o : pairs) {
				NameValuePair pair = (NameValuePair) o;
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			// URLEncoder.encode declares UnsupportedEncodingException, an IOException, so the
			// catch is needed even for UTF-8.
			throw new HttpException("could not encode form for " + uri, e);
		}
		// An empty pairs list still gives a non-null empty form, so the call is still a POST.
		String body = request(uri.toString(), cookies, form.toString());
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new HttpException("no JSON object from " + uri, e);
		}
	}

	/** Replaces the site's scheme and host with yaar.base, when that is set. */
	static String rebase(String url) {
		String base = System.getProperty("yaar.base");
		if (base == null || base.length() == 0)
			return url;
		for (String site : SITES) {
			if (url.startsWith(site))
				return base + url.substring(site.length());
		}
		return url;
	}

	/** A GET when form is null, else a form POST. Returns the body of a 2xx reply. */
	private String request(String url, List cookies, String form) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(rebase(url)).openConnection();
			conn.setRequestProperty("User-Agent", USER_AGENT);
			if (cookies != null && !cookies.isEmpty()) {
				StringBuilder header = new StringBuilder();
				for (Object o : cookies) {
					Cookie cookie = (Cookie) o;
					if (header.length() > 0)
						header.append("; ");
					// Cookies go out as name=value joined by "; ", for example a=1; b=2, with the
					// values unencoded.
					header.append(cookie.getName()).append('=').append(cookie.getValue());
				}
				conn.setRequestProperty("Cookie", header.toString());
			}
			if (form != null) {
				conn.setRequestMethod("POST");
				// The body is written before getResponseCode, which sends the request and reads
				// the status.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status outside 200 to 299 throws before the body is read, so callers never parse
			// an error page.
			if (status < 200 || status > 299)
				throw new HttpException("HTTP " + status + " from " + url, null);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the stream in 8 KB chunks until read returns -1, then decodes all the bytes
			// at once so multi-byte characters split across chunks stay whole.
			for (int n; (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException("request failed: " + url, e);
		} finally {
			// Runs on success and on every failure, releasing the connection.
			if (conn != null)
				conn.disconnect();
		}
	}
}
