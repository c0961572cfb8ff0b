package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.Status;

/**
* A class representing a record in the database
*/
public class Record {
	/**
	 * Handle to the native record; it stays 0 until a constructor assigns the value returned by
	 * createRecord.
	 */
	long m_Record = 0;
	
	public Record(){
		// m_Record still holds its initial 0 here, so this call is always given 0.
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);

		// Allocates an empty native record and keeps its handle for every later call.
		m_Record = NanoDevice_JNI.getInstance().createRecord();
	}
	
	protected void finalize() throws Throwable { 
	}
	
	/**
	 * Builds a new native record from the handle of rec; a null rec throws NullPointerException.
	 */
	public Record(Record rec){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		// The new object gets its own handle, separate from rec.m_Record.
		m_Record = NanoDevice_JNI.getInstance().createRecord(rec.m_Record);
	}
	
	/* Create a record from iris templates; each template is flattened to iris code followed by mask code.*/
	public Record(String uid, String name, byte[] acData, int acDataBitLength, IrisTemplate firstIrisTemplate, IrisTemplate secondIrisTemplate){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		// Each eye becomes one array: iris code first, then mask code. For example, a 4-byte iris
		// code and a 4-byte mask give 8 bytes, with the mask starting at offset 4. A null template
		// or a null code array throws NullPointerException before any native call.
		byte[] firstIris = new byte[firstIrisTemplate.irisCode.length + firstIrisTemplate.maskCode.length];
		System.arraycopy(firstIrisTemplate.irisCode, 0, firstIris, 0, firstIrisTemplate.irisCode.length);
		System.arraycopy(firstIrisTemplate.maskCode, 0, firstIris, firstIrisTemplate.irisCode.length, firstIrisTemplate.maskCode.length);
		byte[] secondIris = new byte[secondIrisTemplate.irisCode.length + secondIrisTemplate.maskCode.length];
		System.arraycopy(secondIrisTemplate.irisCode, 0, secondIris, 0, secondIrisTemplate.irisCode.length);
		System.arraycopy(secondIrisTemplate.maskCode, 0, secondIris, secondIrisTemplate.irisCode.length, secondIrisTemplate.maskCode.length);
		
		// The native side receives only the flattened arrays, not the IrisTemplate objects.
		m_Record = NanoDevice_JNI.getInstance().createRecord(uid, name, acData, acDataBitLength, firstIris, secondIris);
	}
	
	public Record(String uid, String name, byte[] acData, int acDataBitLength, String pin, IrisTemplate firstIrisTemplate, IrisTemplate secondIrisTemplate){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		// Same flattening as the constructor without a pin: iris code, then mask code, for each
		// eye.
		byte[] firstIris = new byte[firstIrisTemplate.irisCode.length + firstIrisTemplate.maskCode.length];
		System.arraycopy(firstIrisTemplate.irisCode, 0, firstIris, 0, firstIrisTemplate.irisCode.length);
		System.arraycopy(firstIrisTemplate.maskCode, 0, firstIris, firstIrisTemplate.irisCode.length, firstIrisTemplate.maskCode.length);
		byte[] secondIris = new byte[secondIrisTemplate.irisCode.length + secondIrisTemplate.maskCode.length];
		System.arraycopy(secondIrisTemplate.irisCode, 0, secondIris, 0, secondIrisTemplate.irisCode.length);
		System.arraycopy(secondIrisTemplate.maskCode, 0, secondIris, secondIrisTemplate.irisCode.length, secondIrisTemplate.maskCode.length);
		
		m_Record = NanoDevice_JNI.getInstance().createRecord(uid, name, acData, acDataBitLength,pin, firstIris, secondIris);
	}
	
	
	/* To create a new object of the Record class. */
	public Record(String uid, String name, byte[] acData, int acDataBitLength, byte[] firstIrisTemplate, byte[] secondIrisTemplate){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		m_Record = NanoDevice_JNI.getInstance().createRecord(uid, name, acData, acDataBitLength, firstIrisTemplate, secondIrisTemplate);
	}
	
	public Record(String uid, String name, byte[] acData, int acDataBitLength,String pin, byte[] firstIrisTemplate, byte[] secondIrisTemplate){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		m_Record = NanoDevice_JNI.getInstance().createRecord(uid, name, acData, acDataBitLength,pin, firstIrisTemplate, secondIrisTemplate);
	}

	/**
	 * Only the native handles m_pEyeImage are passed, so a null EyeImage throws
	 * NullPointerException.
	 */
	public Record(String uid, String name, byte[] acData, int acDataBitLength, EyeImage eyeImage1, EyeImage eyeImage2){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		m_Record = NanoDevice_JNI.getInstance().createRecord(uid, name, acData, acDataBitLength, eyeImage1.m_pEyeImage, eyeImage2.m_pEyeImage);
	}
	
	public Record(String uid, String name, byte[] acData, int acDataBitLength, String pin, EyeImage eyeImage1, EyeImage eyeImage2){
		NanoDevice_JNI.getInstance().deleteRecord(m_Record);
		
		m_Record = NanoDevice_JNI.getInstance().createRecord(uid, name, acData, acDataBitLength,pin,  eyeImage1.m_pEyeImage, eyeImage2.m_pEyeImage);
	}
	
	/**
	* Returns the unique ID of the record
	*
	* @return	The unique ID of the record
	*/
	public String getUid(){
		return NanoDevice_JNI.getInstance().getUid(m_Record);
	}
	
	/**
	* Returns the variable length alpha-numeric identifier (name/Id) of the record.
	* 
	* @return	The identifier (name/Id) of the record
	*/		
	public String getName(){
		return NanoDevice_JNI.getInstance().getName(m_Record);
	}
	
    /**
     * Helper function to get the AC data length
     * from the AC data bit length
     * @param bitLength length of AC data in bits
     * @return The library uses bytes (char types) and thus the byte length is also returned
     */
	public static int getACDataLength(int bitLength){
		// Rounds bits up to whole bytes. For example, 26 bits gives (26 + 7) >> 3 = 4 bytes, and 0
		// gives 0. Above Integer.MAX_VALUE - 7 the sum wraps, and the arithmetic shift then
		// returns a negative value.
		return (bitLength + 7) >> 3;
	}
	
	/**
	 * Method to return the length of the ac data
	 * @return The function returns the length in bytes
	 */
	public int getACDataLength(){
		// Reads the length stored in the native record, unlike the static overload, which only
		// computes it.
		return NanoDevice_JNI.getInstance().getACDataLength(m_Record);
	}
	
	/**
	* Sets the access control data (access control code + personal identification number) of the record
	*
	* @param acData				The access control data of the record
	* @param acDataBitLength	The bit length of the access control data
	* 
	* @return					The status of the operation
	*/
	public Status setACData(byte[] acData, int acDataBitLength){
		// Only a negative bit length is rejected here; acData is passed on even when null.
		if (acDataBitLength < 0) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().setACData(m_Record, acData, acDataBitLength));
	}
	
	/**
	* Sets the access control data (access control code + personal identification number) of the record
	*
	* @param acData				The access control data of the record
	* @param acDataBitLength	The bit length of the access control data
	* @param pin				The Pin code of the access control
	* @return					The status of the operation
	*/
	public Status setACData(byte[] acData, int acDataBitLength, String pin){
		// Unlike the overload without a pin, this one rejects a null acData. A null pin is still
		// passed through.
		if (acData == null ||acDataBitLength < 0) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().setACData(m_Record, acData, acDataBitLength,pin));
	}
	
	/**
	* Get the access control data (access control code + personal identification number) of the record
	*
	* @param acData				The access control data of the record
	* @param acDataBitLength	The bit length of the access control data
	* 
	* @return					The status of the operation
	*/
	public Status getAcData(ArrayList<byte[]> acData, ArrayList<Integer> acDataBitLength){
		// The lists receive the output values from the native call, so the caller must pass
		// non-null lists.
		if (acData == null ||acDataBitLength == null ) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().getACData(m_Record, acData, acDataBitLength));
	}
	
	
	/**
	* Get the access control data (access control code + personal identification number) of the record
	*
	* @param acData				The access control data of the record
	* @param acDataBitLength	The bit length of the access control data
	* @param pin				The Pin code of the access control data
	* @return					The status of the operation
	*/
	public Status getAcData(ArrayList<byte[]> acData, ArrayList<Integer> acDataBitLength, ArrayList<String> pin ){
		if (acData == null ||acDataBitLength == null ) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().getACData(m_Record, acData, acDataBitLength,pin));
	}
	
	
	/**
	 * No checks are made; pin goes straight to the native record.
	 */
	public Status setPin(String pin){
		return Status.valueOf(NanoDevice_JNI.getInstance().setPin(m_Record, pin));
	}
	
	public String getPin()	{
		return NanoDevice_JNI.getInstance().getPin(m_Record);
	}
	
	/**
	* Sets the unique ID, name and access control data of the record
	*
	* @param uid				The unique ID of the record
	* @param name				The identifier (name/Id) of the record
	* @param acData				The access control data of the record
	* @param acDataBitLength	The bit length of the access control data
	*
	* @return					The status of the operation
	*/
	public Status setBasicInfo(String uid, String name, byte[] acData, int acDataBitLength){
		// Every argument is checked before the native call, so nothing is changed when any of them
		// is invalid.
		if (null == uid || null == name || null == acData || acDataBitLength < 0) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().setBasicInfo(m_Record, uid, name, acData, acDataBitLength));
	}
	
	/**
	* Sets the unique ID, name and access control data of the record
	*
	* @param uid				The unique ID of the record
	* @param name				The identifier (name/Id) of the record
	* @param acData				The access control data of the record
	* @param acDataBitLength	The bit length of the access control data
	* @param pin				The Pin code of the access control data
	*
	* @return					The status of the operation
	*/
	public Status setBasicInfo(String uid, String name, byte[] acData, int acDataBitLength, String pin){
		// Same as the overload without a pin, but a null pin is also rejected.
		if (null == uid || null == name || null == acData || acDataBitLength < 0 || null == pin) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().setBasicInfo(m_Record, uid, name, acData, acDataBitLength, pin));
	}

	/**
	* Set the iris templates of the record. Nothing is set when both templates are null.
	*
	* @param firstIrisTemplate	The template of the first eye/iris/recognition eye to be set for this record
	* @param secondIrisTemplate	The template of the second eye/iris of this record
	*/
	public void setIrisTemplates(byte[] firstIrisTemplate, byte[] secondIrisTemplate){
		// A call goes to the native side if at least one template is non-null, so a single null
		// template is still passed on.
		if (firstIrisTemplate != null || secondIrisTemplate != null)
		NanoDevice_JNI.getInstance().setIrisTemplates(m_Record, firstIrisTemplate, secondIrisTemplate);
	}
	
	/**
	* Set the iris templates of the record.
	*
	* @param firstIrisTemplate	The template of the first eye/iris/recognition eye to be set for this record
	* @param secondIrisTemplate	The template of the second eye/iris of this record
	*/
	
	public void setIrisTemplates(IrisTemplate firstIrisTemplate, IrisTemplate secondIrisTemplate){
		// Flattens both templates to iris code followed by mask code. Neither template may be
		// null: there is no check, and no status is returned.
		byte[] firstIris = new byte[firstIrisTemplate.irisCode.length + firstIrisTemplate.maskCode.length];
		System.arraycopy(firstIrisTemplate.irisCode, 0, firstIris, 0, firstIrisTemplate.irisCode.length);
		System.arraycopy(firstIrisTemplate.maskCode, 0, firstIris, firstIrisTemplate.irisCode.length, firstIrisTemplate.maskCode.length);
		byte[] secondIris = new byte[secondIrisTemplate.irisCode.length + secondIrisTemplate.maskCode.length];
		System.arraycopy(secondIrisTemplate.irisCode, 0, secondIris, 0, secondIrisTemplate.irisCode.length);
		System.arraycopy(secondIrisTemplate.maskCode, 0, secondIris, secondIrisTemplate.irisCode.length, secondIrisTemplate.maskCode.length);
		setIrisTemplates(firstIris, secondIris);

	}
	
	
	/**
	* Get the iris templates of the record.
	*
	* @param firstIrisTemplate	The pre allocated object that receives the iris template of the first eye for the record
	* @param secondIrisTemplate	The pre allocated object that receives the iris template of the second eye for the record
	*
	* @return						The status of the operation
	*/
	public Status getIrisTemplates(IrisTemplate firstIrisTemplate, IrisTemplate secondIrisTemplate){
		// The outputs are written into the given objects, so both must already be allocated.
		if (firstIrisTemplate == null || secondIrisTemplate == null ) return Status.INVALID_INPUT_DATA;
		return Status.valueOf(NanoDevice_JNI.getInstance().getIrisTemplates(m_Record, firstIrisTemplate, secondIrisTemplate));
	}
}
