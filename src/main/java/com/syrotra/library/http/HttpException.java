package com.syrotra.library.http;

/**
 * A request that failed, got a non-2xx status, or did not answer with the JSON asked for.
 */
public final class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
