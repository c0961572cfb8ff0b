/*
 * Exercises the two local record stores. For SqliteDatabase it checks that createDatabase must
 * come before writes, the addRecord overloads, and duplicate and unknown ids; it then reads the
 * file directly with JDBC to see the rows. For BinDatabase it checks that records reach the file
 * only on flush and that a truncated file fails the integrity check. It also checks matching
 * against stored records, and that null or negative arguments are rejected with
 * INVALID_INPUT_DATA.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.SupportedParams;

class DatabaseTest {
	@TempDir
	Path dir;

	static final byte[] AC = { 7 };

	@Test
	void sqliteDatabaseKeepsRecordsInItsFile() throws Exception {
		String name = dir.resolve("people").toString();
		SqliteDatabase db = new SqliteDatabase(name);
		// The store adds the .db suffix to the name it is given, and the JDBC check below opens
		// that file.
		assertEquals(name + ".db", db.getFileName());
		// Writing before createDatabase returns FLOW_ERR.
		assertEquals(Status.FLOW_ERR, db.addRecord("x", "X", AC, 8, new byte[0], new byte[0]));
		assertEquals(Status.SUCCESS, db.createDatabase());
		// An array of the SDK's iris code size, passed to the overloads that take templates rather
		// than eye images.
		byte[] template = new byte[ELKNS.IRIS_CODE_SIZE];
		assertEquals(Status.SUCCESS, db.addRecord(new Record("r1", "Rosa", AC, 8, template, template)));
		assertEquals(Status.SUCCESS, db.addRecord("r2", "Raul", AC, 8, Eyes.image(1), Eyes.image(2)));
		assertEquals(Status.SUCCESS, db.addRecord("r3", "Rita", AC, 8, "12", Eyes.image(3), Eyes.image(4)));
		assertEquals(Status.SUCCESS, db.addRecord("r4", "Ruben", AC, 8, template, template));
		assertEquals(Status.SUCCESS, db.addRecord("r5", "Rocio", AC, 8, "34", template, template));
		// A second r5 is refused even under another name, so the uid alone decides duplicates.
		assertEquals(Status.UID_ALREADY_EXISTS, db.addRecord("r5", "Other", AC, 8, template, template));

		assertEquals(Status.SUCCESS, db.deleteRecord("r4", false));
		// The name in this Record differs from the stored one and the delete still succeeds, so
		// the record is not matched on its name.
		assertEquals(Status.SUCCESS, db.deleteRecord(new Record("r5", "", AC, 8, template, template), true));
		assertEquals(Status.NO_RECORD_FOUND, db.deleteRecord("unknown", false));
		ArrayList<String> ids = new ArrayList<String>();
		assertEquals(Status.SUCCESS, db.retrieveRecordIds(ids));
		// Ids come back in insertion order, with the two deleted ones gone.
		assertEquals(Arrays.asList("r1", "r2", "r3"), ids);
		assertEquals(Status.SUCCESS, db.flush());
		assertEquals(Status.SUCCESS, db.checkIntegrity());

		// Opening the same file through the SQLite JDBC driver shows a records table with uid,
		// name and pin columns, holding the pin given to the r3 overload.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getFileName());
				PreparedStatement st = c.prepareStatement("SELECT name, pin FROM records WHERE uid = ?")) {
			st.setString(1, "r3");
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals("Rita", rs.getString(1));
			assertEquals("12", rs.getString(2));
			// try-with-resources closes the connection, and with it the result set of this count
			// query.
			assertEquals(3, c.createStatement().executeQuery("SELECT COUNT(*) FROM records").getInt(1));
		}
		db.destroyDatabase();
	}

	@Test
	void binDatabaseWritesOnFlushAndFindsACutFile() throws Exception {
		BinDatabase db = new BinDatabase(dir.resolve("people.bin").toString());
		assertEquals(Status.SUCCESS, db.createDatabase());
		ArrayList<String> ids = new ArrayList<String>();
		// An empty BinDatabase answers NO_RECORD_FOUND rather than an empty success.
		assertEquals(Status.NO_RECORD_FOUND, db.retrieveRecordIds(ids));
		assertEquals(Status.SUCCESS, db.addRecord("bruno", "Bruno", AC, 8, Eyes.image(6), Eyes.image(7)));
		File file = new File(db.getFileName());
		// ISO-8859-1 maps every byte to one character, so contains searches the raw file bytes for
		// the name, which must not be there before flush.
		assertTrue(!new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Bruno"));
		assertEquals(Status.SUCCESS, db.flush());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Bruno"));
		assertEquals(Status.SUCCESS, db.checkIntegrity());

		try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
			// Cutting the last ten bytes off the flushed file must make checkIntegrity report
			// DATABASE_CORRUPTED.
			cut.setLength(file.length() - 10);
		}
		assertEquals(Status.DATABASE_CORRUPTED, db.checkIntegrity());
	}

	@Test
	void matchIdentifiesAPerson() {
		SqliteDatabase db = new SqliteDatabase(dir.resolve("match.db").toString());
		db.createDatabase();
		db.addRecord("ana", "Ana", AC, 8, Eyes.image(11), Eyes.image(12));
		db.addRecord("luis", "Luis", AC, 8, Eyes.image(13), Eyes.image(14));
		Record found = new Record();
		ArrayList<Float> score = new ArrayList<Float>();
		assertEquals(Status.ACSTESTDATA_IS_NOT_SET, db.isAcsTestDataSet());
		// Without ACS test data, match gives NO_DATA_FOUND even though records exist.
		assertEquals(Status.NO_DATA_FOUND, db.match(Eyes.again(13), found, score));
		assertEquals(Status.SUCCESS, db.setAcsTestData(new byte[] { 1, 2 }, 2, "ca.pem"));
		assertEquals(Status.ACSTESTDATA_IS_SET, db.isAcsTestDataSet());

		// Eyes.again(13) must match luis, whose left image is Eyes.image(13), with a score above
		// 0.8 as the list's first element.
		assertEquals(Status.SUCCESS, db.match(Eyes.again(13), found, score));
		assertEquals("luis", found.getUid());
		assertEquals("Luis", found.getName());
		assertTrue(score.get(0) > 0.8f);
		// An image from a number that no stored record used finds nobody.
		assertEquals(Status.NO_RECORD_FOUND, db.match(Eyes.image(15), new Record(), new ArrayList<Float>()));
	}

	@Test
	void wrappersRejectInvalidInput() {
		// The database is never created, so every call on db returning INVALID_INPUT_DATA rather
		// than FLOW_ERR means the argument checks run first.
		SqliteDatabase db = new SqliteDatabase(dir.resolve("checks.db").toString());
		Status invalid = Status.INVALID_INPUT_DATA;
		assertEquals(invalid, db.addRecord((Record) null));
		assertEquals(invalid, db.addRecord(null, "n", AC, 8, Eyes.image(1), Eyes.image(1)));
		assertEquals(invalid, db.addRecord("u", null, AC, 8, "1", Eyes.image(1), Eyes.image(1)));
		assertEquals(invalid, db.addRecord("u", "n", null, 8, new byte[0], new byte[0]));
		assertEquals(invalid, db.addRecord("u", "n", AC, -1, "1", new byte[0], new byte[0]));
		assertEquals(invalid, db.retrieveRecordIds(null));
		assertEquals(invalid, db.deleteRecord((String) null, true));
		assertEquals(invalid, db.deleteRecord((Record) null, true));
		assertEquals(invalid, db.match(null, new Record(), new ArrayList<Float>()));
		assertEquals(invalid, db.setAcsTestData(null, 1, "x"));
		assertEquals(invalid, db.setAcsTestData(AC, -1, "x", AC));

		// The same checks apply to Record, EyeImage and ConfigParameters, which need no database.
		Record record = new Record();
		assertEquals(invalid, record.setACData(AC, -1));
		assertEquals(invalid, record.setACData(null, 8, "1"));
		assertEquals(invalid, record.getAcData(null, new ArrayList<Integer>()));
		assertEquals(invalid, record.getAcData(new ArrayList<byte[]>(), null, null));
		assertEquals(invalid, record.setBasicInfo("u", null, AC, 8));
		assertEquals(invalid, record.setBasicInfo("u", "n", AC, 8, null));
		assertEquals(invalid, record.getIrisTemplates(null, null));

		EyeImage eye = Eyes.image(1);
		assertEquals(invalid, eye.getImageData(null, null, null));
		assertEquals(invalid, eye.retrieveIrisTemplate(null));
		assertEquals(invalid, eye.retrieveImageQuality(null));
		assertEquals(invalid, eye.retrieveEyeCircles(null));
		assertEquals(invalid, eye.match(null, new ArrayList<Float>()));

		ConfigParameters config = new ConfigParameters();
		assertEquals(invalid, config.getParamValue(null, new ArrayList<String>()));
		assertEquals(invalid, config.setParamValue(SupportedParams.CONFIG_PROTOCOL, null));
	}
}
