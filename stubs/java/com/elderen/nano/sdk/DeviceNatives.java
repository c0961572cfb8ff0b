// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.NativeStandIn.code;
import static com.elderen.nano.sdk.NativeStandIn.get;
import static com.elderen.nano.sdk.NativeStandIn.handle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Function;

import com.elderen.nano.sdk.ELKNS.Circle;
import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.EnrollmentFeedback;
import com.elderen.nano.sdk.ELKNS.EventType;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of NanoDevice for the
 * connection, image capture, enrolment, records and configuration. A device handle holds a Link
 * to the DeviceState of its host. Arguments are read by NanoDevice_JNI's names.
 */
final class DeviceNatives {
	/** A handle's connection to the device of its host. */
	static final class Link {
		final DeviceState device;
		boolean connected;

		Link(String host) {
			device = DeviceState.of(host);
		}
	}

	static final int SNAPSHOT_SIZE = 180;

	private DeviceNatives() {
	}

	/**
	 * Runs an action on the device of a connected handle: FLOW_ERR for a bad handle,
	 * CONNECTION_FLOW_ERROR before connect or after disconnect.
	 */
	static int onDevice(long pDevice, Function<DeviceState, Status> action) {
		Link link = get(pDevice, Link.class);
		if (link == null) return code(Status.FLOW_ERR);
		if (!link.connected) return code(Status.CONNECTION_FLOW_ERROR);
		synchronized (link.device) {
			return code(action.apply(link.device));
		}
	}

	static long createNXTDevice(String host, int port, boolean secure, int protocol) {
		return handle(new Link(host));
	}

	static long createLegacyDevice(String host, int port, boolean secure, int protocol) {
		return handle(new Link(host));
	}

	static void deleteNanoDevice(long pNanoDevice) {
		NativeStandIn.drop(pNanoDevice);
	}

	/** Reaches only a host that nano.devices lists. */
	static int connect(long pdevice) {
		Link link = get(pdevice, Link.class);
		if (link == null) return code(Status.FLOW_ERR);
		String[] listing = link.device.listing();
		if (listing == null) return code(Status.NO_DEVICE_FOUND);
		link.connected = true;
		synchronized (link.device) {
			if (DeviceState.isTampered(listing)) link.device.raise(EventType.DEVICE_TAMPERED, link.device.host);
		}
		return code(Status.SUCCESS);
	}

	static int disconnect(long pdevice) {
		int status = onDevice(pdevice, d -> Status.SUCCESS);
		if (status == code(Status.SUCCESS)) get(pdevice, Link.class).connected = false;
		return status;
	}

	static int ping(long pdevice) {
		return onDevice(pdevice, d -> Status.SUCCESS);
	}

	/******************* Capture and enrolment ************************/

	static int retrieveImages(long pdevice, int timeout, int acquisitionMode, int enrollmentType, EyeImage leftEye,
			EyeImage rightEye, ArrayList<Integer> resultStatus) {
		return retrieveImagesWithCallbackAndFeedback(pdevice, timeout, acquisitionMode, enrollmentType, leftEye,
				rightEye, resultStatus, null, null);
	}

	static int retrieveImagesWithCallback(long pdevice, int timeout, int acquisitionMode, int enrollmentType,
			EyeImage leftEye, EyeImage rightEye, ArrayList<Integer> resultStatus, EnrollmentCallback callback) {
		return retrieveImagesWithCallbackAndFeedback(pdevice, timeout, acquisitionMode, enrollmentType, leftEye,
				rightEye, resultStatus, callback, null);
	}

	/** Fills the caller's EyeImage objects with the pictures, as the native library does. */
	static int retrieveImagesWithCallbackAndFeedback(long pdevice, int timeout, int acquisitionMode,
			int enrollmentType, EyeImage leftEye, EyeImage rightEye, ArrayList<Integer> resultStatus,
			EnrollmentCallback callback, EnrollmentFeedback feedback) {
		return onDevice(pdevice, d -> {
			List<EyePicture> pictures = new ArrayList<EyePicture>();
			Status status = DeviceState.capture(enrollmentType, pictures);
			if (status != Status.SUCCESS) return status;
			EyeImage[] out = { leftEye, rightEye };
			for (int i = 0; i < pictures.size(); i++) {
				NativeStandIn.drop(out[i].m_pEyeImage);
				out[i].m_pEyeImage = handle(pictures.get(i));
			}
			resultStatus.add(pictures.size());
			if (callback != null) {
				byte[] left = snapshot(pictures.get(0));
				byte[] right = pictures.size() > 1 ? snapshot(pictures.get(1)) : null;
				int rightSize = right == null ? 0 : SNAPSHOT_SIZE;
				callback.callback(left, SNAPSHOT_SIZE, SNAPSHOT_SIZE, right, rightSize, rightSize);
			}
			if (feedback != null) fill(feedback, pictures.get(0));
			d.matchPersons(pictures);
			return Status.SUCCESS;
		});
	}

