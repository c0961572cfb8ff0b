// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.NativeStandIn.code;
import static com.elderen.nano.sdk.NativeStandIn.get;
import static com.elderen.nano.sdk.NativeStandIn.handle;

import java.util.ArrayList;
import java.util.Arrays;

import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of Record. A record handle
 * holds a StoredRecord.
 */
final class RecordNatives {
	private RecordNatives() {
	}

	static long createRecord(String recordId, String name, byte[] acData, int acDataLength, byte[] leftTemplate,
			byte[] rightTemplate) {
		return handle(new StoredRecord(recordId, name, acData, acDataLength, null, leftTemplate, rightTemplate));
	}

	static long createRecord(String recordId, String name, byte[] acData, int acDataLength, String pin,
			byte[] leftTemplate, byte[] rightTemplate) {
		return handle(new StoredRecord(recordId, name, acData, acDataLength, pin, leftTemplate, rightTemplate));
	}

	static long createRecord(String recordId, String name, byte[] acData, int acDataLength, long pLeftEye,
			long pRightEye) {
		return createRecord(recordId, name, acData, acDataLength, null, pLeftEye, pRightEye);
	}

	static long createRecord(String recordId, String name, byte[] acData, int acDataLength, String pin,
			long pLeftEye, long pRightEye) {
		return handle(new StoredRecord(recordId, name, acData, acDataLength, pin,
				EyeImageNatives.templateOf(pLeftEye), EyeImageNatives.templateOf(pRightEye)));
	}

	static long createRecord(long pRecord) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? 0 : handle(r.copy());
	}

	static long createRecord() {
		return handle(new StoredRecord());
	}

	static void deleteRecord(long pRecord) {
		NativeStandIn.drop(pRecord);
	}

	static int setBasicInfo(long pRecord, String recordId, String name, byte[] acData, int acDataLength) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		if (r == null) return code(Status.FLOW_ERR);
		r.uid = recordId;
		r.name = name;
		return setACData(pRecord, acData, acDataLength);
	}

	static int setBasicInfo(long pRecord, String recordId, String name, byte[] acData, int acDataLength, String pin) {
		int status = setBasicInfo(pRecord, recordId, name, acData, acDataLength);
		return status == code(Status.SUCCESS) ? setPin(pRecord, pin) : status;
	}

	static int setPin(long pRecord, String pin) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		if (r == null) return code(Status.FLOW_ERR);
		r.pin = pin;
		return code(Status.SUCCESS);
	}

	static String getPin(long pRecord) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? null : r.pin;
	}

	static int setACData(long pRecord, byte[] acData, int acDataLength) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		if (r == null) return code(Status.FLOW_ERR);
		r.acData = StoredRecord.clone(acData);
		r.acDataLength = acDataLength;
		return code(Status.SUCCESS);
	}

	static int setACData(long pRecord, byte[] acData, int acDataLength, String pin) {
		int status = setACData(pRecord, acData, acDataLength);
		return status == code(Status.SUCCESS) ? setPin(pRecord, pin) : status;
	}

	static int getACData(long pRecord, ArrayList<byte[]> acData, ArrayList<Integer> acDataLength) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		if (r == null) return code(Status.FLOW_ERR);
		if (r.acData == null) return code(Status.NO_DATA_FOUND);
		acData.add(r.acData.clone());
		acDataLength.add(r.acDataLength);
		return code(Status.SUCCESS);
	}

	static int getACData(long pRecord, ArrayList<byte[]> acData, ArrayList<Integer> acDataLength,
			ArrayList<String> pin) {
		int status = getACData(pRecord, acData, acDataLength);
		if (status == code(Status.SUCCESS) && pin != null) pin.add(getPin(pRecord));
		return status;
	}

	static String getUid(long pRecord) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? null : r.uid;
	}

	static String getName(long pRecord) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? null : r.name;
	}

	static void setIrisTemplates(long pRecord, byte[] leftTemplate, byte[] rightTemplate) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		if (r == null) return;
		r.leftTemplate = StoredRecord.clone(leftTemplate);
		r.rightTemplate = StoredRecord.clone(rightTemplate);
	}

	static int getIrisTemplates(long pRecord, IrisTemplate leftTemplate, IrisTemplate rightTemplate) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		if (r == null) return code(Status.FLOW_ERR);
		if (r.leftTemplate == null && r.rightTemplate == null) return code(Status.NO_DATA_FOUND);
		split(r.leftTemplate, leftTemplate);
		split(r.rightTemplate, rightTemplate);
		return code(Status.SUCCESS);
	}

	/** Iris code then mask: the first EyePicture.CODE_BYTES bytes are the code. */
	private static void split(byte[] template, IrisTemplate out) {
		if (template == null) return;
		int codeEnd = Math.min(EyePicture.CODE_BYTES, template.length);
		out.irisCode = Arrays.copyOfRange(template, 0, codeEnd);
		out.maskCode = Arrays.copyOfRange(template, codeEnd, template.length);
	}

	static int getACDataLength(long pRecord) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? 0 : Record.getACDataLength(r.acDataLength);
	}
}
