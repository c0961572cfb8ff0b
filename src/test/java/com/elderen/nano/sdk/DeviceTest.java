/*
 * Tests capture, enrolment, on-device records and configuration through INanoDevice. Before each
 * test, nano.devices names five hosts with their device types. nano.camera names two eye pictures
 * drawn once per class from 21 and 22; clearing it or leaving only one picture gives captures with
 * no eye or one eye. The static connected helper is shared with DeviceControlTest. Records and
 * configuration are expected to persist per host across new connections.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elderen.nano.sdk.ELKNS.Connection;
import com.elderen.nano.sdk.ELKNS.EnrollmentFeedback;
import com.elderen.nano.sdk.ELKNS.EnrollmentType;
import com.elderen.nano.sdk.ELKNS.SecurityProtocol;
import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.SupportedParams;

class DeviceTest {
	@TempDir
	static Path dir;
	/**
	 * Paths of the two pictures, created once in the class-wide temp folder and reused by every
	 * test through nano.camera.
	 */
	static String left, right;
	static final byte[] AC = { 5 };
	static final EnrollmentType DUAL = EnrollmentType.DUAL_EYE_ONLY;

	@BeforeAll
	static void camera() throws Exception {
		left = Eyes.png(dir, 21);
		right = Eyes.png(dir, 22);
	}

	@BeforeEach
	void network() {
		// .3 is the only NANO entry and serves the legacy-device checks; .9 is not listed, so
		// connecting there finds no device.
		System.setProperty("nano.devices", "127.0.0.1:NANO_NXT,127.0.0.2:NANO_NXT,127.0.0.3:NANO,127.0.0.4:NANO_NXT,127.0.0.5:NANO_NXT");
		System.setProperty("nano.camera", left + "," + right);
	}

	@AfterEach
	void clear() {
		System.clearProperty("nano.devices");
		System.clearProperty("nano.camera");
	}

	/**
	 * Always builds a NanoNXTDevice, whatever type the host has, and fails the calling test unless
	 * connect succeeds.
	 */
	static INanoDevice connected(String host) {
		INanoDevice device = new NanoNXTDevice(new Connection(host, 5000, false));
		assertEquals(Status.SUCCESS, device.connect());
		return device;
	}

	@Test
	void connectPingDisconnect() {
		INanoDevice device = new NanoNXTDevice(new Connection("127.0.0.1", 5000, false));
		// Calls made before connect or after disconnect give CONNECTION_FLOW_ERROR, record queries
		// included.
		assertEquals(Status.CONNECTION_FLOW_ERROR, device.ping());
		assertEquals(Status.SUCCESS, device.connect());
		assertEquals(Status.SUCCESS, device.ping());
		assertEquals(Status.SUCCESS, device.disconnect());
		assertEquals(Status.CONNECTION_FLOW_ERROR, device.ping());
		assertEquals(Status.CONNECTION_FLOW_ERROR, device.retrieveRecordIDsFromDevice(new ArrayList<String>()));
		// A legacy device on the NANO host connects with the TLS 1.2 option set.
		INanoDevice legacy = new LegacyNanoDevice(new Connection("127.0.0.3", 5000, true, SecurityProtocol.TLS12));
		assertEquals(Status.SUCCESS, legacy.connect());
		assertEquals(Status.NO_DEVICE_FOUND, new NanoNXTDevice(new Connection("127.0.0.9", 5000, false)).connect());
	}

	@Test
	void captureEyeImages() {
		INanoDevice device = connected("127.0.0.1");
		EyeImage l = new EyeImage(), r = new EyeImage();
		ArrayList<Integer> eyes = new ArrayList<Integer>();
		assertEquals(Status.SUCCESS, device.retrieveImages(1, 1000, DUAL, l, r, eyes));
		// With DUAL_EYE_ONLY both pictures are found, so the eye count is 2, and the right image
		// holds the drawing from 22, the second camera picture.
		assertEquals(2, eyes.get(0));
		ArrayList<byte[]> pixels = new ArrayList<byte[]>();
		assertEquals(Status.SUCCESS, r.getImageData(pixels, new ArrayList<Integer>(), new ArrayList<Integer>()));
		assertArrayEquals(Eyes.draw(22, 100, 100, 20, 20, 0), pixels.get(0));

		int[] sizes = new int[4];
		// The callback stores the left pixel count in sizes[1], and the sum of both pixel counts
		// plus all widths and heights in sizes[0].
		EnrollmentCallback callback = (sl, wl, hl, sr, wr, hr) -> sizes[0] = (sizes[1] = sl.length) + wl + hl + sr.length + wr + hr;
		assertEquals(Status.SUCCESS, device.retrieveImages(1, 1000, DUAL, l, r, eyes, callback));
		// Each eye arrives as 180 by 180 pixels: sizes[1] is 32400 and sizes[0] is 2 × (32400 +
		// 180 + 180) = 65520.
		assertEquals(180 * 180, sizes[1]);
		assertEquals(2 * (180 * 180 + 360), sizes[0]);
		EnrollmentFeedback feedback = new EnrollmentFeedback();
		// Flags set beforehand must be cleared by a capture that has nothing to report.
		feedback.occlusion = feedback.irisPupilRatio = true;
		assertEquals(Status.SUCCESS, device.retrieveImages(1, 1000, DUAL, l, r, eyes, callback, feedback));
		assertFalse(feedback.occlusion || feedback.irisPupilRatio || feedback.calibration);
	}

	@Test
	void captureNeedsTheEyesThatTheEnrolmentTypeAsks() {
		INanoDevice device = connected("127.0.0.1");
		EyeImage l = new EyeImage(), r = new EyeImage();
		ArrayList<Integer> eyes = new ArrayList<Integer>();
		System.clearProperty("nano.camera");
		// With no camera pictures, the capture gives NO_EYE_FOUND.
		assertEquals(Status.NO_EYE_FOUND, device.retrieveImages(1, 1000, DUAL, l, r, eyes));
		System.setProperty("nano.camera", left);
		// With only the left picture, dual-eye capture and enrolment fail, but capture succeeds
		// when a single eye is allowed. Failed calls add no count, so the list holds just the 1.
		assertEquals(Status.UNSUCCESSFUL_ONLY_ONE_EYE_FOUND_FOR_DUAL_EYE_ENROLLMENT, device.retrieveImages(1, 1000, DUAL, l, r, eyes));
		assertEquals(Status.UNSUCCESSFUL_ONLY_ONE_EYE_FOUND_FOR_DUAL_EYE_ENROLLMENT, device.enrollPerson("p", "P", AC, 8, 1, 1000, DUAL, "dev"));
		assertEquals(Status.SUCCESS, device.retrieveImages(1, 1000, EnrollmentType.SINGLE_EYE_ALSO_ALLOWED, l, r, eyes));
		assertEquals(Arrays.asList(1), eyes);
	}

	@Test
	void enrolPersonsFromTheCamera() {
		INanoDevice device = connected("127.0.0.2");
		EnrollmentFeedback feedback = new EnrollmentFeedback();
		// The four enrollPerson overloads, with and without a pin and feedback, all enrol, and
		// reusing p1 gives UID_ALREADY_EXISTS.
		assertEquals(Status.SUCCESS, device.enrollPerson("p1", "Pau", AC, 8, 1, 1000, DUAL, "dev"));
		assertEquals(Status.SUCCESS, device.enrollPerson("p2", "Pol", AC, 8, "1234", 1, 1000, DUAL, "dev"));
		assertEquals(Status.SUCCESS, device.enrollPerson("p3", "Pia", AC, 8, 1, 1000, DUAL, "dev", feedback));
		assertEquals(Status.SUCCESS, device.enrollPerson("p4", "Pep", AC, 8, "1234", 1, 1000, DUAL, "dev", feedback));
		assertEquals(Status.UID_ALREADY_EXISTS, device.enrollPerson("p1", "Pau", AC, 8, 1, 1000, DUAL, "dev"));

		// A new connection to .2 lists the four ids in enrolment order, so the records stay with
		// the host.
		INanoDevice again = connected("127.0.0.2");
		ArrayList<String> ids = new ArrayList<String>();
		assertEquals(Status.SUCCESS, again.retrieveRecordIDsFromDevice(ids));
		assertEquals(Arrays.asList("p1", "p2", "p3", "p4"), ids);
	}

	@Test
	void recordsOnTheDevice() {
		INanoDevice device = connected("127.0.0.4");
		ArrayList<String> before = new ArrayList<String>(), after = new ArrayList<String>();
		// The checksum taken before the changes must differ from the one taken after, which is a
		// 64-character string.
		assertEquals(Status.SUCCESS, device.generateDBChecksum(before));
		assertEquals(Status.SUCCESS, device.addRecordToDevice("dev", "a", "Ada", AC, 8, Eyes.image(1), Eyes.image(2)));
		assertEquals(Status.SUCCESS, device.addRecordToDevice("dev", "b", "Bo", AC, 8, "12", Eyes.image(3), Eyes.image(4)));
		assertEquals(Status.SUCCESS, device.addRecordToDevice("dev", new Record("c", "Cy", AC, 8, new byte[0], new byte[0])));
		// Adding the same uid again is refused, and deleting b a second time gives
		// NO_RECORD_FOUND.
		assertEquals(Status.UID_ALREADY_EXISTS, device.addRecordToDevice("dev", new Record("c", "Cy", AC, 8, new byte[0], new byte[0])));
		assertEquals(Status.SUCCESS, device.deleteRecordFromDevice("b", "dev"));
		assertEquals(Status.NO_RECORD_FOUND, device.deleteRecordFromDevice("b", "dev"));
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<Integer> count = new ArrayList<Integer>();
		assertEquals(Status.SUCCESS, device.retrieveRecordIDsFromDevice(ids));
		assertEquals(Arrays.asList("a", "c"), ids);
		assertEquals(Status.SUCCESS, device.retrieveRecordsCountFromDevice(count));
		assertEquals(2, count.get(0));
		assertEquals(Status.SUCCESS, device.generateDBChecksum(after));
		assertNotEquals(before.get(0), after.get(0));
		assertEquals(64, after.get(0).length());

		ArrayList<Boolean> sqlite = new ArrayList<Boolean>();
		ArrayList<Integer> capacity = new ArrayList<Integer>();
		assertEquals(Status.SUCCESS, device.getDBType(sqlite));
		assertEquals(Status.SUCCESS, device.getDBCapacity(capacity));
		assertEquals(Status.SUCCESS, device.isIncrementalUpdateSupported());
		assertEquals(Status.SUCCESS, device.setAcsTestData("tmp.db", AC, 1, "ca.pem"));
		assertEquals(Status.SUCCESS, device.setAcsTestData("tmp.db", AC, 1, "ca.pem", AC));
		INanoDevice legacy = new LegacyNanoDevice(new Connection("127.0.0.3", 5000, false));
		legacy.connect();
		legacy.getDBType(sqlite);
		legacy.getDBCapacity(capacity);
		// The lists receive the NXT value first and the legacy one second: only the NXT store is
		// SQLite, and its capacity is larger.
		assertEquals(Arrays.asList(true, false), sqlite);
		assertTrue(capacity.get(0) > capacity.get(1));
		assertEquals(Status.NOT_SUPPORTED, legacy.isIncrementalUpdateSupported());
	}

	@Test
	void replaceAgainstUpdate(@TempDir Path local) {
		INanoDevice device = connected("127.0.0.5");
		device.addRecordToDevice("dev", new Record("old", "Old", AC, 8, new byte[0], new byte[0]));
		SqliteDatabase db = new SqliteDatabase(local.resolve("local.db").toString());
		// The local store cannot be sent before createDatabase, which gives FLOW_ERR.
		assertEquals(Status.FLOW_ERR, device.replaceDBonDevice(db));
		db.createDatabase();
		db.addRecord("new", "New", AC, 8, new byte[0], new byte[0]);
		ArrayList<String> ids = new ArrayList<String>();
		// updateDBonDevice adds the local record next to old, while replaceDBonDevice below leaves
		// only the local records.
		assertEquals(Status.SUCCESS, device.updateDBonDevice(db));
		device.retrieveRecordIDsFromDevice(ids);
		assertEquals(Arrays.asList("old", "new"), ids);
		assertEquals(Status.SUCCESS, device.replaceDBonDevice(db));
		ids.clear();
		device.retrieveRecordIDsFromDevice(ids);
		assertEquals(Arrays.asList("new"), ids);
		INanoDevice legacy = new LegacyNanoDevice(new Connection("127.0.0.3", 5000, false));
		legacy.connect();
		// The legacy device supports neither incremental updates nor updateDBonDevice.
		assertEquals(Status.NOT_SUPPORTED, legacy.updateDBonDevice(db));
	}

	@Test
	void configurationOnTheDevice() {
		INanoDevice device = connected("127.0.0.1");
		ConfigParameters config = new ConfigParameters();
		assertEquals(Status.SUCCESS, device.retrieveConfigParameters(config));
		// The brightness changes only the local copy until setConfigParameters sends it; a fresh
		// connection then reads 80 back.
		config.setParamValue(SupportedParams.CONFIG_LEDBRIGHTNESS, "80");
		assertEquals(Status.SUCCESS, device.setConfigParameters(config));
		ConfigParameters fresh = new ConfigParameters();
		assertEquals(Status.SUCCESS, connected("127.0.0.1").retrieveConfigParameters(fresh));
		ArrayList<String> value = new ArrayList<String>();
		assertEquals(Status.SUCCESS, fresh.getParamValue(SupportedParams.CONFIG_LEDBRIGHTNESS, value));
		assertEquals("80", value.get(0));
	}

	@Test
	void wrappersRejectInvalidInput() {
		INanoDevice device = connected("127.0.0.1");
		EyeImage eye = new EyeImage();
		ArrayList<Integer> eyes = new ArrayList<Integer>();
		Status invalid = Status.INVALID_INPUT_DATA;
		// Zero as the first count, a negative second count, a null callback when feedback is
		// given, a null uid or name, a negative value in place of 8, and null outputs or databases
		// must each give INVALID_INPUT_DATA.
		assertEquals(invalid, device.retrieveImages(0, 1000, DUAL, eye, eye, eyes));
		assertEquals(invalid, device.retrieveImages(1, -1, DUAL, eye, eye, eyes, (a, b, c, d, e, f) -> { }));
		assertEquals(invalid, device.retrieveImages(1, 1000, DUAL, eye, eye, eyes, null, new EnrollmentFeedback()));
		assertEquals(invalid, device.enrollPerson(null, "n", AC, 8, 1, 1000, DUAL, "dev"));
		assertEquals(invalid, device.enrollPerson("u", "n", AC, -1, "1", 1, 1000, DUAL, "dev"));
		assertEquals(invalid, device.enrollPerson("u", "n", AC, 8, 0, 1000, DUAL, "dev", new EnrollmentFeedback()));
		assertEquals(invalid, device.enrollPerson("u", "n", AC, 8, "1", 1, 1000, DUAL, "dev", null));
		assertEquals(invalid, device.addRecordToDevice("dev", "u", null, AC, 8, eye, eye));
		assertEquals(invalid, device.addRecordToDevice("dev", "u", "n", null, 8, "1", eye, eye));
		assertEquals(invalid, device.deleteRecordFromDevice(null, "dev"));
		assertEquals(invalid, device.retrieveRecordIDsFromDevice(null));
		assertEquals(invalid, device.retrieveRecordsCountFromDevice(null));
		assertEquals(invalid, device.generateDBChecksum(null));
		assertEquals(invalid, device.replaceDBonDevice(null));
		assertEquals(invalid, device.updateDBonDevice(null));
		assertEquals(invalid, device.getDBType(null));
		assertEquals(invalid, device.getDBCapacity(null));
		assertEquals(invalid, device.setAcsTestData(null, AC, 1, "ca"));
		assertEquals(invalid, device.setAcsTestData("db", AC, 1, null, AC));
		assertEquals(invalid, device.retrieveConfigParameters(null));
		assertEquals(invalid, device.setConfigParameters(null));
	}
}
