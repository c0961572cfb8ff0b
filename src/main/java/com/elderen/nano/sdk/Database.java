package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Class that provides different method for database file operation:<br>
 * Enroll person, identify person, remove person, etc... These utilities can also be used for
 * binary or SQLite Database, for a file name without extension, suffix ".db" is added.
 * If the file already exist, it is overwritten without notice when calling a create.
 * Caches in memory when searching.
 */
public abstract class Database implements IDatabase {

	@Override
	public void finalize() throws Throwable{
	}

	/**
	 * Returns database file name. This may be either a binary (.bin) or SQLite (.db) file.
	 * @return the database file name
	 */

	public String getFileName(){
		// Every method of this class passes m_Database to the native layer. A subclass must set it
		// in its constructor, as BinDatabase does.
		return NanoDevice_JNI.getInstance().getFileName(m_Database);
	}

	/**
	 * Creates the database file.
	 * It is up to the caller to take care of responsibility when overwriting an existing file.
	 * Checks for any inconsistencies before updating.
	 * Updates internal file format, if old file is used.
	 */
	public Status createDatabase(){
		// The native status code is mapped through Status.valueOf(int). A code without a Status
		// constant comes back as null.
		return Status.valueOf(NanoDevice_JNI.getInstance().createDatabase(m_Database));
	}

	/**
	 *Destroy the database (i.e., closes the file).
	 */
	public void destroyDatabase(){
		// Releases the native database for m_Database but leaves the field unchanged. Later calls
		// still pass the same handle.
		NanoDevice_JNI.getInstance().deleteDatabase(m_Database);
	}


	/**
	 * Adds a record to the database file. It is an error to add two records with the same UID.
	 * @param record record to add {@link Record}.
	 * @return {@link Status#SUCCESS};
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when adding Record.
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 
	 */	
	public Status addRecord(Record record){

		// Only a null record is rejected. record.m_Record is passed on as it is.
		if(record == null){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().addRecord(m_Database, record.m_Record));
	}
	/**
	 * Adds a record to the database file. It is an error to add two records with the same UID.
	 * @param uid uid of the record to add.
	 * @param name name of the record to add.
	 * @param acData data of the record to add.
	 * @param acdBitLength bit length of the record to add.
	 * @param eyeImage1 EyeImage of Left Eye of the record to add {@link EyeImage}.
	 * @param eyeImage2 EyeImage of Right Eye of the record to add {@link EyeImage}.
	 * @return {@link Status#SUCCESS};
	 * 		   {@link Status#UID_ALREADY_EXISTS };
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when adding Record.
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#MEMORY_ALLOCATION_FAIL} if Memory Allocation error occurs
	 * 
	 */		
	public Status addRecord(String uid, String name, byte[] acData, int acdBitLength,  EyeImage eyeImage1, EyeImage eyeImage2){

		// eyeImage1 and eyeImage2 are not checked. Their m_pEyeImage is read directly, so a null
		// image throws NullPointerException instead of returning INVALID_INPUT_DATA. acdBitLength
		// 0 is accepted; only negative values are rejected.
		if( uid == null || name == null || acData == null || acdBitLength < 0 ){
			return Status.INVALID_INPUT_DATA;
		}

		return Status.valueOf(NanoDevice_JNI.getInstance().addRecord(m_Database,
				uid, name, acData, acdBitLength, eyeImage1.m_pEyeImage, eyeImage2.m_pEyeImage));
	}

	/**
	 * Adds a record to the database file. It is an error to add two records with the same UID.
	 * @param uid uid of the record to add.
	 * @param name name of the record to add.
	 * @param acData data of the record to add.
	 * @param acdBitLength bit length of the record to add.
	 * @param pin pin of the record to add.
	 * @param eyeImage1 EyeImage of Left Eye of the record to add {@link EyeImage}.
	 * @param eyeImage2 EyeImage of Right Eye of the record to add {@link EyeImage}.
	 * @return {@link Status#SUCCESS};
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#UID_ALREADY_EXISTS };
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when adding Record.
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#MEMORY_ALLOCATION_FAIL} if Memory Allocation error occurs
	 * 
	 */	

	public Status addRecord(String uid, String name, byte[] acData, int acdBitLength, String pin, EyeImage eyeImage1, EyeImage eyeImage2) {

		// Same checks as the overload without pin. pin itself is not checked and reaches the
		// native call as given, and null eye images throw NullPointerException.
		if( uid == null || name == null || acdBitLength < 0 || acData ==null) {
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().addRecord(m_Database,
				uid, name, acData, acdBitLength,  pin, eyeImage1.m_pEyeImage, eyeImage2.m_pEyeImage));
	}

