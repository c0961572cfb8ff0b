/*
 * Checks that the licence is refused, that devices are found from the nano.devices property in
 * their listed order, and how status codes are looked up. The property is cleared after each test
 * so one test's list does not leak into the next.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;
import com.elderen.nano.sdk.ELKNS.Status;

class LicenceAndBrowserTest {
	@AfterEach
	void clearNetwork() {
		System.clearProperty("nano.devices");
	}

	@Test
	void licenceIsRefused() {
		Status status = ELKNS.initLicense("customer", "app", "key");
		assertNotEquals(Status.SUCCESS, status);
		// With these arguments the licence is refused with FILE_DOES_NOT_EXIST, and a null first
		// argument gives INVALID_INPUT_DATA.
		assertEquals(Status.FILE_DOES_NOT_EXIST, status);
		assertEquals(Status.INVALID_INPUT_DATA, ELKNS.initLicense(null, "app", "key"));
	}

	@Test
	void searchFindsTheListedDevicesInOrder() {
		System.setProperty("nano.devices", "127.0.0.1:NANO_NXT,localhost:NANO");
		DeviceBrowser browser = new DeviceBrowser();
		assertEquals(Status.SUCCESS, browser.searchNanoDevices(100));
		assertEquals(2, browser.size());
		DiscoveredDevice first = browser.get(0);
		assertEquals("127.0.0.1", first.hostName);
		assertEquals(DeviceType.NANO_NXT, first.deviceType);
		assertEquals("localhost", browser.get(1).hostName);
		assertEquals(DeviceType.NANO, browser.get(1).deviceType);
		// An index past the two found devices gives a device with a null host name rather than an
		// exception.
		assertNull(browser.get(2).hostName);
	}

	@Test
	void searchFindsNothingWhenNoDeviceIsListed() {
		DeviceBrowser browser = new DeviceBrowser();
		// With no nano.devices set, the search still succeeds but finds zero devices.
		assertEquals(Status.SUCCESS, browser.searchNanoDevices(100));
		assertEquals(0, browser.size());
		NanoSDK_JNI.main(new String[0]);
	}

	@Test
	void statusCodesAndExceptions() {
		// Status.valueOf maps the numeric code 39 to DATABASE_CORRUPTED and gives null for an
		// unknown code such as 999.
		assertEquals(Status.DATABASE_CORRUPTED, Status.valueOf(39));
		assertNull(Status.valueOf(999));
		// The string "11" becomes status NO_RECORD_FOUND.
		assertEquals(Status.NO_RECORD_FOUND, new NanoSDKException("11").getStatus());
		assertEquals(Status.KEY_NOT_SET, new NanoSDKException(Status.KEY_NOT_SET).getStatus());
	}
}
