// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.EnrollmentType;
import com.elderen.nano.sdk.ELKNS.EventType;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the plain stand-in of the device. A
 * device is kept by host, so every handle to a host sees the same state. It exists on the
 * network when the system property nano.devices lists its host (host:TYPE[:tampered]); its
 * camera is the system property nano.camera, one or two picture files, left then right.
 */
final class DeviceState {
	static final String FACTORY_FIRMWARE = "1.0.0";
	private static final Map<String, DeviceState> BY_HOST = new ConcurrentHashMap<String, DeviceState>();

	final String host;
	final Map<String, StoredRecord> records = new LinkedHashMap<String, StoredRecord>();
	ConfigNatives.Values config = new ConfigNatives.Values();
	byte[] acsTestData;
	String firmware = FACTORY_FIRMWARE;
	final List<String> restorePoints = new ArrayList<String>();
	/** What the device was told, a line each. */
	final List<String> log = new ArrayList<String>();
	/** Typed parameters by name: {type, value}. */
	final Map<String, Object[]> parameters = new HashMap<String, Object[]>();
	/** Device time less the machine's, in seconds. */
	long clockOffset;
	String ownerPassword;
	final Map<String, String> userPasswords = new HashMap<String, String>();
	byte[] key;
	/** The custom key while it is in use. */
	byte[] customKey;
	/** Event destinations by handle. */
	final Map<Long, EventNatives.Destination> destinations = new LinkedHashMap<Long, EventNatives.Destination>();
	/** Open image streams by destination host:port. */
	final Map<String, Socket> streams = new HashMap<String, Socket>();

	private DeviceState(String host) {
		this.host = host;
	}

	static DeviceState of(String host) {
		return BY_HOST.computeIfAbsent(host, DeviceState::new);
	}

	/** This host's entry in nano.devices, or null when it isn't listed. */
	String[] listing() {
		for (String[] device : NativeStandIn.listedDevices()) {
			if (device[0].equals(host)) return device;
		}
		return null;
	}

	static boolean isTampered(String[] listing) {
		return listing != null && listing.length > 2 && listing[2].equals("tampered");
	}

	DeviceType type() {
		String[] listing = listing();
		return listing == null ? DeviceType.NANO : DeviceType.valueOf(listing[1]);
	}

	/** The camera's pictures, as 8-bit grey pixels; a file that can't be read gives none. */
	static List<EyePicture> camera() {
		List<EyePicture> pictures = new ArrayList<EyePicture>();
		for (String name : System.getProperty("nano.camera", "").split(",")) {
			if (name.trim().isEmpty() || pictures.size() == 2) continue;
			try {
				BufferedImage picture = ImageIO.read(new File(name.trim()));
				if (picture == null) continue;
				BufferedImage grey = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
				grey.getGraphics().drawImage(picture, 0, 0, null);
				byte[] pixels = (byte[]) grey.getRaster().getDataElements(0, 0, grey.getWidth(), grey.getHeight(), null);
				pictures.add(new EyePicture(pixels, grey.getWidth(), grey.getHeight()));
			} catch (IOException e) {
				// no picture from this file
			}
		}
		return pictures;
	}

	/** Takes the camera's pictures into out, and tells whether the capture succeeds. */
	static Status capture(int enrollmentType, List<EyePicture> out) {
		out.addAll(camera());
		if (out.isEmpty()) return Status.NO_EYE_FOUND;
		if (out.size() == 1 && enrollmentType == EnrollmentType.DUAL_EYE_ONLY.getValue()) {
			return Status.UNSUCCESSFUL_ONLY_ONE_EYE_FOUND_FOR_DUAL_EYE_ENROLLMENT;
		}
		return Status.SUCCESS;
	}

	/** The size x size square of a picture around x, y; what lies outside it is black. */
	static byte[] crop(EyePicture picture, int x, int y, int size) {
		byte[] out = new byte[size * size];
		int x0 = x - size / 2, y0 = y - size / 2;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) out[i * size + j] = (byte) Math.max(picture.at(x0 + j, y0 + i), 0);
		}
		return out;
	}

	/** Sends an event as a line to every destination registered for its type. */
	void raise(EventType event, String message) {
		for (EventNatives.Destination to : destinations.values()) {
			if (to.eventType != event.getValue()) continue;
			try (Socket socket = new Socket(to.host, to.port)) {
				socket.getOutputStream().write((event.getValue() + " " + message + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// the destination is gone
			}
		}
	}

	/** A PERSON_MATCHED event for each stored record that one of the pictures matches. */
	void matchPersons(List<EyePicture> pictures) {
		List<byte[]> probes = new ArrayList<byte[]>();
		for (EyePicture picture : pictures) {
			byte[] probe = picture.computeTemplate();
			if (probe != null) probes.add(probe);
		}
		for (StoredRecord r : records.values()) {
			for (byte[] probe : probes) {
				if (r.score(probe) < EyePicture.MATCH_THRESHOLD) continue;
				raise(EventType.PERSON_MATCHED, r.uid);
				break;
			}
		}
	}

	Status log(String line) {
		log.add(line);
		return Status.SUCCESS;
	}

	Status store(StoredRecord record) {
		if (record.uid == null || record.name == null) return Status.INVALID_INPUT_DATA;
		if (records.containsKey(record.uid)) return Status.UID_ALREADY_EXISTS;
		records.put(record.uid, record);
		return Status.SUCCESS;
	}
}