	private static byte[] snapshot(EyePicture picture) {
		return DeviceState.crop(picture, picture.width / 2, picture.height / 2, SNAPSHOT_SIZE);
	}

	/**
	 * Each flag tells of a fault in the picture: occlusion when over half the iris is unusable
	 * (soft: over a fifth), calibration when the mean brightness is outside 40..215, irisPupilRatio
	 * when the pupil is under 0.2 or over 0.7 of the iris (or not found).
	 */
	static void fill(EnrollmentFeedback feedback, EyePicture picture) {
		byte[] template = picture.computeTemplate();
		int usable = 0;
		for (int i = EyePicture.CODE_BYTES; template != null && i < template.length; i++) usable += Integer.bitCount(template[i] & 0xff);
		float unusable = 1 - usable / (float) ((ELKNS.IRIS_CODE_SIZE - EyePicture.CODE_BYTES) * 8);
		feedback.occlusion = unusable > 0.5f;
		feedback.occlusionSoft = unusable > 0.2f;
		long sum = 0;
		for (byte p : picture.pixels) sum += p & 0xff;
		double mean = sum / (double) Math.max(picture.pixels.length, 1);
		feedback.calibration = mean < 40 || mean > 215;
		Circle pupil = picture.pupil();
		float ratio = pupil == null ? 0 : pupil.radius / picture.iris(pupil).radius;
		feedback.irisPupilRatio = ratio < 0.2f || ratio > 0.7f;
	}

	static int enrollPerson(long pDevice, String recordID, String name, byte[] recordNotes, int notesSize, int timeout,
			int acquisitionMode, int enrollmentType, String deviceID) {
		return enroll(pDevice, recordID, name, recordNotes, notesSize, null, enrollmentType, null);
	}

	static int enrollPerson(long pDevice, String recordID, String name, byte[] recordNotes, int notesSize,
			String userPin, int timeout, int acquisitionMode, int enrollmentType, String deviceID) {
		return enroll(pDevice, recordID, name, recordNotes, notesSize, userPin, enrollmentType, null);
	}

	static int enrollPersonWithFeedback(long pDevice, String recordID, String name, byte[] recordNotes, int notesSize,
			int timeout, int acquisitionMode, int enrollmentType, String deviceID, EnrollmentFeedback feedback) {
		return enroll(pDevice, recordID, name, recordNotes, notesSize, null, enrollmentType, feedback);
	}

	static int enrollPersonWithFeedbackAndPin(long pDevice, String recordID, String name, byte[] recordNotes,
			int notesSize, String userPin, int timeout, int acquisitionMode, int enrollmentType, String deviceID,
			EnrollmentFeedback feedback) {
		return enroll(pDevice, recordID, name, recordNotes, notesSize, userPin, enrollmentType, feedback);
	}

	/** Captures the eyes and stores on the device a record of their templates. */
	private static int enroll(long pDevice, String recordID, String name, byte[] notes, int notesSize, String pin,
			int enrollmentType, EnrollmentFeedback feedback) {
		return onDevice(pDevice, d -> {
			if (d.records.containsKey(recordID)) return Status.UID_ALREADY_EXISTS;
			List<EyePicture> pictures = new ArrayList<EyePicture>();
			Status status = DeviceState.capture(enrollmentType, pictures);
			if (status != Status.SUCCESS) return status;
			if (feedback != null) fill(feedback, pictures.get(0));
			byte[] left = pictures.get(0).computeTemplate();
			byte[] right = pictures.size() > 1 ? pictures.get(1).computeTemplate() : null;
			if (left == null && right == null) return Status.EYE_SEGMENTATION_FAILED;
			return d.store(new StoredRecord(recordID, name, notes, notesSize, pin, left, right));
		});
	}

	/******************* Records on the device ************************/

	static int addRecordToDevice(long pdevice, String deviceId, String recordId, String name, byte[] acData,
			int acDataLength, long pLeftEye, long pRightEye) {
		return addRecordToDevice(pdevice, deviceId, recordId, name, acData, acDataLength, null, pLeftEye, pRightEye);
	}

	static int addRecordToDevice(long pdevice, String deviceId, String recordId, String name, byte[] acData,
			int acDataLength, String pin, long pLeftEye, long pRightEye) {
		return onDevice(pdevice, d -> d.store(new StoredRecord(recordId, name, acData, acDataLength, pin,
				EyeImageNatives.templateOf(pLeftEye), EyeImageNatives.templateOf(pRightEye))));
	}

