/*
 * Exception carrying a Status, set directly or parsed from a numeric message, and printed to
 * standard output on construction.
 */
package com.elderen.nano.sdk;

import com.elderen.nano.sdk.ELKNS.Status;

public class NanoSDKException extends Exception {
	private static final long serialVersionUID = 1L;
	private Status mStatus;

	public NanoSDKException(String message) {
		super(message);
		// The message must be a decimal status code such as "5"; other text makes parseInt throw
		// NumberFormatException.
		mStatus = Status.valueOf(Integer.parseInt(message));
		System.out.println("The Exception Status is: " + mStatus.name());
	}

	public NanoSDKException(Status status) {
		mStatus = status;
		System.out.println("The Exception Status is: " + mStatus.name());
	}

	public Status getStatus() {
		return mStatus;
	}
}
