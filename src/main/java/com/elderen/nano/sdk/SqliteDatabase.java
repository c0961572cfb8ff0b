package com.elderen.nano.sdk;

/**
* A database hosted on a sqlite file
*/
public class SqliteDatabase extends Database{
	public SqliteDatabase(String dbFilename){
		// Assigns the handle field inherited from Database to a database opened on this file.
		m_Database = NanoDevice_JNI.getInstance().createSqliteDatabase(dbFilename);
	}
}
