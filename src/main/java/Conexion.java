/*
 * Keeps one shared static JDBC connection to the MySQL schema planeacion and uses it to insert,
 * read, count and delete eye image rows in biometrico_detenido, keyed by No_Remision. obtener
 * opens the connection on first use and then returns the same object; cerrar closes it so the next
 * obtener reconnects. The record methods read con directly and never call obtener, so obtener must
 * succeed first or they fail on a null connection.
 */
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Conexion {
    /**
     * Null until obtener connects, and null again after cerrar.
     */
    private static Connection con = null;
    
    public static Connection obtener() throws SQLException, ClassNotFoundException {
        if(con == null) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                // The system property conexion.host points the URL at another server.
                con = DriverManager.getConnection("jdbc:mysql://" + System.getProperty("conexion.host", "172.18.0.25") + "/planeacion","db_user", "<DB_PASSWORD>");
            } catch (SQLException e) {
              // A failed connect leaves con null, so the next obtener call tries again.
              throw new SQLException(e);
            } catch (ClassNotFoundException ec) {
              // A missing driver class reaches callers as a ClassCastException carrying only the
              // original message.
              throw new ClassCastException(ec.getMessage());
            }
        }
        return con;
    }
    
    /**
     * Closes the connection and clears con, so a later obtener opens a new one.
     */
    public static void cerrar() throws SQLException {
        if(con != null) 
            con.close();
        // Reset even when con was already null, so calling cerrar twice has no further effect.
        con = null;
    }
    
    /**
     * type picks the columns: 0 stores only the left eye and 1 only the right. 2 stores both, and
     * any other value inserts nothing and returns normally. For type 1 the left array is never
     * read, so it may be null.
     */
    public static void InsertNewRecord(int No_Remision, byte[] Ojo_Izquierdo, byte[] Ojo_Derecho, int type) throws SQLException {
        PreparedStatement st;
        switch(type) {
            case 0: // Left eye
                String query = "INSERT INTO biometrico_detenido (No_Remision, Ojo_Izquierdo) VALUES (?, ?)";
                st = con.prepareStatement(query);
                ByteArrayInputStream bt = new ByteArrayInputStream(Ojo_Izquierdo);

                st.setInt(1, No_Remision);
                // The length comes from the array, so the driver reads exactly its bytes.
                st.setBinaryStream(2, bt, Ojo_Izquierdo.length);

                st.execute();
                break;
            case 1: // Right eye
                String query1 = "INSERT INTO biometrico_detenido (No_Remision, Ojo_Derecho) VALUES (?, ?)";
                st = con.prepareStatement(query1);
                ByteArrayInputStream bt1 = new ByteArrayInputStream(Ojo_Derecho);

                st.setInt(1, No_Remision);
                st.setBinaryStream(2, bt1, Ojo_Derecho.length);

                st.execute();
                break;
            case 2: // Both eyes
                String query2 = "INSERT INTO biometrico_detenido (No_Remision, Ojo_Izquierdo, Ojo_Derecho) VALUES (?, ?, ?)";
                st = con.prepareStatement(query2);
                ByteArrayInputStream bt2 = new ByteArrayInputStream(Ojo_Izquierdo);
                ByteArrayInputStream bt3 = new ByteArrayInputStream(Ojo_Derecho);

                st.setInt(1, No_Remision);
                st.setBinaryStream(2, bt2, Ojo_Izquierdo.length);
                st.setBinaryStream(3, bt3, Ojo_Derecho.length);

                st.execute();
                break;
            default:
                break;
        }
    }
    
    /**
     * Returns an open cursor over the left-eye column of every matching row, which the caller must
     * iterate and close.
     */
    public static ResultSet getEyeImageData(int No_Remision) throws SQLException {
        Statement st = con.createStatement();
        ResultSet nc = st.executeQuery("SELECT Ojo_Izquierdo FROM biometrico_detenido WHERE No_Remision = "+No_Remision);
        
        return nc;
    }
    
    public static int getNumOfRows(int No_Remision) throws SQLException {
        String query = "SELECT COUNT(No_Remision) AS NumRows FROM biometrico_detenido WHERE No_Remision = "+No_Remision;
        PreparedStatement st = con.prepareStatement(query);
        ResultSet nc = st.executeQuery();
        // COUNT always yields one row, so next() is not checked; with no matches NumRows is 0.
        nc.next();
        
        return nc.getInt("NumRows");
    }
    
    public static void deleteRow(int No_Remision) throws SQLException {
        String query="DELETE FROM biometrico_detenido WHERE No_Remision = "+No_Remision;
        PreparedStatement st = con.prepareStatement(query);
        st.executeUpdate();
    }
}