	static int addRecordToDevice(long pdevice, String deviceId, long record) {
		StoredRecord r = get(record, StoredRecord.class);
		return r == null ? code(Status.FLOW_ERR) : onDevice(pdevice, d -> d.store(r.copy()));
	}

	static int deleteRecordFromDevice(long pdevice, String recordId, String deviceId) {
		return onDevice(pdevice, d -> d.records.remove(recordId) == null ? Status.NO_RECORD_FOUND : Status.SUCCESS);
	}

	static int retrieveRecordIDsFromDevice(long pdevice, ArrayList<String> recordIds) {
		return onDevice(pdevice, d -> {
			recordIds.addAll(d.records.keySet());
			return Status.SUCCESS;
		});
	}

	static int retrieveRecordsCountFromDevice(long pdevice, ArrayList<Integer> count) {
		return onDevice(pdevice, d -> {
			count.add(d.records.size());
			return Status.SUCCESS;
		});
	}

	/** A SHA-256 digest of the records, in uid order. */
	static int generateDBChecksum(long pDevice, ArrayList<String> digest) {
		return onDevice(pDevice, d -> {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				for (StoredRecord r : new TreeMap<String, StoredRecord>(d.records).values()) r.writeTo(out);
				digest.add(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray())));
				return Status.SUCCESS;
			} catch (IOException | NoSuchAlgorithmException e) {
				return Status.UNSUCCESSFUL;
			}
		});
	}

	/** The records of a local Database handed in, or null when it isn't one or isn't created. */
	private static DatabaseNatives.Local local(IDatabase db) {
		return db instanceof Database ? DatabaseNatives.created(((Database) db).m_Database) : null;
	}

	static int replaceDBonDevice(long pdevice, IDatabase db) {
		DatabaseNatives.Local local = local(db);
		if (local == null) return code(Status.FLOW_ERR);
		return onDevice(pdevice, d -> {
			d.records.clear();
			for (StoredRecord r : local.records.values()) d.records.put(r.uid, r.copy());
			return Status.SUCCESS;
		});
	}

	/** Merges a local database's records in, on a device whose type supports it. */
	static int updateDBonDevice(long pdevice, IDatabase db) {
		DatabaseNatives.Local local = local(db);
		if (local == null) return code(Status.FLOW_ERR);
		return onDevice(pdevice, d -> {
			if (d.type() != DeviceType.NANO_NXT) return Status.NOT_SUPPORTED;
			for (StoredRecord r : local.records.values()) d.records.put(r.uid, r.copy());
			return Status.SUCCESS;
		});
	}

	static int isIncrementalUpdateSupported(long pdevice) {
		return onDevice(pdevice, d -> d.type() == DeviceType.NANO_NXT ? Status.SUCCESS : Status.NOT_SUPPORTED);
	}

	/** A NANO_NXT holds an SQLite database, a NANO a binary one. */
	static int getDeviceDbType(long pdevice, ArrayList<Boolean> dbType) {
		return onDevice(pdevice, d -> {
			dbType.add(d.type() == DeviceType.NANO_NXT);
			return Status.SUCCESS;
		});
	}

	static int getDeviceDbCapacity(long pdevice, ArrayList<Integer> capacity) {
		return onDevice(pdevice, d -> {
			capacity.add(d.type() == DeviceType.NANO_NXT ? 10000 : 2000);
			return Status.SUCCESS;
		});
	}

	static int setAcsTestDataOnDevice(long pdevice, String acsServerKeyFileName, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName) {
		return onDevice(pdevice, d -> {
			d.acsTestData = acsServerKey.clone();
			return Status.SUCCESS;
		});
	}

	static int setAcsTestDataOnDevice(long pdevice, String acsServerKeyFileName, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName, byte[] acsServerCABundle) {
		return setAcsTestDataOnDevice(pdevice, acsServerKeyFileName, acsServerKey, acsServerKeyLength,
				acsServerCABundleName);
	}

	/******************* Configuration ************************/

	/** Hands back a new ConfigParameters handle holding the device's configuration. */
	static int retrieveConfigParameters(long pNanoDevice, ArrayList<Long> config) {
		return onDevice(pNanoDevice, d -> {
			ConfigNatives.Values copy = new ConfigNatives.Values();
			copy.putAll(d.config);
			config.set(0, handle(copy));
			return Status.SUCCESS;
		});
	}

	static int setConfigParameters(long pNanoDevice, long pConfigParameters) {
		ConfigNatives.Values values = get(pConfigParameters, ConfigNatives.Values.class);
		if (values == null) return code(Status.FLOW_ERR);
		return onDevice(pNanoDevice, d -> {
			d.config = new ConfigNatives.Values();
			d.config.putAll(values);
			return Status.SUCCESS;
		});
	}
}
