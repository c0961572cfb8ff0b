/*
 * Binary-format database whose native handle comes from createBinDatabase.
 */
package com.elderen.nano.sdk;

public class BinDatabase extends Database {

	public BinDatabase(String dbFilename) {
		super();
		m_Database = NanoDevice_JNI.getInstance().createBinDatabase(dbFilename);
	}
}
