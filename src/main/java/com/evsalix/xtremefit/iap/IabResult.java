package com.evsalix.xtremefit.iap;

/**
 * The outcome of an in-app billing operation: a response code (0 = OK) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }

	/** Only response 0 is a success. */
	public boolean isSuccess() { return mResponse == 0; }
}
