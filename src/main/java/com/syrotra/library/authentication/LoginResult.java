/*
 * Carries a parsed login reply between components as a Parcelable. The parcel holds the
 * error-group count, each group as a string list, then the session and the modhash. writeToParcel
 * and the Parcel constructor must keep exactly that order.
 */
package com.syrotra.library.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The site's answer to a login: error groups (each a list of strings, none on success), the
 * session cookie value and the modhash sent as "uh".
 */
public final class LoginResult implements Parcelable {
	private List errors;
	private String session;
	private String modhash;

	public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
		public LoginResult createFromParcel(Parcel in) {
			return new LoginResult(in);
		}

		public LoginResult[] newArray(int size) {
			return new LoginResult[size];
		}
	};

	public LoginResult(List errors, String session, String modhash) {
		this.errors = errors;
		this.session = session;
		this.modhash = modhash;
	}

	private LoginResult(Parcel in) {
		errors = new ArrayList();
		// Reads the count written first, then that many string lists; a count of 0 gives an empty
		// list.
		for (int i = in.readInt(); i > 0; i--)
			errors.add(in.createStringArrayList());
		session = in.readString();
		modhash = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// errors must be non-null here, because its size is written first.
		out.writeInt(errors.size());
		for (Object group : errors)
			out.writeStringList((List<String>) group);
		out.writeString(session);
		out.writeString(modhash);
	}

	public int describeContents() {
		return 0;
	}

	public List getErrors() {
		return errors;
	}

	public String getSession() {
		return session;
	}

	/**
	 * Returns the same value as getSession.
	 */
	public String getCookie() {
		return session;
	}

	public String getModhash() {
		return modhash;
	}
}
