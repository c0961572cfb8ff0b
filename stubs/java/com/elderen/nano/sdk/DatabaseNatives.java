// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.NativeStandIn.code;
import static com.elderen.nano.sdk.NativeStandIn.get;
import static com.elderen.nano.sdk.NativeStandIn.handle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of Database. The records
 * are kept in memory by uid; a SqliteDatabase writes each change into its SQLite file at once, a
 * BinDatabase writes its whole binary file on flush (and on a delete that is not incremental).
 * The binary file starts with its own size, which checkIntegrity compares with the file's.
 */
final class DatabaseNatives {
	/** A database behind a handle; usable once createDatabase has made its file. */
	static final class Local {
		final String fileName;
		final boolean sqlite;
		final Map<String, StoredRecord> records = new LinkedHashMap<String, StoredRecord>();
		Connection sql;
		boolean created;
		byte[] acsTestData;

		Local(String fileName, boolean sqlite) {
			this.fileName = fileName;
			this.sqlite = sqlite;
		}
	}

	private DatabaseNatives() {
	}

	/** A name without an extension gets ".db". */
	private static String withExtension(String filename) {
		return new File(filename).getName().contains(".") ? filename : filename + ".db";
	}

	static long createSqliteDatabase(String filename) {
		return filename == null ? 0 : handle(new Local(withExtension(filename), true));
	}

	static long createBinDatabase(String filename) {
		return filename == null ? 0 : handle(new Local(withExtension(filename), false));
	}

	static void deleteDatabase(long pDatabase) {
		Object d = NativeStandIn.drop(pDatabase);
		if (d instanceof Local) close((Local) d);
	}

	private static void close(Local d) {
		try {
			if (d.sql != null) d.sql.close();
		} catch (SQLException e) {
			// the file stays as it is
		}
		d.sql = null;
	}

	static String getFileName(long pDatabase) {
		Local d = get(pDatabase, Local.class);
		return d == null ? null : d.fileName;
	}

	/** Makes the file anew, overwriting one that is there. */
	static int createDatabase(long pDatabase) {
		Local d = get(pDatabase, Local.class);
		if (d == null) return code(Status.FLOW_ERR);
		close(d);
		d.records.clear();
		try {
			Files.deleteIfExists(new File(d.fileName).toPath());
			if (d.sqlite) {
				d.sql = DriverManager.getConnection("jdbc:sqlite:" + d.fileName);
				try (Statement st = d.sql.createStatement()) {
					st.execute("CREATE TABLE records (uid TEXT PRIMARY KEY, name TEXT, ac_data BLOB, ac_data_length INTEGER,"
							+ " pin TEXT, left_template BLOB, right_template BLOB)");
				}
			} else {
				writeBinary(d);
			}
		} catch (IOException | SQLException e) {
			return code(Status.DATABASE_ERROR);
		}
		d.created = true;
		return code(Status.SUCCESS);
	}

	/** The database behind a handle once it is created, else null. */
	static Local created(long pDatabase) {
		Local d = get(pDatabase, Local.class);
		return d != null && d.created ? d : null;
	}

	static int add(Local d, StoredRecord r) {
		if (d == null) return code(Status.FLOW_ERR);
		if (r.uid == null || r.name == null) return code(Status.INVALID_INPUT_DATA);
		if (d.records.containsKey(r.uid)) return code(Status.UID_ALREADY_EXISTS);
		if (d.sqlite) {
			try (PreparedStatement st = d.sql.prepareStatement("INSERT INTO records VALUES (?, ?, ?, ?, ?, ?, ?)")) {
				st.setString(1, r.uid);
				st.setString(2, r.name);
				st.setBytes(3, r.acData);
				st.setInt(4, r.acDataLength);
				st.setString(5, r.pin);
				st.setBytes(6, r.leftTemplate);
				st.setBytes(7, r.rightTemplate);
				st.executeUpdate();
			} catch (SQLException e) {
				return code(Status.DATABASE_ERROR);
			}
		}
		d.records.put(r.uid, r);
		return code(Status.SUCCESS);
	}

