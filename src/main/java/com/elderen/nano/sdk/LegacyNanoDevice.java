/*
 * Builds a NanoDevice for a legacy unit; after the superclass constructor runs, it replaces
 * m_NanoDevice with a handle from createLegacyDevice.
 */
package com.elderen.nano.sdk;

import com.elderen.nano.sdk.ELKNS.Connection;

public class LegacyNanoDevice extends NanoDevice {
	public LegacyNanoDevice(Connection clientConnection) {
		super(clientConnection);
		String hostName = "";
		// The native call needs a String, so a connection without a hostname is sent as an empty
		// string.
		if (clientConnection.getHostname() == null) {
			hostName = "";
		} else {
			hostName = clientConnection.getHostname();
		}
		this.m_NanoDevice = NanoDevice_JNI.getInstance().createLegacyDevice(
				hostName, clientConnection.getPort(),
				clientConnection.isSecure(), clientConnection.getProtocol());
	}
}
