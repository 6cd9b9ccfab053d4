package com.syrotra.library.authentication;

/**
 * The login request could not be made or its reply not read. A refused login is not an
 * exception: it comes back as LoginResult errors.
 */
public final class AuthenticationException extends Exception {

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
