/*
 * Checks the static Conexion helper against a live database. Each test starts and ends with the
 * rows for one fixed No_Remision value deleted, so repeated runs see the same data. The tests
 * insert eye images with different type codes and read them back, both through Conexion and
 * through direct SQL on biometrico_detenido. They also check that obtener opens a new connection
 * after cerrar.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Against the MariaDB that .ci/run starts (the README says how), through conexion.host. */
class ConexionTest {
	/**
	 * Every test writes under this No_Remision value, and setup and teardown delete its rows.
	 */
	static final int REMISION = 990001;
	static final byte[] LEFT = { 1, 2, 0, (byte) 255 }, RIGHT = { 9, 8, 7 };

	@BeforeEach
	void open() throws Exception {
		Conexion.obtener();
		Conexion.deleteRow(REMISION);
	}

	@AfterEach
	void close() throws Exception {
		// obtener comes first so the delete has an open connection even if the test closed it;
		// obtenerAfterCerrarOpensAgain shows that obtener reopens after cerrar.
		Conexion.obtener();
		Conexion.deleteRow(REMISION);
		Conexion.cerrar();
	}

	@Test
	void eyeImagesOfADetainee() throws Exception {
		// Type 0 stores only the left image and type 1 only the right, so two of the three rows
		// carry a left image.
		Conexion.InsertNewRecord(REMISION, LEFT, null, 0);
		Conexion.InsertNewRecord(REMISION, null, RIGHT, 1);
		Conexion.InsertNewRecord(REMISION, LEFT, RIGHT, 2);
		assertEquals(3, Conexion.getNumOfRows(REMISION));
		ResultSet left = Conexion.getEyeImageData(REMISION);
		int found = 0;
		while (left.next()) {
			if (left.getBytes("Ojo_Izquierdo") == null) continue;
			assertArrayEquals(LEFT, left.getBytes("Ojo_Izquierdo"));
			found++;
		}
		assertEquals(2, found);
		Conexion.deleteRow(REMISION);
		assertEquals(0, Conexion.getNumOfRows(REMISION));
	}

	@Test
	void rightEyeOnlyStoresTheRightImageAndAnUnknownTypeNothing() throws Exception {
		Conexion.InsertNewRecord(REMISION, null, RIGHT, 1);
		// Type 3 is expected to insert nothing, so the row count stays at one.
		Conexion.InsertNewRecord(REMISION, LEFT, RIGHT, 3);
		assertEquals(1, Conexion.getNumOfRows(REMISION));
		try (PreparedStatement st = Conexion.obtener().prepareStatement(
				"SELECT Ojo_Izquierdo, Ojo_Derecho FROM biometrico_detenido WHERE No_Remision = ?")) {
			st.setInt(1, REMISION);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertNull(rs.getBytes(1));
			assertArrayEquals(RIGHT, rs.getBytes(2));
		}
	}

	@Test
	void obtenerAfterCerrarOpensAgain() throws Exception {
		Connection first = Conexion.obtener();
		Conexion.cerrar();
		Connection second = Conexion.obtener();
		assertNotSame(first, second);
		assertFalse(second.isClosed());
		assertEquals(0, Conexion.getNumOfRows(REMISION));
	}
}
