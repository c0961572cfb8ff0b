/*
 * Contract for controlling one iris device: connect, capture eye images, manage firmware and
 * restore points, push records and whole databases, drive LED, audio, relay and clock, and read or
 * set configuration, keys and passwords. Each operation returns a Status, and values read back go
 * into caller-supplied holders such as ArrayList, AllVersions, ConfigParameters or Calendar.
 * NanoDevice_JNI declares native counterparts for these operations, each taking the device handle
 * as its first argument.
 */
package com.elderen.nano.sdk;

import java.util.ArrayList;
import java.util.Calendar;

import com.elderen.nano.sdk.ELKNS.AllVersions;
import com.elderen.nano.sdk.ELKNS.Color;
import com.elderen.nano.sdk.ELKNS.Connection;
import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.EnrollmentFeedback;
import com.elderen.nano.sdk.ELKNS.EnrollmentType;
import com.elderen.nano.sdk.ELKNS.EventDestination;
import com.elderen.nano.sdk.ELKNS.EventType;
import com.elderen.nano.sdk.ELKNS.ImageFormat;
import com.elderen.nano.sdk.ELKNS.RelayType;
import com.elderen.nano.sdk.ELKNS.RestartType;
import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.VersionType;

public interface INanoDevice {
	Status connect();

	Status disconnect();

	Status ping();

	/**
	 * The native counterpart receives the client Connection as separate host, port, security flag
	 * and protocol values, plus the image format as an int.
	 */
	Status startImageStream(Connection clientConnection,
			ImageFormat imageFormat);

	Status stopImageStream(Connection clientConnection);

	/**
	 * The three overloads add an EnrollmentCallback and then EnrollmentFeedback; NanoDevice_JNI
	 * has a separate native entry point for each, and per-eye results are reported through
	 * imageStatuses.
	 */
	Status retrieveImages(int timeout, int acquisitionMode,
			EnrollmentType enrollmentMode, EyeImage leftEye,
			EyeImage rightEye, ArrayList<Integer> imageStatuses);

	Status retrieveImages(int timeout, int acquisitionMode,
			EnrollmentType enrollmentMode, EyeImage leftEye,
			EyeImage rightEye, ArrayList<Integer> imageStatuses,
			EnrollmentCallback callback);

	Status retrieveImages(int timeout, int acquisitionMode,
			EnrollmentType enrollmentMode, EyeImage leftEye,
			EyeImage rightEye, ArrayList<Integer> imageStatuses,
			EnrollmentCallback callback, EnrollmentFeedback feedback);

	Status resetFirmware();

	Status restartDevice(RestartType restartType);

	Status isDeviceTampered();

	Status updateFirmware(String fileName);

	/**
	 * The Connection overload corresponds to the native call taking IP, port and security flag,
	 * with no protocol value.
	 */
	Status updateFirmware(String fileName, Connection clientConnection);

	Status restoreFirmware(String fileName);

	Status restoreFirmware(String fileName, Connection clientConnection);

	Status retrieveRestorePoints(ArrayList<String> restorePoints);

	Status deleteRestorePoint(String restorePoint);

	/**
	 * Both database transfers hand the native side the IDatabase object itself rather than a
	 * database handle.
	 */
	Status replaceDBonDevice(IDatabase db);

	Status updateDBonDevice(IDatabase db);

	Status getDBType(ArrayList<Boolean> dbType);

	Status getDBCapacity(ArrayList<Integer> capacity);

	/**
	 * Native counterpart is setAcsTestDataOnDevice; acsServerKeyLength goes beside the key array,
	 * and the CA bundle bytes are optional.
	 */
	Status setAcsTestData(String acsServerKeyFileName, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName);

	Status setAcsTestData(String acsServerKeyFileName, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName,
			byte[] acsServerCABundle);

	Status addRecordToDevice(String deviceId, String recordId, String name,
			byte[] acData, int acDataLength, EyeImage leftEye, EyeImage rightEye);

	Status addRecordToDevice(String deviceId, String recordId, String name,
			byte[] acData, int acDataLength, String pin, EyeImage leftEye,
			EyeImage rightEye);

	Status addRecordToDevice(String deviceId, Record record);

