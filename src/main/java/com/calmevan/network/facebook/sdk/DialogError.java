package com.calmevan.network.facebook.sdk;

/**
 * Encapsulation of a Dialog Error.
 */
public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    /**
     * The Error's error code.
     */
    private int mErrorCode;

    /**
     * The Failing Url.
     */
    private String mFailingUrl;

    /**
     * Instantiate a new DialogError.
     */
    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }

    /**
     * Return the error code.
     * @return the error code.
     */
    int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Return the Failing Url.
     * @return the Failing Url.
     */
    String getFailingUrl() {
        return mFailingUrl;
    }
}