	static int addRecord(long pDatabase, long pRecord) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? code(Status.FLOW_ERR) : add(created(pDatabase), r.copy());
	}

	static int addRecord(long pDatabase, String recordId, String recordName, byte[] acData, int acDataLength,
			long pLeftEye, long pRightEye) {
		return addRecord(pDatabase, recordId, recordName, acData, acDataLength, null, pLeftEye, pRightEye);
	}

	static int addRecord(long pDatabase, String recordId, String recordName, byte[] acData, int acDataLength,
			String pin, long pLeftEye, long pRightEye) {
		return addRecord(pDatabase, recordId, recordName, acData, acDataLength, pin,
				EyeImageNatives.templateOf(pLeftEye), EyeImageNatives.templateOf(pRightEye));
	}

	static int addRecord(long pDatabase, String recordId, String recordName, byte[] acData, int acDataLength,
			byte[] leftEye, byte[] rightEye) {
		return addRecord(pDatabase, recordId, recordName, acData, acDataLength, null, leftEye, rightEye);
	}

	static int addRecord(long pDatabase, String recordId, String recordName, byte[] acData, int acDataLength,
			String pin, byte[] leftEye, byte[] rightEye) {
		return add(created(pDatabase), new StoredRecord(recordId, recordName, acData, acDataLength, pin, leftEye, rightEye));
	}

	static int retrieveRecordIds(long pDatabase, ArrayList<String> recordIds) {
		Local d = created(pDatabase);
		if (d == null) return code(Status.FLOW_ERR);
		if (d.records.isEmpty()) return code(Status.NO_RECORD_FOUND);
		recordIds.addAll(d.records.keySet());
		return code(Status.SUCCESS);
	}

	static int deleteRecord(long pDatabase, String recordId, boolean deleteImages) {
		Local d = created(pDatabase);
		if (d == null) return code(Status.FLOW_ERR);
		if (!d.records.containsKey(recordId)) return code(Status.NO_RECORD_FOUND);
		try {
			if (d.sqlite) {
				try (PreparedStatement st = d.sql.prepareStatement("DELETE FROM records WHERE uid = ?")) {
					st.setString(1, recordId);
					st.executeUpdate();
				}
			}
			d.records.remove(recordId);
			// deleteImages is the wrapper's "incrementally": the caller flushes later.
			if (!d.sqlite && !deleteImages) writeBinary(d);
		} catch (IOException | SQLException e) {
			return code(Status.DATABASE_ERROR);
		}
		return code(Status.SUCCESS);
	}

	static int deleteRecord(long pDatabase, long pRecord, boolean deleteImages) {
		StoredRecord r = get(pRecord, StoredRecord.class);
		return r == null ? code(Status.FLOW_ERR) : deleteRecord(pDatabase, r.uid, deleteImages);
	}

	/** The record with the best score that passes the threshold, with that score. */
	static int match(long pDatabase, long pEyeImage, ArrayList<Long> records, ArrayList<Float> scores) {
		Local d = created(pDatabase);
		if (d == null) return code(Status.FLOW_ERR);
		if (d.acsTestData == null) return code(Status.NO_DATA_FOUND);
		byte[] probe = EyeImageNatives.templateOf(pEyeImage);
		if (probe == null) return code(Status.EYE_SEGMENTATION_FAILED);
		StoredRecord best = null;
		float bestScore = 0;
		for (StoredRecord r : d.records.values()) {
			float score = r.score(probe);
			if (score >= EyePicture.MATCH_THRESHOLD && score > bestScore) {
				best = r;
				bestScore = score;
			}
		}
		if (best == null) return code(Status.NO_RECORD_FOUND);
		records.set(0, handle(best.copy()));
		scores.add(bestScore);
		return code(Status.SUCCESS);
	}

	static int flush(long pDatabase) {
		Local d = created(pDatabase);
		if (d == null) return code(Status.FLOW_ERR);
		try {
			if (!d.sqlite) writeBinary(d);
		} catch (IOException e) {
			return code(Status.DATABASE_ERROR);
		}
		return code(Status.SUCCESS);
	}

	static int checkIntegrity(long pDatabase) {
		Local d = get(pDatabase, Local.class);
		if (d == null) return code(Status.FLOW_ERR);
		File file = new File(d.fileName);
		if (!file.isFile()) return code(Status.DATABASE_ERROR);
		if (d.sqlite) {
			try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + d.fileName);
					ResultSet rs = c.createStatement().executeQuery("PRAGMA integrity_check")) {
				return code(rs.next() && "ok".equals(rs.getString(1)) ? Status.SUCCESS : Status.DATABASE_CORRUPTED);
			} catch (SQLException e) {
				return code(Status.DATABASE_CORRUPTED);
			}
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			return code(file.length() >= 8 && in.readLong() == file.length() ? Status.SUCCESS : Status.DATABASE_CORRUPTED);
		} catch (IOException e) {
			return code(Status.DATABASE_CORRUPTED);
		}
	}

	static int setAcsTestData(long pDatabase, byte[] acsServerKey, int acsServerKeyLength, String acsServerCABundleName) {
		Local d = created(pDatabase);
		if (d == null) return code(Status.FLOW_ERR);
		d.acsTestData = acsServerKey.clone();
		return code(Status.SUCCESS);
	}

	static int setAcsTestData(long pDatabase, byte[] acsServerKey, int acsServerKeyLength, String acsServerCABundleName,
			byte[] acsServerCABundle) {
		return setAcsTestData(pDatabase, acsServerKey, acsServerKeyLength, acsServerCABundleName);
	}

	static int isAcsTestDataSet(long pDatabase) {
		Local d = created(pDatabase);
		if (d == null) return code(Status.FLOW_ERR);
		return code(d.acsTestData != null ? Status.ACSTESTDATA_IS_SET : Status.ACSTESTDATA_IS_NOT_SET);
	}

	/** The binary file: its size (8 bytes), the record count, then each record's fields. */
	private static void writeBinary(Local d) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(d.records.size());
		for (StoredRecord r : d.records.values()) r.writeTo(out);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		new DataOutputStream(file).writeLong(8L + body.size());
		body.writeTo(file);
		Files.write(new File(d.fileName).toPath(), file.toByteArray());
	}
}