	/**
	 * Adds a record to the database file. It is an error to add two records with the same UID.
	 * @param uid uid of the record to add.
	 * @param name name of the record to add.
	 * @param acData data of the record to add.
	 * @param acdBitLength bit length of the record to add.
	 * @param eyeImage1Code EyeImage Code of Left Eye of the record to add.
	 * @param eyeImage2Code EyeImage Code of Right Eye of the record to add.
	 * @return {@link Status#SUCCESS};
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when adding Record.
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#MEMORY_ALLOCATION_FAIL} if Memory Allocation error occurs
	 * 
	 */
	public Status addRecord(String uid, String name, byte[] acData, int acdBitLength, byte[]  eyeImage1Code, byte[]  eyeImage2Code){

		// The two eye code arrays are not checked and reach the native call as given, null
		// included. acdBitLength is not compared with acData.length.
		if(uid == null || name == null || acData== null || acdBitLength < 0 ){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().addRecord(m_Database,
				uid, name, acData, acdBitLength, eyeImage1Code,  eyeImage2Code));

	}

	/**
	 * Adds a record to the database file. It is an error to add two records with the same UID.
	 * @param uid uid of the record to add.
	 * @param name name of the record to add.
	 * @param acData data of the record to add.
	 * @param acdBitLength bit length of the record to add.
	 * @param pin pin of the record to add.
	 * @param eyeImage1Code EyeImage Code of Left Eye of the record to add.
	 * @param eyeImage2Code EyeImage Code of Right Eye of the record to add.
	 * @return {@link Status#SUCCESS};
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when adding Record.
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#MEMORY_ALLOCATION_FAIL} if Memory Allocation error occurs
	 * 
	 */

	public Status addRecord( String uid, String name,byte[] acData, int acdBitLength, String pin, byte[]   eyeImage1Code, byte[]  eyeImage2Code) {
		// pin and both eye code arrays are not checked here. Only uid, name, acData and a negative
		// acdBitLength are validated.
		if(uid == null || name == null || acData == null || acdBitLength < 0 ){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().addRecord(m_Database,
				uid, name, acData, acdBitLength, pin, eyeImage1Code, eyeImage2Code));

	}

	/**
	 * Retrieves the UIDs of the records stored in the database file.
	 * @param outRecordIds output list of the UIDs.
	 * @return {@link Status#SUCCESS};
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when reading records.
	 * 		   {@link Status#NO_RECORD_FOUND} if no records are found.
	 * 		   {@link Status#UNSUCCESSFUL} On Other unsuccessful cases.
	 * 
	 */	
	public Status retrieveRecordIds(ArrayList<String> outRecordIds){

		// Null is rejected. Otherwise the native call fills the list supplied by the caller.
		if(outRecordIds == null){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().retrieveRecordIds(m_Database,outRecordIds));
	}


	/**
	 * Deletes a record from the database file.
	 * @param uid UID to the record to be deleted
	 * @param incrementally If true, records are saved incrementally. It is up to the caller to flush the database file
	 * @return {@link Status#SUCCESS} If Records has been deleted successfully; 
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#NO_RECORD_FOUND} if no records are found.
	 * 		   {@link Status#DATABASE_CORRUPTED} if the database file has been corrupted 
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when reading records or when file is not open for write.
	 */

	public Status deleteRecord(String uid,boolean incrementally){

		// Only a null uid is rejected. An empty uid is passed on to the native call.
		if(uid == null){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().deleteRecord(m_Database, uid,incrementally));		
	}


	/**
	 * Deletes a record from the database file.
	 * @param record Record to be deleted {@link Record}
	 * @param incrementally If true, records are saved incrementally. It is up to the caller to flush the database file
	 * @return {@link Status#SUCCESS} If Records has been deleted successfully; 
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		   {@link Status#NO_RECORD_FOUND} if no records are found.
	 * 		   {@link Status#DATABASE_CORRUPTED} if the database file has been corrupted 
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when reading records or when file is not open for write.
	 */
	public Status deleteRecord(Record record,boolean incrementally){
		// Only a null record is rejected. Its m_Record handle is passed on unchecked.
		if(record == null){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().deleteRecord(m_Database, record.m_Record,incrementally));
	}	
	/**
	 * Perform a full match on EyeImage against the records in the database.
	 * Compute the average match score for all matches that pass a threshold.
	 * @param inputImage EyeImage to be matched {@link EyeImage}
	 * @param outRecord Matched Record {@link Record}
	 * @param outMatchScore Match score
	 * @return {@link Status#SUCCESS} If Records has been matched successfully; 
	 * 		   {@link Status#INVALID_INPUT_DATA} if Invalid input parameters are passed;
	 * 		   {@link Status#NO_RECORD_FOUND} if no records found.
	 * 		   {@link Status#NO_DATA_FOUND} if either acsTestData, acsTestMask not set via setAcsTestData()
	 * 		   {@link Status#DATABASE_ERROR} if I/O error occurs when reading records or when file is not open for write.
	 * 		   {@link Status#FLOW_ERR} if the database is not properly created.
	 */
	public Status match(EyeImage inputImage, Record outRecord,
			ArrayList<Float> outMatchScore){

		if(inputImage == null || outRecord == null || outMatchScore == null){
			return Status.INVALID_INPUT_DATA;
		}

		// The native call returns the matched record handle through this list. It is seeded with
		// one element so index 0 exists to be read afterwards.
		ArrayList<Long> returnRecord = new ArrayList<Long>();
		Long record=new Long(0);
		returnRecord.add(record);		

		int t = NanoDevice_JNI.getInstance().match(m_Database, inputImage.m_pEyeImage,returnRecord,outMatchScore);

		// This copy runs whatever status was returned, so outRecord.m_Record is overwritten even
		// when no match is found.
		outRecord.m_Record=returnRecord.get(0);

		return Status.valueOf(t);
	}

