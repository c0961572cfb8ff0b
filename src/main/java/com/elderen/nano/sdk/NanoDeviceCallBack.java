/*
 * Callback receiving a message and an integer status; NanoDevice_JNI.createServer takes one.
 */
package com.elderen.nano.sdk;

public interface NanoDeviceCallBack {
	public void deviceCallback(String message, int status);
}
