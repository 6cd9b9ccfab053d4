/*
 * Sends the login form through the shared HttpClient and turns the reply's errors array and
 * optional data object into a LoginResult. Any failure is wrapped in AuthenticationException,
 * whether the network, a non-2xx status or a missing json or errors key.
 */
package com.syrotra.library.authentication;

import com.syrotra.library.http.HttpClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs in through the site's login endpoint.
 */
public final class Authenticator {

	/**
	 * POSTs user, passwd and api_type=json to /api/login/{user}. The reply is
	 * {"json":{"errors":[[code, text, field], ...],"data":{"modhash":..,"cookie":..}}}; data is
	 * absent when the login is refused.
	 */
	public LoginResult authenticate(String user, String password) throws AuthenticationException {
		List pairs = new ArrayList();
		pairs.add(new BasicNameValuePair("user", user));
		pairs.add(new BasicNameValuePair("passwd", password));
		pairs.add(new BasicNameValuePair("api_type", "json"));
		try {
			JSONObject json = HttpClient.getInstance().post(new URI("https://ssl.reddit.com/api/login/" + user), pairs)
					.getJSONObject("json");
			// getJSONArray throws when errors is missing, so such a reply fails instead of passing
			// as a success.
			JSONArray errorsArray = json.getJSONArray("errors");
			List errors = new ArrayList();
			// Each error group is copied as strings, so the code, message and field of one error
			// stay together in one list.
			for (int i = 0; i < errorsArray.length(); i++) {
				JSONArray groupArray = errorsArray.getJSONArray(i);
				List<String> group = new ArrayList<String>();
				for (int j = 0; j < groupArray.length(); j++)
					group.add(groupArray.getString(j));
				errors.add(group);
			}
			// optJSONObject gives null when data is absent, as in a refused login, which yields a
			// result with errors and no session or modhash.
			JSONObject data = json.optJSONObject("data");
			if (data == null)
				return new LoginResult(errors, null, null);
			// The constructor takes errors, session, modhash, so cookie goes in the session slot.
			return new LoginResult(errors, data.getString("cookie"), data.getString("modhash"));
		} catch (Exception e) {
			throw new AuthenticationException("Login failed: " + e.getMessage(), e);
		}
	}
}