	/**
	 *  Enables BSUC ACS functionality (See  NanoDevice-> AuthenticateSingleRun(), NanoDevice->  AuthenticateStartContinuous(), 
	 *   NanoDevice-> AuthenticateStartContinuousExt(), NanoDevice-> IsAcsTestDataSet()
	 *   This function MUST be called once the database is successfully initiated, i.e., after createDatabase(), openDatabase() or openBinaryDatabase().
	 *    Calling setAcsTestData() sets acsTestData for for computing ACS tests.
	 * @param data Data
	 * @param datalength DataLength
	 * @param display Display
	 */
	public Status setAcsTestData(byte[] data,  int datalength,  String display){
		// datalength is not compared with data.length. Only null data, null display or a negative
		// datalength are rejected.
		if((data == null) || (display == null) || (datalength < 0)){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().setAcsTestData(m_Database, data, datalength,display));
	}



	/**
	 *  Enables BSUC ACS functionality (See  NanoDevice-> AuthenticateSingleRun(), NanoDevice->  AuthenticateStartContinuous(), 
	 *  NanoDevice-> AuthenticateStartContinuousExt(), NanoDevice-> IsAcsTestDataSet()
	 *  This function MUST be called once the database is successfully initiated, i.e., after createDatabase(), openDatabase() or openBinaryDatabase().
	 *  Calling setAcsTestData() sets acsTestData and acsTestMask for for computing ACS tests.
	 * @param data Data
	 * @param datalength DataLength
	 * @param display Display
	 * @param mask Mask
	 */

	public Status setAcsTestData(byte[] data,  int datalength,  String display, byte[] mask ){

		// mask is not checked and may reach the native call as null.
		if((data == null) || (display == null) || (datalength < 0)){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().setAcsTestData(m_Database, data, datalength,display,mask));

	}


	/**
	 * Indicate whether the setAcsTestData() has successfully been set.
	 * This function MUST be called once the database is successfully initiated, i.e.,
	 *  after calling createDatabase(), openDatabase() or openBinaryDatabase().
	 *  AcsTestData is needed to enable the BSUC ACS functionality (See NanoDevice::AuthenticateSingleRun(),
	 *  NanoDevice:: AuthenticateStartContinuous(), NanoDevice:: AuthenticateStartContinuousExt()).
	 *  @return {@link Status#ACSTESTDATA_IS_SET}
	 * 		  {@link Status#ACSTESTDATA_IS_NOT_SET}.
	 * 		  {@link Status#FLOW_ERR} if the database is not properly created.
	 * 		  
	 */
	public Status isAcsTestDataSet(){
		// This returns a state as a Status value (ACSTESTDATA_IS_SET or ACSTESTDATA_IS_NOT_SET),
		// not a pass or fail. Compare the result with those constants instead of SUCCESS.
		return Status.valueOf(NanoDevice_JNI.getInstance().isAcsTestDataSet(m_Database));
	}



	/**
	 * Flushes the database file to disk.
	 */
	public Status flush(){
		return Status.valueOf(NanoDevice_JNI.getInstance().flush(m_Database));
	}

	/**
	 * Perform integrity check on the database file.
	 *  Check the consisteny of the database file. That is, compares the actual database file size with the one stored in the file header.
	 *  A file is deemed corrupted if the last saving operation of the database file was improperly ended and a flush was pending.
	 *  If a corruption is found, the database file will be restored from the backup file stored during the last save.
	 *  If the last saving operation was a full save, this also find out whether a file is corrupted.
	 *  On successful database integrity check, this will also close the database. User is supposed to open the database again to avoid incorrect behaviour.
	 * @return {@link Status#SUCCESS}, if the database file con be opened successfully. {@link Status#DATABASE_CORRUPTED} 
	 *         if the database file has been corrupted. {@link Status#DATABASE_ERROR} if the database file cannot be opened.
	 */
	public Status checkIntegrity(){
		// On success the database is closed, so it must be opened again before any further record
		// operation.
		return Status.valueOf(NanoDevice_JNI.getInstance().checkIntegrity(m_Database));
	}

	/**
	 * Native database handle. It stays 0 until a subclass constructor assigns one.
	 */
	long m_Database=0;


}
