/*
 * Single Java entry point to the native library NanoSDK_JNI: a static initializer loads it,
 * getInstance hands out one shared object, and every other member is a native method. Native
 * records, databases, eye images, configuration sets, device browsers, servers and devices appear
 * in Java as long handles. A create method returns each handle, later calls take it as their first
 * argument, and a matching delete or destroy method takes it last. Results come back as int status
 * codes, which callers convert with Status.valueOf, and through ArrayList or object arguments
 * passed in as holders.
 */
package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.AllVersions;
import com.elderen.nano.sdk.ELKNS.Circle;
import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;
import com.elderen.nano.sdk.ELKNS.EnrollmentFeedback;
import com.elderen.nano.sdk.ELKNS.EventDestination;
import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.QualityParameters;

public class NanoDevice_JNI {
	static {
		try {
			System.loadLibrary("NanoSDK_JNI");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created on first use by getInstance; the class has no instance fields, so all state lives on
	 * the native side behind the handles.
	 */
	private static NanoDevice_JNI instance = null;

	public static NanoDevice_JNI getInstance() {
		if (instance == null) {
			instance = new NanoDevice_JNI();
		}
		return instance;
	}

	/******************* Native Methods for Record ****************************/

	public native long createRecord(String recordId, String name,
			byte[] acData, int acDataLength, byte[] leftTemplate,
			byte[] rightTemplate);

	/**
	 * createRecord overloads build a record handle from raw left and right template bytes or from
	 * two EyeImage handles, each with or without a PIN; acDataLength is passed beside acData.
	 */
	public native long createRecord(String recordId, String name,
			byte[] acData, int acDataLength, String pin, byte[] leftTemplate,
			byte[] rightTemplate);

	public native long createRecord(String recordId, String name,
			byte[] acData, int acDataLength, long pLeftEye, long pRightEye);

	public native long createRecord(String recordId, String name,
			byte[] acData, int acDataLength, String pin, long pLeftEye,
			long pRightEye);

	/**
	 * Takes an existing record handle instead of field values and returns a record handle.
	 */
	public native long createRecord(long pRecord);

	/**
	 * Returns a handle for a record with no fields given, which setBasicInfo, setACData, setPin
	 * and setIrisTemplates accept.
	 */
	public native long createRecord();

	/**
	 * The single-argument form releases a record handle; the longer deleteRecord methods below
	 * remove a record from a database and return a status.
	 */
	public native void deleteRecord(long pRecord);

	public native int setBasicInfo(long pRecord, String recordId, String name,
			byte[] acData, int acDataLength);

	public native int setBasicInfo(long pRecord, String recordId, String name,
			byte[] acData, int acDataLength, String pin);

	public native int setPin(long pRecord, String record);

	public native String getPin(long pRecord);

	public native int setACData(long pRecord, byte[] acData, int acDataLength);

	public native int setACData(long pRecord, byte[] acData, int acDataLength,
			String pin);

	/**
	 * acData and acDataLength are holders for the returned bytes and their length; the
	 * four-argument form also returns the PIN.
	 */
	public native int getACData(long pRecord, ArrayList<byte[]> acData,
			ArrayList<Integer> acDataLength);

	public native int getACData(long pRecord, ArrayList<byte[]> in,
			ArrayList<Integer> size, ArrayList<String> pin);

	public native String getUid(long pRecord);

	public native String getName(long pRecord);

	/**
	 * Returns nothing, so there is no status to check; getIrisTemplates fills two caller-supplied
	 * IrisTemplate objects.
	 */
	public native void setIrisTemplates(long pRecord, byte[] leftTemplate,
			byte[] rightTemplate);

	public native int getIrisTemplates(long pRecord, IrisTemplate leftTemplate,
			IrisTemplate rightTemplate);

	public native int getACDataLength(long precord);

	/**************************** Native Methods for Database **********************************/

	public native long createSqliteDatabase(String filename);

	/**
	 * createSqliteDatabase and createBinDatabase choose the storage format for the file and return
	 * the handle used as pDatabase below until deleteDatabase.
	 */
	public native long createBinDatabase(String filename);

	public native void deleteDatabase(long pDatabase);

	public native String getFileName(long pDatabase);

	public native int retrieveRecordIds(long pDatabase,
			ArrayList<String> recordIds);

	public native int deleteRecord(long pDatabase, String recordId,
			boolean deleteImages);

	public native int deleteRecord(long pDatabase, long pRecord,
			boolean deleteImages);

	/**
	 * records carries the candidate record handles as Long values, and scores receives the match
	 * scores.
	 */
	public native int match(long pDatabase, long pEyeImage,
			ArrayList<Long> records, ArrayList<Float> scores);

	public native int flush(long pDatabase);

	public native int checkIntegrity(long pDatabase);

	public native int setAcsTestData(long pDatabase, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName);

	public native int setAcsTestData(long pDatabase, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName,
			byte[] acsServerCABundle);

	public native int isAcsTestDataSet(long pDatabase);

	/**
	 * Takes a handle from createSqliteDatabase or createBinDatabase, so obtaining a handle and
	 * creating the database are separate calls.
	 */
	public native int createDatabase(long pDatabase);

	/**
	 * addRecord overloads mirror IDatabase: a record handle, two EyeImage handles, or two byte
	 * arrays, with or without a PIN.
	 */
	public native int addRecord(long pDatabase, long pRecord);

	public native int addRecord(long pDatabase, String recordId,
			String recordName, byte[] acData, int acDataLength, long pLeftEye,
			long pRightEye);

	public native int addRecord(long pDatabase, String recordId,
			String recordName, byte[] acData, int acDataLength, String pin,
			long pLeftEye, long pRightEye);

	public native int addRecord(long pDatabase, String recordId,
			String recordName, byte[] acData, int acDataLength,
			byte[] leftEye, byte[] rightEye);

	public native int addRecord(long pDatabase, String recordId,
			String recordName, byte[] acData, int acDataLength, String pin,
			byte[] leftEye, byte[] rightEye);

	/******************** Native methods for EyeImage *************************/

	public native long createEyeImage();

	/**
	 * Builds an eye image from raw pixel bytes plus width and height; the no-argument form makes
	 * an empty one, and both return the handle EyeImage stores.
	 */
	public native long createEyeImage(byte[] imageData, int width, int height);

	public native void deleteEyeImage(long pEyeImage);

	public native int getEyeImageData(long pEyeImage, ArrayList<byte[]> out,
			ArrayList<Integer> width, ArrayList<Integer> height);

	/**
	 * generateIrisTemplate and retrieveIrisTemplate are separate calls on the same eye-image
	 * handle; the second fills the IrisTemplate passed in.
	 */
	public native int generateIrisTemplate(long pEyeImage);

	public native int retrieveIrisTemplate(long pEyeImage, IrisTemplate iris);

	public native int retrieveImageQuality(long pEyeImage, QualityParameters out);

	/******************** Native methods for Configuration Parameters **************/

	public native long createConfigParameters();

	public native void deleteConfigParameters(long pConfigParam);

	/**
	 * Configuration values are addressed by an integer paramId and exchanged as strings.
	 */
	public native int getConfigParamValue(long pConfigParam, int paramId,
			ArrayList<String> value);

	public native int setConfigParamValue(long pConfigParam, int paramId,
			String config);

	/**
	 * Operates on an eye-image handle, like eyeImageMatch; EyeImage.retrieveEyeCircles supplies
	 * non-null Circle objects for it to fill.
	 */
	public native int retrieveEyeCircles(long pEyeImage, Circle irisCircle,
			Circle pupilCircle);

	public native int eyeImageMatch(long pEyeImage, long pOtherEyeImage,
			ArrayList<Float> score);

	/******************** Native methods for DeviceBrowser ********************/

	public native long createDeviceBrowser();

	/**
	 * A search with a timeout fills the browser; deviceBrowserSize then gives the count, and
	 * getDiscoveredDevice writes one entry, chosen by index, into a DiscoveredDevice.
	 */
	public native int searchNanoDevices(long m_pDeviceBrowser, long timeout);

	public native int deviceBrowserSize(long m_pDeviceBrowser);

	public native void getDiscoveredDevice(long pDeviceBrowser, int index,
			DiscoveredDevice device);

	public native void deleteDeviceBrowser(long pDeviceBrowser);

	/**
	 * createServer overloads register a NanoDeviceCallBack with a host and port; the longer forms
	 * add a verification mode and a key, which setServerVerificationMode and setServerKey can also
	 * set on the returned handle.
	 */
	public native long createServer(NanoDeviceCallBack callback, String host,
			int port, boolean secure, int protocol);

	public native long createServer(NanoDeviceCallBack callback, String host,
			int port, boolean secure, int protocol, int mode);

	public native long createServer(NanoDeviceCallBack callback, String host,
			int port, boolean secure, int protocol, int mode, byte[] key);

	public native int setServerVerificationMode(long pEldeRenServer, int mode);

	public native int setServerKey(long pEldeRenServer, byte[] key);

	public native int setServerKey(long pEldeRenServer, String key);

	public native int getServerKey(long pEldeRenServer, ArrayList<byte[]> key);

	/**
	 * startServer and stopServer act on a server handle, and destroyServer releases it.
	 */
	public native int startServer(long pEldeRenServer);

	public native int stopServer(long pEldeRenServer);

	public native void destroyServer(long pEldeRenServer);

	/******************* Native methods for NanoDevice ************************/

	public native int initLicense(String KeyValue,String LicenseType,String License);

	/**
	 * NanoNXTDevice and LegacyNanoDevice store the returned handle; both native calls take the
	 * connection's host, port, security flag and protocol.
	 */
	public native long createNXTDevice(String host, int port, boolean secure,
			int protocol);

	public native long createLegacyDevice(String host, int port,
			boolean secure, int protocol);

	/**
	 * Releases a device handle from createNXTDevice or createLegacyDevice.
	 */
	public native void deleteNanoDevice(long pNanoDevice);

	public native int connect(long pdevice);

	public native int disconnect(long pdevice);

	public native int ping(long pdevice);

	public native int setPassword(long pNanoDevice, String password);

	/**
	 * The callback target's connection details travel as separate primitive values, while
	 * unregisterCallback identifies the destination by a long.
	 */
	public native int registerCallback(long pNanoDevice, String ip, int port,
			boolean secure, int protocol, int eventType,
			EventDestination eventDestination);

	public native int unregisterCallback(long pNanoDevice,
			long eventDestination);

	public native int startImageStream(long pNanoDevice, String ip, int port,
			boolean secure, int protocol, int imageFormat);

	public native int stopImageStream(long pNanoDevice, String ip, int port,
			boolean secure, int protocol);

	public native int setKey(long pDevice, byte[] key);

	public native int setKey(long pDevice, String key);

	public native int switchToCustomKey(long pDevice,
			ArrayList<byte[]> activationKey);

	public native int switchToDefaultKey(long pDevice);

	public native int getKey(long pDevice, ArrayList<byte[]> outKey);

	public native int getKeyType(long pDevice, ArrayList<Boolean> outKeyType);

	public native int getDeviceType(long pDevice,
			ArrayList<DeviceType> deviceType);

	public native int getDeviceId(long pDevice, ArrayList<String> deviceId);

	public native int changeUserPassword(long pDevice, String userID,
			String oldPassword, String newPassword);

	public native int isIncrementalUpdateSupported(long pdevice);

	/**
	 * Three capture entry points: plain, with an EnrollmentCallback, and with the callback plus
	 * EnrollmentFeedback. Per-eye results go to resultStatus, and the EyeImage arguments cross as
	 * Java objects, not handles.
	 */
	public native int retrieveImages(long pdevice, int timeout,
			int acquisitionMode, int enrollmentType, EyeImage leftEye,
			EyeImage rightEye, ArrayList<Integer> resultStatus);

	public native int retrieveImagesWithCallback(long pdevice, int timeout,
			int acquisitionMode, int enrollmentType, EyeImage leftEye,
			EyeImage rightEye, ArrayList<Integer> resultStatus,
			EnrollmentCallback callback);

	public native int retrieveImagesWithCallbackAndFeedback(long pdevice,
			int timeout, int acquisitionMode, int enrollmentType,
			EyeImage leftEye, EyeImage rightEye,
			ArrayList<Integer> resultStatus, EnrollmentCallback callback,
			EnrollmentFeedback feedback);

	public native int resetFirmware(long pdevice);

	public native int restartDevice(long pdevice, int restartType);

	public native int isDeviceTampered(long pdevice);

	public native int updateFirmware(long pdevice, String path);

	/**
	 * The remote form takes IP, port and security flag but no protocol, unlike the callback and
	 * stream calls.
	 */
	public native int updateFirmware(long pdevice, String path, String IP,
			int Port, boolean isSecure);

	public native int restoreFirmware(long pdevice, String path);

	public native int restoreFirmware(long pdevice, String path, String IP,
			int Port, boolean isSecure);

	public native int retrieveRestorePoints(long pdevice,
			ArrayList<String> outRestorePoints);

	public native int deleteRestorePoint(long pdevice, String path);

	/**
	 * Takes the Java IDatabase object rather than a database handle.
	 */
	public native int replaceDBonDevice(long pdevice, IDatabase db);

	public native int updateDBonDevice(long pdevice, IDatabase db);

	public native int getDeviceDbType(long pdevice, ArrayList<Boolean> dbType);

	public native int getDeviceDbCapacity(long pdevice,
			ArrayList<Integer> capacity);

	public native int setAcsTestDataOnDevice(long pdevice,
			String acsServerKeyFileName, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName);

	public native int setAcsTestDataOnDevice(long pdevice,
			String acsServerKeyFileName, byte[] acsServerKey,
			int acsServerKeyLength, String acsServerCABundleName,
			byte[] acsServerCABundle);

	/**
	 * Records reach a device from field values and EyeImage handles, optionally with a PIN, or as
	 * a record handle from createRecord.
	 */
	public native int addRecordToDevice(long pdevice, String deviceId,
			String recordId, String name, byte[] acData, int acDataLength,
			long pLeftEye, long pRightEye);

	public native int addRecordToDevice(long pdevice, String deviceId,
			String recordId, String name, byte[] acData, int acDataLength,
			String pin, long pLeftEye, long pRightEye);

	public native int addRecordToDevice(long pdevice, String deviceId,
			long record);

	public native int deleteRecordFromDevice(long pdevice, String recordId,
			String deviceId);

	public native int retrieveRecordIDsFromDevice(long pdevice,
			ArrayList<String> recordIds);

	public native int retrieveRecordsCountFromDevice(long pdevice,
			ArrayList<Integer> count);

	public native int generateDBChecksum(long pDevice, ArrayList<String> digest);

	/**
	 * Color, restart, relay and version types cross as int codes.
	 */
	public native int changeLEDColor(long pDevice, int color, int intensity);

	public native int changeAudioLevel(long pDevice, double audio);

	public native int locateDevice(long pDevice, int pulseCount);

	/**
	 * Four enrollment entry points, with or without userPin and with or without
	 * EnrollmentFeedback; notesSize is the length of recordNotes.
	 */
	public native int enrollPerson(long pDevice, String recordID, String name,
			byte[] recordNotes, int notesSize, int timeout,
			int acquisitionMode, int enrollmentType, String deviceID);

	public native int enrollPerson(long pDevice, String recordID, String name,
			byte[] recordNotes, int notesSize, String userPin, int timeout,
			int acquisitionMode, int enrollmentType, String deviceID);

	public native int enrollPersonWithFeedback(long pDevice, String recordID,
			String name, byte[] recordNotes, int notesSize, int timeout,
			int acquisitionMode, int enrollmentType, String deviceID,
			EnrollmentFeedback feedback);

	public native int enrollPersonWithFeedbackAndPin(long pDevice,
			String recordID, String name, byte[] recordNotes, int notesSize,
			String userPin, int timeout, int acquisitionMode,
			int enrollmentType, String deviceID, EnrollmentFeedback feedback);

	public native int retrieveLogs(long pNanoDevice, String output);

	public native int retrieveVersionInfo(long pNanoDevice, int versionType,
			AllVersions outVersions);

	/**
	 * Configuration crosses as a handle: retrieval returns it inside an ArrayList<Long>, and
	 * setConfigParameters takes one.
	 */
	public native int retrieveConfigParameters(long pNanoDevice,
			ArrayList<Long> config);

	public native int setConfigParameters(long pNanoDevice,
			long pConfigParameters);

	/**
	 * Typed parameter accessors address settings by name, and each getter returns its value
	 * through an ArrayList holder.
	 */
	public native int setIntParameter(long pNanoDevice, String name, int value);

	public native int getIntParameter(long pNanoDevice, String name,
			ArrayList<Integer> paramValue);

	public native int setUIntParameter(long pNanoDevice, String name, int value);

	public native int getUIntParameter(long pNanoDevice, String name,
			ArrayList<Integer> value);

	public native int setFloatParameter(long pNanoDevice, String name,
			float value);

	public native int getFloatParameter(long pNanoDevice, String name,
			ArrayList<Float> value);

	public native int setBoolParameter(long pNanoDevice, String name,
			boolean value);

	public native int getBoolParameter(long pNanoDevice, String name,
			ArrayList<Boolean> value);

	public native int setStrParameter(long pNanoDevice, String name,
			String value);

	public native int getStrParameter(long pNanoDevice, String name,
			ArrayList<String> value);

	/**
	 * Time comes back as integers in outTime, while syncDeviceTime sends a single int timestamp.
	 */
	public native int retrieveDeviceTime(long pNanoDevice,
			ArrayList<Integer> outTime);

	public native int syncDeviceTime(long pNanoDevice, int timestamp);

	public native int sendRelayCommand(long pNanoDevice, int relayType,
			int pulseDuration);

}
