/*
 * Sample entry point: creates a DeviceBrowser, takes its entry at index 1, and overwrites that
 * entry's hostName and deviceType.
 */
package com.elderen.nano.sdk;

import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;

public class NanoSDK_JNI {
	public static void main(final String[] args) {

		DeviceBrowser db = new DeviceBrowser();
		DiscoveredDevice dv = db.get(1);
		dv.hostName = "SomePam";
		dv.deviceType = DeviceType.NANO_NXT;

	}
}
