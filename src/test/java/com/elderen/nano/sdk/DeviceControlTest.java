/*
 * Runs device administration calls. Before each test it sets two system properties, and clears
 * them afterwards: nano.devices with host:type entries, one carrying an extra tampered field, and
 * nano.camera with two generated eye pictures. The devices the tests connect to answer according
 * to these entries. Each test connects through DeviceTest.connected and checks one area: firmware
 * updates and restore points, commands traced in the device log, typed parameters, device time,
 * passwords and keys, device identity, and an image stream sent to a local socket. The last test
 * checks that invalid arguments are rejected.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elderen.nano.sdk.ELKNS.AllVersions;
import com.elderen.nano.sdk.ELKNS.Color;
import com.elderen.nano.sdk.ELKNS.Connection;
import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.ImageFormat;
import com.elderen.nano.sdk.ELKNS.RelayType;
import com.elderen.nano.sdk.ELKNS.RestartType;
import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.VersionType;

class DeviceControlTest {
	@TempDir
	Path dir;

	@BeforeEach
	void network() throws Exception {
		// Three hosts: .21 for most tests, .22 as a NANO entry with the tampered field, and .23
		// only in the password and key test.
		System.setProperty("nano.devices", "127.0.0.21:NANO_NXT,127.0.0.22:NANO:tampered,127.0.0.23:NANO_NXT");
		// The pictures from numbers 31 and 32 become the camera frames, in this order, that
		// imageStream reads back.
		System.setProperty("nano.camera", Eyes.png(dir, 31) + "," + Eyes.png(dir, 32));
	}

	@AfterEach
	void clear() {
		System.clearProperty("nano.devices");
		System.clearProperty("nano.camera");
	}

	/**
	 * retrieveLogs writes the device log into the temp folder, and the contents are read back with
	 * the platform's default charset for substring checks.
	 */
	String log(INanoDevice device) throws Exception {
		Path file = dir.resolve("device.log");
		assertEquals(Status.SUCCESS, device.retrieveLogs(file.toString()));
		return new String(Files.readAllBytes(file));
	}

	@Test
	void firmware() throws Exception {
		INanoDevice device = DeviceTest.connected("127.0.0.21");
		Connection client = new Connection("127.0.0.1", 6000, false);
		// The test expects the device to report 2.0.0, this file's first line, as its firmware
		// after the update.
		Path image = Files.write(dir.resolve("fw.bin"), "2.0.0\nbody".getBytes());
		assertEquals(Status.FILE_DOES_NOT_EXIST, device.updateFirmware(dir.resolve("none.bin").toString()));
		assertEquals(Status.SUCCESS, device.updateFirmware(image.toString()));
		AllVersions versions = new AllVersions();
		assertEquals(Status.SUCCESS, device.retrieveVersionInfo(VersionType.FIRMWARE_VERSION, versions));
		assertEquals("2.0.0", versions.firmwareRevision);
		ArrayList<String> points = new ArrayList<String>();
		// Updating from 1.0.0 leaves exactly that version as a restore point.
		assertEquals(Status.SUCCESS, device.retrieveRestorePoints(points));
		assertEquals(Arrays.asList("1.0.0"), points);

		assertEquals(Status.SUCCESS, device.restoreFirmware("1.0.0", client));
		assertEquals(Status.NO_DATA_FOUND, device.restoreFirmware("9.9.9"));
		// Restoring 1.0.0 made the replaced 2.0.0 a restore point, which can be deleted once; a
		// second delete finds nothing.
		assertEquals(Status.SUCCESS, device.deleteRestorePoint("2.0.0"));
		assertEquals(Status.NO_DATA_FOUND, device.deleteRestorePoint("2.0.0"));
		// The overloads that also take a client connection are expected to succeed like the
		// one-argument forms.
		assertEquals(Status.SUCCESS, device.updateFirmware(image.toString(), client));
		assertEquals(Status.SUCCESS, device.restoreFirmware("1.0.0"));
		assertEquals(Status.SUCCESS, device.resetFirmware());
		assertEquals(Status.SUCCESS, device.restartDevice(RestartType.REBOOT_ELDEREN));
		AllVersions all = new AllVersions();
		// After the last restore, the reset and the reboot, the firmware reads 1.0.0 again and no
		// restore points remain; ALL_VERSIONS also fills the SDK and ICM fields.
		assertEquals(Status.SUCCESS, device.retrieveVersionInfo(VersionType.ALL_VERSIONS, all));
		assertEquals("1.0.0", all.firmwareRevision);
		assertNotNull(all.sdkRevision);
		assertNotNull(all.icmRevision);
		points.clear();
		device.retrieveRestorePoints(points);
		assertEquals(0, points.size());
		assertTrue(log(device).contains("firmware updated to 2.0.0"));
	}

	@Test
	void controlsAndTamperState() throws Exception {
		INanoDevice device = DeviceTest.connected("127.0.0.21");
		assertEquals(Status.SUCCESS, device.changeLEDColor(Color.GREEN, 50));
		assertEquals(Status.SUCCESS, device.changeAudioLevel(0.5));
		assertEquals(Status.SUCCESS, device.locateDevice(3));
		assertEquals(Status.SUCCESS, device.sendRelayCommand(RelayType.GRANT_RELAY, 200));
		String log = log(device);
		// The log is passed as the failure message, so a failing check shows what the device
		// wrote.
		assertTrue(log.contains("LED GREEN 50") && log.contains("audio level 0.5") && log.contains("locate 3")
				&& log.contains("relay GRANT_RELAY 200 ms"), log);
		assertEquals(Status.DEVICE_WAS_NOT_TAMPERED, device.isDeviceTampered());
		// The tampered state comes from the .22 entry, even though connected always builds a
		// NanoNXTDevice.
		assertEquals(Status.DEVICE_WAS_TAMPERED, DeviceTest.connected("127.0.0.22").isDeviceTampered());
	}

	@Test
	void typedParameters() {
		INanoDevice device = DeviceTest.connected("127.0.0.21");
		ArrayList<Integer> ints = new ArrayList<Integer>(), uints = new ArrayList<Integer>();
		ArrayList<Float> floats = new ArrayList<Float>();
		ArrayList<Boolean> bools = new ArrayList<Boolean>();
		ArrayList<String> strings = new ArrayList<String>();
		assertEquals(Status.SUCCESS, device.setIntParameter("i", -4));
		assertEquals(Status.SUCCESS, device.setUIntParameter("u", 7));
		assertEquals(Status.SUCCESS, device.setFloatParameter("f", 1.5f));
		assertEquals(Status.SUCCESS, device.setBoolParameter("b", true));
		assertEquals(Status.SUCCESS, device.setStrParameter("s", "text"));
		assertEquals(Status.SUCCESS, device.getIntParameter("i", ints));
		assertEquals(Status.SUCCESS, device.getUIntParameter("u", uints));
		assertEquals(Status.SUCCESS, device.getFloatParameter("f", floats));
		assertEquals(Status.SUCCESS, device.getBoolParameter("b", bools));
		assertEquals(Status.SUCCESS, device.getStrParameter("s", strings));
		// Arrays.asList boxes each value, so the comparison checks both the value and its type,
		// for example the Float 1.5f against the float getter's result.
		assertEquals(Arrays.asList(-4, 7, 1.5f, true, "text"),
				Arrays.asList(ints.get(0), uints.get(0), floats.get(0), bools.get(0), strings.get(0)));
		assertEquals(Status.NO_DATA_FOUND, device.getIntParameter("unknown", ints));
		// Reading the unsigned parameter u through the int getter gives INVALID_INPUT_DATA, so a
		// parameter must be read with the type it was set with.
		assertEquals(Status.INVALID_INPUT_DATA, device.getIntParameter("u", ints));
	}

	@Test
	void deviceTime() {
		INanoDevice device = DeviceTest.connected("127.0.0.21");
		// The third assertEquals argument is a tolerance, so the read time may differ from the
		// synced second by up to two seconds; the calendar comes back in UTC.
		assertEquals(Status.SUCCESS, device.syncDeviceTime(1700000000));
		Calendar calendar = Calendar.getInstance();
		assertEquals(Status.SUCCESS, device.retrieveDeviceTime(calendar));
		assertEquals(1700000000L, calendar.getTimeInMillis() / 1000, 2);
		assertEquals("UTC", calendar.getTimeZone().getID());
	}

	@Test
	void security() throws Exception {
		INanoDevice device = DeviceTest.connected("127.0.0.23");
		assertEquals(Status.SUCCESS, device.setPassword("owner"));
		// After setPassword, the current password must be given: a wrong one is denied, and once
		// it is changed to new, owner is denied as well.
		assertEquals(Status.ACCESS_DENIED, device.changeUserPassword("ana", "wrong", "new"));
		assertEquals(Status.SUCCESS, device.changeUserPassword("ana", "owner", "new"));
		assertEquals(Status.ACCESS_DENIED, device.changeUserPassword("ana", "owner", "newer"));

		ArrayList<byte[]> key = new ArrayList<byte[]>();
		// getKey reports KEY_NOT_SET before any key is set and adds nothing, which is why the
		// custom key is found at index 0 later.
		assertEquals(Status.KEY_NOT_SET, device.getKey(key));
		// A key must be exactly CERTKEYFILESIZE bytes; one byte fewer is rejected in
		// wrappersRejectInvalidInput.
		byte[] bytes = new byte[ELKNS.CERTKEYFILESIZE];
		bytes[0] = 1;
		assertEquals(Status.SUCCESS, device.setKey(bytes));
		Path keyFile = Files.write(dir.resolve("key.bin"), bytes);
		assertEquals(Status.SUCCESS, device.setKey(keyFile.toString()));
		assertEquals(Status.FILE_DOES_NOT_EXIST, device.setKey(dir.resolve("none").toString()));
		ArrayList<byte[]> custom = new ArrayList<byte[]>();
		// switchToCustomKey puts the generated key into the list, and a second call is refused
		// while that key is in use.
		assertEquals(Status.SUCCESS, device.switchToCustomKey(custom));
		assertEquals(Status.CUSTOM_KEY_ALREADY_USED, device.switchToCustomKey(custom));
		ArrayList<Boolean> isCustom = new ArrayList<Boolean>();
		// The output lists grow across calls: the custom key and true come first, the default key
		// and false second.
		device.getKeyType(isCustom);
		device.getKey(key);
		assertArrayEquals(custom.get(0), key.get(0));
		assertEquals(Status.SUCCESS, device.switchToDefaultKey());
		device.getKeyType(isCustom);
		device.getKey(key);
		assertArrayEquals(bytes, key.get(1));
		assertEquals(Arrays.asList(true, false), isCustom);

		ArrayList<DeviceType> type = new ArrayList<DeviceType>();
		ArrayList<String> id = new ArrayList<String>(), sameId = new ArrayList<String>();
		assertEquals(Status.SUCCESS, device.getDeviceType(type));
		assertEquals(DeviceType.NANO_NXT, type.get(0));
		// The device type follows the host's entry, NANO for .22, even though connected builds a
		// NanoNXTDevice for every host.
		assertEquals(Status.SUCCESS, DeviceTest.connected("127.0.0.22").getDeviceType(type));
		assertEquals(DeviceType.NANO, type.get(0));
		assertEquals(Status.SUCCESS, device.getDeviceId(id));
		// A second connection to the same host must return the same non-empty id.
		DeviceTest.connected("127.0.0.23").getDeviceId(sameId);
		assertEquals(id, sameId);
		assertTrue(id.get(0).length() > 0);
	}

	@Test
	void imageStream() throws Exception {
		INanoDevice device = DeviceTest.connected("127.0.0.21");
		// Port 0 picks a free loopback port for the listener that receives the stream.
		try (ServerSocket viewer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Connection destination = new Connection("127.0.0.1", viewer.getLocalPort(), false);
			// Stopping a stream that was never started is a flow error.
			assertEquals(Status.FLOW_ERR, device.stopImageStream(destination));
			assertEquals(Status.SUCCESS, device.startImageStream(destination, ImageFormat.CENTER_CROPPED_IMAGES));
			try (Socket stream = viewer.accept()) {
				DataInputStream in = new DataInputStream(stream.getInputStream());
				// Each frame is two ints, both 240, read big-endian by DataInputStream, then
				// 240*240 grey bytes; the frames follow the camera pictures, 31 then 32.
				for (long seed = 31; seed <= 32; seed++) {
					assertEquals(240, in.readInt());
					assertEquals(240, in.readInt());
					byte[] frame = new byte[240 * 240];
					in.readFully(frame);
					// Read as a drawing 200 pixels wide, the left index is row 100, column 130;
					// the right index is row 120, column 150 of the 240-wide frame. The test
					// therefore expects the drawing at an offset of 20 pixels in each direction
					// within the frame.
					assertEquals(Eyes.draw(seed, 100, 100, 20, 20, 0)[100 * 200 + 130], frame[120 * 240 + 150]);
				}
			}
			assertEquals(Status.SUCCESS, device.stopImageStream(destination));
		}
		int closed;
		// Binding and then closing a socket gives a port with no listener, so starting a stream
		// there is expected to be refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		assertEquals(Status.CONNECTION_REFUSED,
				device.startImageStream(new Connection("127.0.0.1", closed, false), ImageFormat.EYE_CROPPED_IMAGES));
	}

	@Test
	void wrappersRejectInvalidInput() {
		INanoDevice device = DeviceTest.connected("127.0.0.21");
		Status invalid = Status.INVALID_INPUT_DATA;
		assertEquals(invalid, device.restartDevice(null));
		assertEquals(invalid, device.updateFirmware(null));
		assertEquals(invalid, device.updateFirmware("fw", null));
		assertEquals(invalid, device.restoreFirmware(null));
		assertEquals(invalid, device.restoreFirmware("fw", null));
		assertEquals(invalid, device.retrieveRestorePoints(null));
		assertEquals(invalid, device.deleteRestorePoint(null));
		assertEquals(invalid, device.retrieveLogs(null));
		assertEquals(invalid, device.retrieveVersionInfo(null, new AllVersions()));
		assertEquals(invalid, device.changeLEDColor(Color.RED, -1));
		assertEquals(invalid, device.changeAudioLevel(-0.1));
		assertEquals(invalid, device.locateDevice(-1));
		assertEquals(invalid, device.sendRelayCommand(RelayType.DENY_RELAY, -1));
		assertEquals(invalid, device.setUIntParameter("u", -1));
		assertEquals(invalid, device.setIntParameter(null, 1));
		assertEquals(invalid, device.getStrParameter("s", null));
		assertEquals(invalid, device.retrieveDeviceTime(null));
		assertEquals(invalid, device.syncDeviceTime(-1));
		assertEquals(invalid, device.setPassword(null));
		assertEquals(invalid, device.changeUserPassword("u", null, "n"));
		assertEquals(invalid, device.setKey(new byte[ELKNS.CERTKEYFILESIZE - 1]));
		assertEquals(invalid, device.setKey((String) null));
		assertEquals(invalid, device.switchToCustomKey(null));
		assertEquals(invalid, device.getKey(null));
		assertEquals(invalid, device.getKeyType(null));
		assertEquals(invalid, device.getDeviceType(null));
		assertEquals(invalid, device.getDeviceId(null));
		assertEquals(invalid, device.startImageStream(null, ImageFormat.CENTERED_IMAGES));
		assertEquals(invalid, device.stopImageStream(null));
	}
}