	Status deleteRecordFromDevice(String recordId, String deviceId);

	Status retrieveRecordIDsFromDevice(ArrayList<String> RecordIDS);

	Status retrieveRecordsCountFromDevice(ArrayList<Integer> countRecords);

	Status generateDBChecksum(ArrayList<String> hexDigest);

	Status changeLEDColor(Color color, int intensity);

	Status changeAudioLevel(double audio);

	Status locateDevice(int duration);

	/**
	 * The four overloads differ by an optional pin and EnrollmentFeedback, matching enrollPerson,
	 * enrollPersonWithFeedback and enrollPersonWithFeedbackAndPin in NanoDevice_JNI.
	 */
	Status enrollPerson(String deviceName, String recordId, byte[] acData,
			int datasize, int timeout, int AcquisitionMode,
			EnrollmentType enrollmentType, String recordName);

	Status enrollPerson(String deviceName, String recordId, byte[] acData,
			int datasize, String pin, int timeout, int AcquisitionMode,
			EnrollmentType enrollmentType, String extra);

	Status enrollPerson(String deviceName, String recordId, byte[] acData,
			int datasize, int timeout, int AcquisitionMode,
			EnrollmentType enrollmentType, String recordName,
			EnrollmentFeedback feedback);

	Status enrollPerson(String deviceName, String recordId, byte[] acData,
			int datasize, String pin, int timeout, int AcquisitionMode,
			EnrollmentType enrollmentType, String extra,
			EnrollmentFeedback feedback);

	Status retrieveLogs(String fileName);

	Status retrieveVersionInfo(VersionType versionType, AllVersions allVersions);

	/**
	 * The native side exchanges configuration as a handle: retrieval returns it in an
	 * ArrayList<Long>, and setting takes a long.
	 */
	Status retrieveConfigParameters(ConfigParameters config);

	Status setConfigParameters(ConfigParameters config);

	Status setIntParameter(String paramName, int paramValue);

	Status getIntParameter(String paramName, ArrayList<Integer> paramValue);

	/**
	 * Java has no unsigned int, so an unsigned value above 2147483647 can only be passed as its
	 * two's-complement bit pattern; 3000000000, for example, becomes -1294967296.
	 */
	Status setUIntParameter(String paramName, int paramValue);

	Status getUIntParameter(String paramName, ArrayList<Integer> paramValue);

	Status setFloatParameter(String paramName, float paramValue);

	Status getFloatParameter(String paramName, ArrayList<Float> paramValue);

	Status setBoolParameter(String paramName, Boolean paramValue);

	Status getBoolParameter(String paramName, ArrayList<Boolean> boolValue);

	Status setStrParameter(String paramName, String paramValue);

	Status getStrParameter(String paramName, ArrayList<String> paramValue);

	/**
	 * The native registerCallback takes the connection's host, port, security flag and protocol
	 * plus the event type as an int, while unregisterCallback identifies the destination by a
	 * long.
	 */
	Status registerCallback(Connection callbackConnection, EventType event,
			EventDestination destination);

	Status unregisterCallback(EventDestination destination);

	Status sendRelayCommand(RelayType relayCommand, int pulseDuration);

	/**
	 * The native counterpart reports time through an ArrayList<Integer>, so the Calendar here
	 * serves as the Java-side holder.
	 */
	Status retrieveDeviceTime(Calendar deviceCalendarDate);

	Status syncDeviceTime(int timestamp);

	Status setPassword(String ownerPassword);

	/**
	 * Keys can be set from bytes or from a string; switchToCustomKey and getKey exchange the key
	 * through an ArrayList<byte[]>.
	 */
	Status setKey(byte[] key);

	Status setKey(String string);

	Status switchToCustomKey(ArrayList<byte[]> activationKey);

	Status switchToDefaultKey();

	Status getKey(ArrayList<byte[]> activationKey);

	Status getKeyType(ArrayList<Boolean> activationKeyType);

	Status getDeviceType(ArrayList<DeviceType> deviceType);

	Status getDeviceId(ArrayList<String> deviceId);

	Status changeUserPassword(String username, String oldPassword,
			String newPassword);

	Status isIncrementalUpdateSupported();
}
