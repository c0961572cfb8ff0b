package com.elderen.nano.sdk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.EnrollmentType;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the plain stand-in of the device. A
 * device is kept by host, so every handle to a host sees the same state. It exists on the
 * network when the system property nano.devices lists its host (host:TYPE[:tampered]); its
 * camera is the system property nano.camera, one or two picture files, left then right.
 */
final class DeviceState {
	private static final Map<String, DeviceState> BY_HOST = new ConcurrentHashMap<String, DeviceState>();

	final String host;
	final Map<String, StoredRecord> records = new LinkedHashMap<String, StoredRecord>();
	ConfigNatives.Values config = new ConfigNatives.Values();
	byte[] acsTestData;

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

	/** The size x size centre of a picture; what lies outside it is black. */
	static byte[] crop(EyePicture picture, int size) {
		byte[] out = new byte[size * size];
		int x0 = (picture.width - size) / 2, y0 = (picture.height - size) / 2;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) out[y * size + x] = (byte) Math.max(picture.at(x0 + x, y0 + y), 0);
		}
		return out;
	}

	Status store(StoredRecord record) {
		if (record.uid == null || record.name == null) return Status.INVALID_INPUT_DATA;
		if (records.containsKey(record.uid)) return Status.UID_ALREADY_EXISTS;
		records.put(record.uid, record);
		return Status.SUCCESS;
	}
}
