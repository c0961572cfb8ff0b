// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the data of a record, behind a Record
 * handle, in a local database or on a device. Templates are iris code then mask.
 */
final class StoredRecord {
	String uid;
	String name;
	byte[] acData;
	int acDataLength;
	String pin;
	byte[] leftTemplate;
	byte[] rightTemplate;

	StoredRecord() {
	}

	StoredRecord(String uid, String name, byte[] acData, int acDataLength, String pin, byte[] left, byte[] right) {
		this.uid = uid;
		this.name = name;
		this.acData = clone(acData);
		this.acDataLength = acDataLength;
		this.pin = pin;
		this.leftTemplate = clone(left);
		this.rightTemplate = clone(right);
	}

	StoredRecord copy() {
		return new StoredRecord(uid, name, acData, acDataLength, pin, leftTemplate, rightTemplate);
	}

	/** The best score of a probe template against this record's templates; 0 without one. */
	float score(byte[] probe) {
		float best = 0;
		for (byte[] t : new byte[][] { leftTemplate, rightTemplate }) {
			if (t != null && t.length == probe.length) best = Math.max(best, EyePicture.score(probe, t));
		}
		return best;
	}

	/** The record's fields, in the binary database file and in a device's checksum. */
	void writeTo(DataOutputStream out) throws IOException {
		for (String s : new String[] { uid, name, pin }) {
			out.writeBoolean(s != null);
			if (s != null) out.writeUTF(s);
		}
		out.writeInt(acDataLength);
		for (byte[] b : new byte[][] { acData, leftTemplate, rightTemplate }) {
			out.writeInt(b == null ? -1 : b.length);
			if (b != null) out.write(b);
		}
	}

	static byte[] clone(byte[] bytes) {
		return bytes == null ? null : bytes.clone();
	}
}
