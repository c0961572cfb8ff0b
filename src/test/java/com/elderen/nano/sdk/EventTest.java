/*
 * Checks that device events reach a Server through its callback. Each event goes into the queue as
 * the status, a space and the message, and each test polls the queue with a timeout. Before every
 * test, nano.devices lists two devices, the second marked tampered, and nano.camera points at a
 * drawn eye picture. Both properties are cleared afterwards so other tests do not see them. The
 * tests cover a person-matched event, a tampered-device event, a port already in use, and the
 * server's keys.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elderen.nano.sdk.ELKNS.Connection;
import com.elderen.nano.sdk.ELKNS.EnrollmentType;
import com.elderen.nano.sdk.ELKNS.EventDestination;
import com.elderen.nano.sdk.ELKNS.EventType;
import com.elderen.nano.sdk.ELKNS.Status;

class EventTest {
	@TempDir
	Path dir;
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	/**
	 * A callback with status 1 and message eva queues "1 eva". The assertions compare against
	 * strings in that form.
	 */
	final NanoDeviceCallBack callback = (message, status) -> events.add(status + " " + message);

	@BeforeEach
	void network() throws Exception {
		// The third field, tampered, on the second entry is what
		// connectingToATamperedDeviceRaisesAnEvent relies on. The first device has no such field.
		System.setProperty("nano.devices", "127.0.0.31:NANO_NXT,127.0.0.32:NANO:tampered");
		// Writes the seed-41 eye picture as a PNG in the temporary directory and hands its path to
		// the device camera.
		System.setProperty("nano.camera", Eyes.png(dir, 41));
	}

	@AfterEach
	void clear() {
		System.clearProperty("nano.devices");
		System.clearProperty("nano.camera");
	}

	/**
	 * Port 0 lets the system choose an unused port. The socket is closed on return, so the server
	 * can then bind that number.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void serverReceivesPersonMatched() throws Exception {
		Connection endpoint = new Connection("127.0.0.1", freePort(), false);
		Server server = new Server(callback, endpoint);
		assertEquals(Status.SUCCESS, server.start());
		INanoDevice device = DeviceTest.connected("127.0.0.31");
		EnrollmentType single = EnrollmentType.SINGLE_EYE_ALSO_ALLOWED;
		assertEquals(Status.SUCCESS, device.enrollPerson("eva", "Eva", new byte[0], 0, 1, 1000, single, "dev"));
		EventDestination destination = new EventDestination();
		assertEquals(Status.SUCCESS, device.registerCallback(endpoint, EventType.PERSON_MATCHED, destination));

		ArrayList<Integer> eyes = new ArrayList<Integer>();
		assertEquals(Status.SUCCESS, device.retrieveImages(1, 1000, single, new EyeImage(), new EyeImage(), eyes));
		// The match must arrive within five seconds. "1 eva" is status 1 followed by the uid
		// enrolled above.
		assertEquals("1 eva", events.poll(5, TimeUnit.SECONDS));

		assertEquals(Status.SUCCESS, device.unregisterCallback(destination));
		// Unregistering the same destination twice is expected to fail the second time with
		// INVALID_INPUT_DATA.
		assertEquals(Status.INVALID_INPUT_DATA, device.unregisterCallback(destination));
		device.retrieveImages(1, 1000, single, new EyeImage(), new EyeImage(), eyes);
		// Waiting 300 ms with nothing queued shows that the match no longer reaches the server
		// once the callback is gone.
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
		assertEquals(Status.SUCCESS, server.stop());
	}

	@Test
	void connectingToATamperedDeviceRaisesAnEvent() throws Exception {
		Connection endpoint = new Connection("127.0.0.1", freePort(), false);
		Server server = new Server(callback, endpoint, 1);
		server.start();
		DeviceTest.connected("127.0.0.32").registerCallback(endpoint, EventType.DEVICE_TAMPERED, new EventDestination());
		// The event is expected from this second connection, made after the callback is
		// registered. Its status is 0 and its message is the host.
		DeviceTest.connected("127.0.0.32");
		assertEquals("0 127.0.0.32", events.poll(5, TimeUnit.SECONDS));
		server.stop();
	}

	@Test
	void portTakenAndKeys() throws Exception {
		Connection endpoint = new Connection("127.0.0.1", freePort(), false);
		byte[] key = { 1, 2, 3 };
		// Both servers use the same endpoint, but only the first is given a key.
		Server first = new Server(callback, endpoint, 0, key), second = new Server(callback, endpoint);
		assertEquals(Status.SUCCESS, first.start());
		// While the first server holds the port, the second cannot bind it.
		assertEquals(Status.SOCKET_INIT_FAILED, second.start());
		assertEquals(Status.SUCCESS, first.stop());
		assertEquals(Status.SUCCESS, second.start());
		second.stop();

		ArrayList<byte[]> out = new ArrayList<byte[]>();
		// getKey appends to out, so the first key sits at index 0. The failed call below adds
		// nothing, and the second server's key then lands at index 1.
		assertEquals(Status.SUCCESS, first.getKey(out));
		assertArrayEquals(key, out.get(0));
		assertEquals(Status.KEY_NOT_SET, second.getKey(out));
		Path keyFile = Files.write(dir.resolve("server.key"), new byte[] { 9, 8 });
		assertEquals(Status.SUCCESS, second.setKey(keyFile.toString()));
		// A missing file leaves the key from the file above in place, as the {9, 8} read back
		// shows.
		assertEquals(Status.FILE_DOES_NOT_EXIST, second.setKey(dir.resolve("none").toString()));
		assertEquals(Status.SUCCESS, second.getKey(out));
		assertArrayEquals(new byte[] { 9, 8 }, out.get(1));
		assertEquals(Status.SUCCESS, second.setKey(new byte[] { 7 }));
		assertEquals(Status.SUCCESS, second.setVerificationMode(2));
	}
}
