package com.calmevan.network.facebook.sdk;

/**
 * Encapsulation of a general Facebook Error.
 */
public class FacebookError extends Throwable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The error type
	 */
	private String mErrorType;
	/**
	 * The error code
	 */
	private int mErrorCode = 0;

	/**
	 * Instantiate a new FacebookError.
	 */
	public FacebookError(String message) {
		super(message);
	}

	/**
	 * Instantiate a new FacebookError. 
	 */
	public FacebookError(String message, String type, int code) {
		super(message);
		mErrorType = type;
		mErrorCode = code;
	}

	/**
	 * Return the error code.
	 * @return the error code.
	 */
	public int getErrorCode() {
		return mErrorCode;
	}

	/**
	 * Return the error type.
	 * @return the error type.
	 */
	public String getErrorType() {
		return mErrorType;
	}
}
