/*
 * Exposes a device's operations to Java by forwarding each call to native code through the
 * NanoDevice_JNI singleton, always passing the m_NanoDevice handle first. Most methods first check
 * their Java arguments and return INVALID_INPUT_DATA without reaching native code when a reference
 * is null or a number is out of range. They then turn the native int result into an ELKNS.Status
 * with valueOf. Results other than the status come back through caller-supplied objects and
 * ArrayList holders that the native side fills, so callers pass in a holder and read it after the
 * call returns. Overloads differ only in which extra inputs (pin, callback, feedback, remote
 * destination) are sent and which native entry point they pick.
 */
package com.elderen.nano.sdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Its only state is the native handle, so all behaviour below is argument checking plus forwarding
 * to NanoDevice_JNI.
 */
abstract class NanoDevice implements INanoDevice {
	/**
	 * Native device handle passed as the first argument to every NanoDevice_JNI call; it starts at
	 * 0L and is package-private, so code in this package can assign it.
	 */
	long m_NanoDevice = 0L;
	public NanoDevice(ELKNS.Connection connection){
		NanoDevice_JNI.getInstance().deleteNanoDevice(m_NanoDevice);
	}

	@Override
	protected void finalize() throws Throwable {
	}
		
	/**
	 * connect, disconnect and ping take no arguments and do no Java-side checks, so the returned
	 * status is whatever the native code reports.
	 */
	public com.elderen.nano.sdk.ELKNS.Status connect() {
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().connect(m_NanoDevice));
	}

	public com.elderen.nano.sdk.ELKNS.Status disconnect() {
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().disconnect(m_NanoDevice));
	}

	public com.elderen.nano.sdk.ELKNS.Status ping() {
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().ping(m_NanoDevice));
	}

	/**
	 * Unpacks the destination into hostname, port, secure flag and protocol, and sends the format
	 * as its integer getValue() code, so the native side receives only primitives and strings.
	 */
	public com.elderen.nano.sdk.ELKNS.Status startImageStream(ELKNS.Connection destination, com.elderen.nano.sdk.ELKNS.ImageFormat format) {
		if (destination == null || format == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().startImageStream(m_NanoDevice, destination.getHostname(), destination.getPort(), destination.isSecure(), destination.getProtocol(), format.getValue());
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Sends the same four destination fields as startImageStream, but no format.
	 */
	public com.elderen.nano.sdk.ELKNS.Status stopImageStream(ELKNS.Connection destination) {
		if (destination == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().stopImageStream(m_NanoDevice, destination.getHostname(), destination.getPort(), destination.isSecure(), destination.getProtocol());
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * destPort must be at least 1 and globalTimeout at least 0, so a port of 0 is refused while a
	 * timeout of 0 is accepted. The two EyeImage objects and the numEyesEnrolled list are outputs
	 * handed straight to native code to fill.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveImages(int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollmentType, EyeImage outEyeImage1, EyeImage outEyeImage2, ArrayList<Integer> numEyesEnrolled) {
		if (destPort <= 0 || globalTimeout < 0 || enrollmentType == null || outEyeImage1 == null || outEyeImage2 == null || numEyesEnrolled == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().retrieveImages(m_NanoDevice, destPort, globalTimeout, enrollmentType.getValue(), outEyeImage1, outEyeImage2, numEyesEnrolled);
		return com.elderen.nano.sdk.ELKNS.Status.valueOf(status);
	}

	/**
	 * Same checks as the plain overload plus a non-null callback; it calls
	 * retrieveImagesWithCallback instead and passes the callback object through to native code.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveImages(int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollmentType, EyeImage outEyeImage1, EyeImage outEyeImage2, ArrayList<Integer> numEyesEnrolled, EnrollmentCallback callback) {
		if (destPort <= 0 || globalTimeout < 0 || enrollmentType == null || outEyeImage1 == null || outEyeImage2 == null || numEyesEnrolled == null || callback == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().retrieveImagesWithCallback(m_NanoDevice, destPort, globalTimeout, enrollmentType.getValue(), outEyeImage1, outEyeImage2, numEyesEnrolled, callback);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Adds outFeedback to the callback overload's checks and routes to
	 * retrieveImagesWithCallbackAndFeedback, which also receives the feedback object to fill.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveImages(int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollmentType, EyeImage outEyeImage1, EyeImage outEyeImage2, ArrayList<Integer> numEyesEnrolled, EnrollmentCallback callback, ELKNS.EnrollmentFeedback outFeedback) { 
		if (destPort <= 0 || globalTimeout < 0 || enrollmentType == null || outEyeImage1 == null || outEyeImage2 == null || numEyesEnrolled == null || callback == null || outFeedback == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().retrieveImagesWithCallbackAndFeedback(m_NanoDevice, destPort, globalTimeout, enrollmentType.getValue(), outEyeImage1, outEyeImage2, numEyesEnrolled, callback, outFeedback);
		return ELKNS.Status.valueOf(status);
	}

	public com.elderen.nano.sdk.ELKNS.Status resetFirmware() {
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().resetFirmware(m_NanoDevice));
	}

	/**
	 * The restart kind crosses to native code as its integer getValue() code.
	 */
	public com.elderen.nano.sdk.ELKNS.Status restartDevice(com.elderen.nano.sdk.ELKNS.RestartType restart) {
		if (restart == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().restartDevice(m_NanoDevice, restart.getValue()));
	}

	/**
	 * The answer is carried by the returned status itself rather than by an output holder.
	 */
	public com.elderen.nano.sdk.ELKNS.Status isDeviceTampered() {
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().isDeviceTampered(m_NanoDevice));
	}

	/**
	 * This form sends only the file path; the two-argument form below also sends the destination's
	 * hostname, port and secure flag but, unlike the streaming and callback calls, not its
	 * protocol.
	 */
	public com.elderen.nano.sdk.ELKNS.Status updateFirmware(String filePath) {
        if(filePath == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().updateFirmware(m_NanoDevice, filePath));
	}

	public com.elderen.nano.sdk.ELKNS.Status updateFirmware(String filePath, ELKNS.Connection destination) {
		if (filePath == null || destination == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().updateFirmware(m_NanoDevice, filePath, destination.getHostname(), destination.getPort(), destination.isSecure()));
	}

	/**
	 * Mirrors updateFirmware: a form with just the restore point name, and a form that adds the
	 * destination's hostname, port and secure flag.
	 */
	public com.elderen.nano.sdk.ELKNS.Status restoreFirmware(String restorePoint) {
		if (restorePoint == null)
            return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().restoreFirmware(m_NanoDevice, restorePoint));
	}

	public com.elderen.nano.sdk.ELKNS.Status restoreFirmware(String restorePoint, ELKNS.Connection destination) {
		if (restorePoint == null || destination == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().restoreFirmware(m_NanoDevice, restorePoint, destination.getHostname(), destination.getPort(), destination.isSecure()));
	}

	/**
	 * The caller's list is handed to native code to receive the restore point strings; unlike
	 * getDeviceType and getDeviceId, nothing is cleared here first, so existing elements stay
	 * unless the native side removes them.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveRestorePoints(ArrayList<String> restorePoint){
		if (restorePoint == null) return ELKNS.Status.INVALID_INPUT_DATA;
        return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().retrieveRestorePoints(m_NanoDevice, restorePoint));
	}

	public ELKNS.Status deleteRestorePoint(String restorePoint)
	{
		if (restorePoint == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		// Only null is refused; whether the name exists is left to the native side.
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().deleteRestorePoint(m_NanoDevice, restorePoint));
	}

	/**
	 * Both database calls pass the IDatabase object itself to native code; replace and update
	 * differ only in the native entry point they call.
	 */
	public com.elderen.nano.sdk.ELKNS.Status replaceDBonDevice(IDatabase db) {
		if (db == null) {
            return ELKNS.Status.INVALID_INPUT_DATA;
        }
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().replaceDBonDevice(m_NanoDevice, db));
	}

	public com.elderen.nano.sdk.ELKNS.Status updateDBonDevice(IDatabase db) {
		if(db == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().updateDBonDevice(m_NanoDevice, db));
	}

	/**
	 * Calls the native getDeviceDbType, which reports through the caller's Boolean list whether
	 * SQLite databases are supported.
	 */
	public com.elderen.nano.sdk.ELKNS.Status getDBType( ArrayList<Boolean> isSqliteDbSupported ) {
		if(null == isSqliteDbSupported) return ELKNS.Status.INVALID_INPUT_DATA;
		int outputStatus = NanoDevice_JNI.getInstance().getDeviceDbType( m_NanoDevice, isSqliteDbSupported );
		return ELKNS.Status.valueOf( outputStatus );
	}

	/**
	 * The capacity comes back as an Integer in outDbCapacity.
	 */
	public com.elderen.nano.sdk.ELKNS.Status getDBCapacity( ArrayList<Integer> outDbCapacity ){
		if(null == outDbCapacity) return ELKNS.Status.INVALID_INPUT_DATA;
		int outputStatus = NanoDevice_JNI.getInstance().getDeviceDbCapacity(m_NanoDevice, outDbCapacity );
		return ELKNS.Status.valueOf( outputStatus );
	}

	/**
	 * length is sent as given and is not compared with data.length here, so the caller must keep
	 * the two consistent.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setAcsTestData(String tempDbPath, byte[] data, int length, String display ){
		if (data == null || tempDbPath == null || display == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int outputStatus = NanoDevice_JNI.getInstance().setAcsTestDataOnDevice(m_NanoDevice, tempDbPath, data, length, display);
		return ELKNS.Status.valueOf(outputStatus);
	}

	/**
	 * Same checks as the overload above; the only difference is the extra mask array forwarded to
	 * the native overload.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setAcsTestData(String tempDbPath, byte[] data, int length, String display, byte[] mask){
		if (data == null || tempDbPath == null || display == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int outputStatus = NanoDevice_JNI.getInstance().setAcsTestDataOnDevice(m_NanoDevice, tempDbPath, data, length, display, mask);
		return ELKNS.Status.valueOf(outputStatus);
	}

	/**
	 * acdBitLength must be 0 or more. The eye images are not passed as objects but as their
	 * m_pEyeImage native handles, read here before the call.
	 */
	public com.elderen.nano.sdk.ELKNS.Status addRecordToDevice(String tempDbPath, String GUID, String name, byte[] acdData, int acdBitLength, EyeImage leftEyeImage, EyeImage rightEyeImage) {
		if (tempDbPath == null || GUID == null || name == null || acdData == null || acdBitLength < 0)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().addRecordToDevice(m_NanoDevice, tempDbPath, GUID, name, acdData, acdBitLength, leftEyeImage.m_pEyeImage, rightEyeImage.m_pEyeImage);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Identical to the previous overload except for the pin string, which is passed between
	 * acdBitLength and the eye image handles.
	 */
	public com.elderen.nano.sdk.ELKNS.Status addRecordToDevice(String tempDbPath, String GUID, String name, byte[] acdData, int acdBitLength, String pin, EyeImage leftEyeImage, EyeImage rightEyeImage) {
		if (tempDbPath == null || GUID == null || name == null || acdData == null || acdBitLength < 0)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().addRecordToDevice(m_NanoDevice, tempDbPath, GUID, name, acdData, acdBitLength, pin, leftEyeImage.m_pEyeImage, rightEyeImage.m_pEyeImage);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Takes a whole Record and passes its m_Record handle along with tempDbPath, with no Java-side
	 * argument checks before the native call.
	 */
	public com.elderen.nano.sdk.ELKNS.Status addRecordToDevice(String tempDbPath, Record record)
	{
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().addRecordToDevice(m_NanoDevice, tempDbPath, record.m_Record));
	}

	/**
	 * Removes the entry for UID from the database at tempDbPath; both strings must be non-null.
	 */
	public com.elderen.nano.sdk.ELKNS.Status deleteRecordFromDevice(String tempDbPath, String UID) {
		if (tempDbPath == null || UID == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().deleteRecordFromDevice(m_NanoDevice, tempDbPath, UID));
	}

	/**
	 * The IDs arrive as strings in the caller's list, and the count below arrives as an Integer in
	 * its list.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveRecordIDsFromDevice(ArrayList<String> outRecordIds) {
		if (outRecordIds == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().retrieveRecordIDsFromDevice(m_NanoDevice, outRecordIds));
	}

	public com.elderen.nano.sdk.ELKNS.Status retrieveRecordsCountFromDevice(ArrayList<Integer> outRecordsCount) {
		if (outRecordsCount == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().retrieveRecordsCountFromDevice(m_NanoDevice, outRecordsCount));
	}

	/**
	 * The checksum comes back as a string in outChecksum.
	 */
	public com.elderen.nano.sdk.ELKNS.Status generateDBChecksum(ArrayList<String> outChecksum) {
		if (outChecksum == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().generateDBChecksum(m_NanoDevice, outChecksum));
	}

	/**
	 * A duration of 0 seconds passes the check; only negative values are refused.
	 */
	public com.elderen.nano.sdk.ELKNS.Status changeLEDColor(com.elderen.nano.sdk.ELKNS.Color color, int timeInSecond) {
		if (color == null || timeInSecond < 0) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().changeLEDColor(m_NanoDevice, color.getValue(), timeInSecond));
	}

	/**
	 * Only a lower bound is checked: -0.5 is refused, while 0.0 and any positive level, however
	 * large, reach native code.
	 */
	public com.elderen.nano.sdk.ELKNS.Status changeAudioLevel(double newLevel) {
		if (newLevel < 0d) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().changeAudioLevel(m_NanoDevice, newLevel));
	}

	/**
	 * A timeout of 0 is accepted; only negative values are refused.
	 */
	public com.elderen.nano.sdk.ELKNS.Status locateDevice(int timeout) {
		if (timeout < 0) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().locateDevice(m_NanoDevice, timeout));
	}	

	/**
	 * The four enrollPerson overloads combine an optional pin with an optional feedback holder;
	 * each one requires destPort of at least 1 and acdBitLength of at least 0 and sends enrollType
	 * as its integer value.
	 */
	public com.elderen.nano.sdk.ELKNS.Status enrollPerson(String UID, String name, byte[] acdData, int acdBitLength, int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollType, String tempDbPath) {
		if (tempDbPath == null || UID == null || name == null || acdData == null || acdBitLength < 0 || destPort <= 0 || enrollType == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().enrollPerson(m_NanoDevice, UID, name, acdData, acdBitLength, destPort, globalTimeout, enrollType.getValue(), tempDbPath);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * This pin variant reuses the native name enrollPerson, while the two feedback variants below
	 * call separately named native methods.
	 */
	public com.elderen.nano.sdk.ELKNS.Status enrollPerson(String UID, String name, byte[] acdData, int acdBitLength, String pin, int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollType, String tempDbPath){
		if (tempDbPath == null || UID == null || name == null || acdData == null || acdBitLength < 0 || destPort <= 0 || enrollType == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().enrollPerson(m_NanoDevice, UID, name, acdData, acdBitLength, pin, destPort, globalTimeout, enrollType.getValue(), tempDbPath);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Calls enrollPersonWithFeedback; outFeedback must be non-null and is handed to native code to
	 * fill.
	 */
	public com.elderen.nano.sdk.ELKNS.Status enrollPerson(String UID, String name, byte[] acdData, int acdBitLength, int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollType, String tempDbPath, ELKNS.EnrollmentFeedback outFeedback) {
		if (tempDbPath == null || UID == null || name == null || acdData == null || acdBitLength < 0 || destPort <= 0 || enrollType == null || outFeedback == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().enrollPersonWithFeedback(m_NanoDevice, UID, name, acdData, acdBitLength, destPort, globalTimeout, enrollType.getValue(), tempDbPath, outFeedback);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Calls enrollPersonWithFeedbackAndPin, combining the pin and feedback inputs of the two
	 * overloads above.
	 */
	public com.elderen.nano.sdk.ELKNS.Status enrollPerson(String UID, String name, byte[] acdData, int acdBitLength, String pin, int destPort, int globalTimeout, com.elderen.nano.sdk.ELKNS.EnrollmentType enrollType, String tempDbPath, ELKNS.EnrollmentFeedback outFeedback) {
		if (tempDbPath == null || UID == null || name == null || acdData == null || acdBitLength < 0 || destPort <= 0 || enrollType == null || outFeedback == null)
			return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().enrollPersonWithFeedbackAndPin(m_NanoDevice, UID, name, acdData, acdBitLength, pin, destPort, globalTimeout, enrollType.getValue(), tempDbPath, outFeedback);
		return ELKNS.Status.valueOf(status);
	}

	public com.elderen.nano.sdk.ELKNS.Status retrieveLogs(String logPath) {
		if (logPath == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().retrieveLogs(m_NanoDevice, logPath));
	}

	/**
	 * The version type is sent as its integer code, and the results are written into
	 * outVersionInfo.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveVersionInfo(com.elderen.nano.sdk.ELKNS.VersionType versionType, ELKNS.AllVersions outVersionInfo) {
		if (versionType == null || outVersionInfo == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().retrieveVersionInfo(m_NanoDevice, versionType.getValue(), outVersionInfo));
	}

	/**
	 * Native code returns a configuration handle by replacing element 0 of a one-element Long
	 * list, which acts as an output parameter because Java passes a long by value. The list is
	 * seeded with 0 so that index 0 exists. After the call, that element is stored in
	 * params.m_pConfigParams whatever status came back, and it stays 0 if native code did not
	 * replace it.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveConfigParameters(ConfigParameters params) {
		if (params == null) return ELKNS.Status.INVALID_INPUT_DATA;
		ArrayList<Long> paramsArray = new ArrayList<Long>();
		Long params_p = new Long(0);
		paramsArray.add(params_p);
		int status = NanoDevice_JNI.getInstance().retrieveConfigParameters(m_NanoDevice, paramsArray);
		params.m_pConfigParams = paramsArray.get(0);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Sends the handle kept in params.m_pConfigParams, the same field that
	 * retrieveConfigParameters writes.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setConfigParameters(ConfigParameters params) {
		if (params ==  null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().setConfigParameters(m_NanoDevice, params.m_pConfigParams));
	}

	/**
	 * The typed set/get pairs below name parameters by string; setters pass the value directly,
	 * and getters return it through the caller's list.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setIntParameter(String paramName, int value)
	{
		if (paramName == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().setIntParameter(m_NanoDevice, paramName, value));
	}

	public com.elderen.nano.sdk.ELKNS.Status getIntParameter(String paramName, ArrayList<Integer> value)
	{
		if (paramName == null || value == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().getIntParameter(m_NanoDevice, paramName, value));
	}

	/**
	 * Java's int is signed, so negative values are refused here; the accepted range is 0 to
	 * 2,147,483,647.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setUIntParameter(String paramName, int value)
	{
		if (paramName == null) return ELKNS.Status.INVALID_INPUT_DATA;
		if (value < 0) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().setUIntParameter(m_NanoDevice, paramName, value));
	}

	public com.elderen.nano.sdk.ELKNS.Status getUIntParameter(String paramName, ArrayList<Integer> value)
	{
		if (paramName == null || value == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().getUIntParameter(m_NanoDevice, paramName, value));
	}

	public com.elderen.nano.sdk.ELKNS.Status setFloatParameter(String paramName, float value)
	{
		if (paramName == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().setFloatParameter(m_NanoDevice, paramName, value));
	}

	public com.elderen.nano.sdk.ELKNS.Status getFloatParameter(String paramName, ArrayList<Float> value)
	{
		if (paramName == null || value == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().getFloatParameter(m_NanoDevice, paramName, value));
	}

	/**
	 * The Boolean is unboxed with booleanValue() because the native setter takes a primitive
	 * boolean.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setBoolParameter(String paramName, Boolean value)
	{
		if (paramName == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().setBoolParameter(m_NanoDevice, paramName, value.booleanValue()));
	}

	public com.elderen.nano.sdk.ELKNS.Status getBoolParameter(String paramName, ArrayList<Boolean> value)
	{
		if (paramName == null || value == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().getBoolParameter(m_NanoDevice, paramName, value));
	}   

	/**
	 * Only paramName is checked; value is forwarded as given.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setStrParameter(String paramName, String value)
	{
		if (paramName == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().setStrParameter(m_NanoDevice, paramName, value));
	}

	public com.elderen.nano.sdk.ELKNS.Status getStrParameter(String paramName, ArrayList<String> value)
	{
		if (paramName == null || value == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().getStrParameter(m_NanoDevice, paramName, value));
	}

	/**
	 * The destination is split into the same four fields used for streaming, and the event type
	 * goes as its integer code. outDestination is passed to native code, and unregisterCallback
	 * later identifies the registration by its m_EventDestionation field.
	 */
	public com.elderen.nano.sdk.ELKNS.Status registerCallback(ELKNS.Connection destination, com.elderen.nano.sdk.ELKNS.EventType elderenEvent, ELKNS.EventDestination outDestination) {
		if (destination == null || elderenEvent == null || outDestination == null) return ELKNS.Status.INVALID_INPUT_DATA;
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().registerCallback(m_NanoDevice, destination.getHostname(), destination.getPort(), destination.isSecure(), destination.getProtocol(), elderenEvent.getValue(), outDestination));
	}

	/**
	 * A value of -1 in m_EventDestionation marks a destination with nothing to unregister. After
	 * SUCCESS the field is set to -1, so a second call on the same object returns
	 * INVALID_INPUT_DATA without reaching native code. On any other status the value is kept, so
	 * the call can be retried.
	 */
	public com.elderen.nano.sdk.ELKNS.Status unregisterCallback(ELKNS.EventDestination outDestination) {
		if(outDestination.m_EventDestionation == -1)
			return ELKNS.Status.INVALID_INPUT_DATA;
		com.elderen.nano.sdk.ELKNS.Status status = ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().unregisterCallback(m_NanoDevice, outDestination.m_EventDestionation));
		if(status == ELKNS.Status.SUCCESS)
			outDestination.m_EventDestionation = -1;
		return status;
	}

	/**
	 * The relay type goes as its integer code; a duration of 0 ms passes the check.
	 */
	public com.elderen.nano.sdk.ELKNS.Status sendRelayCommand(ELKNS.RelayType relayType, int durationInMS) {
		if (relayType == null || durationInMS < 0) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().sendRelayCommand(m_NanoDevice, relayType.getValue(), durationInMS);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Device time comes back as whole seconds in element 0 of a list seeded with 0. The calendar
	 * is filled from that element whatever the status.
	 */
	public com.elderen.nano.sdk.ELKNS.Status retrieveDeviceTime(Calendar calendar) {
		if (calendar == null) return ELKNS.Status.INVALID_INPUT_DATA;
		Integer secondsData = new Integer(0);
		ArrayList<Integer> seconds = new ArrayList<Integer>();
		seconds.add(secondsData);
		int status = NanoDevice_JNI.getInstance().retrieveDeviceTime(m_NanoDevice, seconds);
		// The cast to long before multiplying prevents int overflow: 3,000,000 seconds gives
		// 3,000,000,000 ms, beyond Integer.MAX_VALUE. For example, 86,400 seconds becomes
		// 86,400,000 ms, one day after the epoch.
		long ms = (long)seconds.get(0).intValue() * 1000L;
		calendar.setTimeInMillis(ms);
		// Setting the zone after setTimeInMillis keeps the same instant; only the calendar's field
		// values are recomputed in UTC.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		return ELKNS.Status.valueOf(status);
	}	

	/**
	 * A timeout of 0 is accepted; only negative values are refused.
	 */
	public com.elderen.nano.sdk.ELKNS.Status syncDeviceTime(int timeout) {
		if (timeout < 0) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().syncDeviceTime(m_NanoDevice, timeout);
		return ELKNS.Status.valueOf(status);
	}

	public com.elderen.nano.sdk.ELKNS.Status setPassword(String password) {
		if (password == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().setPassword(m_NanoDevice, password);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * Arrays shorter than 10*1024 = 10,240 bytes are refused, so a 10,239-byte key returns
	 * INVALID_INPUT_DATA while a 10,240-byte key reaches native code.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setKey(byte[] key) {
		if (key.length < 10*1024) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().setKey(m_NanoDevice, key);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * This overload sends a key file path instead of key bytes; only null is refused.
	 */
	public com.elderen.nano.sdk.ELKNS.Status setKey(String keyFile) {
		if (keyFile == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().setKey(m_NanoDevice, keyFile);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * The custom key is passed as a list of byte arrays; getKey below returns one the same way,
	 * and getKeyType reports through a Boolean list whether the key is custom.
	 */
	public com.elderen.nano.sdk.ELKNS.Status switchToCustomKey(ArrayList<byte[]> customKey) {
		if (customKey == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().switchToCustomKey(m_NanoDevice, customKey);
		return ELKNS.Status.valueOf(status);
	}

	public com.elderen.nano.sdk.ELKNS.Status switchToDefaultKey() {
		int status = NanoDevice_JNI.getInstance().switchToDefaultKey(m_NanoDevice);
		return ELKNS.Status.valueOf(status);
	}

	public com.elderen.nano.sdk.ELKNS.Status getKey(ArrayList<byte[]> key) {
		if (key == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().getKey(m_NanoDevice, key);
		return ELKNS.Status.valueOf(status);
	}

	public com.elderen.nano.sdk.ELKNS.Status getKeyType(ArrayList<Boolean> isCustomKey) {
		if(isCustomKey == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().getKeyType(m_NanoDevice, isCustomKey);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * The list is cleared and seeded with NANO so that element 0 exists for native code to set; if
	 * native code leaves it untouched, the caller reads NANO.
	 */
	public com.elderen.nano.sdk.ELKNS.Status getDeviceType(ArrayList<ELKNS.DeviceType> deviceType) {
		if (deviceType == null) {
			return ELKNS.Status.INVALID_INPUT_DATA;
		}
		deviceType.clear();
		ELKNS.DeviceType tempDeviceType = ELKNS.DeviceType.NANO;
		deviceType.add(tempDeviceType);
		int status = NanoDevice_JNI.getInstance().getDeviceType(m_NanoDevice, deviceType);
		return ELKNS.Status.valueOf(status);
	}

    /**
     * Uses the same seeding as getDeviceType, with a placeholder string in slot 0 for native code
     * to replace.
     */
    public ELKNS.Status getDeviceId(ArrayList<String> deviceId) {
        if(deviceId == null) return ELKNS.Status.INVALID_INPUT_DATA;
        deviceId.clear();
        String outDeviceId = "";
        deviceId.add(outDeviceId);
        int status = NanoDevice_JNI.getInstance().getDeviceId(m_NanoDevice, deviceId);
        return ELKNS.Status.valueOf(status);
    }

	/**
	 * All three strings must be non-null; they are forwarded in the order user name, old password,
	 * new password.
	 */
	public ELKNS.Status changeUserPassword(String userName, String oldPassword, String newPassword) {
		if (userName == null || oldPassword == null || newPassword == null) return ELKNS.Status.INVALID_INPUT_DATA;
		int status = NanoDevice_JNI.getInstance().changeUserPassword(m_NanoDevice, userName, oldPassword, newPassword);
		return ELKNS.Status.valueOf(status);
	}

	/**
	 * As with isDeviceTampered, the answer is the returned status itself; there is no output
	 * holder.
	 */
	@Override
	public ELKNS.Status isIncrementalUpdateSupported() {
		return ELKNS.Status.valueOf(NanoDevice_JNI.getInstance().isIncrementalUpdateSupported(m_NanoDevice));
	}
}
