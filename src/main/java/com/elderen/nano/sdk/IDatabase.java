/*
 * Contract for a store of enrolled records: records are added from EyeImage objects, raw template
 * bytes or a Record, listed by ID, deleted, matched against an eye image, flushed and
 * integrity-checked, each step reporting a Status. NanoDevice_JNI offers SQLite and binary
 * database handles, and INanoDevice can push an IDatabase onto a device.
 */
package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.Status;

public interface IDatabase {
	public String getFileName();

	public Status createDatabase();

	/**
	 * acDataLength travels beside acData because the native addRecord takes the array and its
	 * length separately; the pin overloads add a PIN string.
	 */
	public Status addRecord(String recordId, String recordName, byte[] acData,
			int acDataLength, EyeImage leftEye, EyeImage rightEye);

	public Status addRecord(String recordId, String recordName, byte[] acData,
			int acDataLength, String pin, EyeImage leftEye, EyeImage rightEye);

	public Status addRecord(String recordId, String recordName, byte[] acData,
			int acDataLength, byte[] leftEye, byte[] rightEye);

	public Status addRecord(String recordId, String recordName, byte[] acData,
			int acDataLength, String pin, byte[] leftEye, byte[] rightEye);

	public Status addRecord(Record record);

	public Status retrieveRecordIds(ArrayList<String> recordIds);

	public Status deleteRecord(String recordId, boolean deleteImages);

	public Status deleteRecord(Record record, boolean deleteImages);

	public Status match(EyeImage eyeImage, Record records,
			ArrayList<Float> matches);

	public Status setAcsTestData(byte[] acsServerKey, int acsServerKeyLength,
			String acsServerCABundleName);

	public Status setAcsTestData(byte[] acsServerKey, int acsServerKeyLength,
			String acsServerCABundleName, byte[] acsServerCABundle);

	public Status isAcsTestDataSet();

	public Status flush();

	public Status checkIntegrity();

}
