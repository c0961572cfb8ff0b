/*
 * Builds a NanoDevice for an NXT unit; after the superclass constructor runs, it replaces
 * m_NanoDevice with a handle from createNXTDevice.
 */
package com.elderen.nano.sdk;

import com.elderen.nano.sdk.ELKNS.Connection;

public class NanoNXTDevice extends NanoDevice {
	public NanoNXTDevice(Connection clientConnection) {
		super(clientConnection);
		String hostName = "";
		// A connection without a hostname is sent to the native call as an empty string.
		if (clientConnection.getHostname() == null) {
			hostName = "";
		} else {
			hostName = clientConnection.getHostname();
		}
		this.m_NanoDevice = NanoDevice_JNI.getInstance().createNXTDevice(
				hostName, clientConnection.getPort(),
				clientConnection.isSecure(), clientConnection.getProtocol());
	}
}
