package com.syrotra.library.api;

/**
 * Exception type used for errors in fetching or parsing reddit JSON.
 */
public final class ApiException extends Exception {

   /**
    * Constructs a new ApiException with the specified detail message and
    * cause.
    */
   public ApiException(String message, Throwable cause) {
      // Keeps the cause so the underlying HTTP or parse error stays in the stack trace.
      super(message, cause);
   }
}
