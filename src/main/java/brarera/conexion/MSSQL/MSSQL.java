/*
 * Runs SQL against a SQL Server database through the jTDS JDBC driver and returns query results as
 * lists of strings. setDatabase must be called first, because it builds the connection URL and
 * driver class name that every call reads. Each query or update opens its own connection and
 * closes it before returning. Query2 fetches a ResultSet through QueryExecute and then turns it
 * into rows with addHeaders and addRows, sharing columnCount, metaData and arrayResults between
 * them. Row 0 of a query result holds the column names and each later row holds one record.
 */
package brarera.conexion.MSSQL;

import anywheresoftware.b4a.BA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

@BA.Version(1.0f)
@BA.ShortName("MSSQL")
public class MSSQL {
    /**
     * Set by Query2 before addHeaders and addRows run, which use it as the inclusive upper bound
     * of their 1-based column loops.
     */
    int columnCount = 0;

    String driver;
    /**
     * Every query returns this same list object, and the next query clears it, so a result kept by
     * the caller is replaced by that next query.
     */
    ArrayList<ArrayList<String>> arrayResults = new ArrayList<ArrayList<String>>();
    ResultSetMetaData metaData;

    String url;
    private String pIPAddress;
    private String pDatabaseName;
    private String pUserName;
    private String pPassword;

    /**
     * Until this runs, url and driver are null and any query or update fails when loading the
     * driver.
     */
    public void setDatabase(String IPAddress, String DatabaseName, String UserName, String Password) {
        pIPAddress = IPAddress;
        pDatabaseName = DatabaseName;
        pUserName = UserName;
        pPassword = Password;
        url = "jdbc:jtds:sqlserver://" + pIPAddress + ";databaseName=" + pDatabaseName;
        driver = "net.sourceforge.jtds.jdbc.Driver";
    }

    public ArrayList<ArrayList<String>> Query(String Komut) throws Exception {
        // A null argument list selects the plain Statement path in createStatement and
        // QueryExecute.
        return Query2(Komut, null);
    }

    /**
     * Like Query, with the values of Args bound in order to the ? parameters of Komut (a Java null
     * is bound as SQL NULL).
     */
    public ArrayList<ArrayList<String>> Query2(String Komut, List<Object> Args) throws Exception {
        ResultSet rs = QueryExecute(Komut, Args);
        try {
            metaData = rs.getMetaData();
            // A SELECT that returns NAME and AGE gives 2, so each row gets two cells.
            columnCount = metaData.getColumnCount();
            arrayResults.clear();
            // 0. satir kolon adlari
            addHeaders();
            // 1 den n e kadar olanlar datalar
            addRows(rs);
        } finally {
            // Closing the connection also closes its statement and this result set.
            rs.getStatement().getConnection().close();
        }
        return arrayResults;
    }

    private void addHeaders() {
        // arrayResults ait 0. satir => başlık bilgisi
        try {
            ArrayList<String> alRow = new ArrayList<String>();
            // JDBC columns start at 1, so with 3 columns i takes the values 1, 2 and 3.
            for (int i = 1; i < columnCount + 1; i++) {
                alRow.add(metaData.getColumnName(i));
            }
            // The header row is added even when no records follow, so an empty result is a list of
            // size 1.
            arrayResults.add(alRow);
        } catch (SQLException e) {
        }
    }

    private void addRows(ResultSet rs) throws SQLException {
        // kolon adlari alt satira  geçildi
        try {
            while (rs.next()) {
                ArrayList<String> alRow = new ArrayList<String>();
                for (int j = 1; j < columnCount + 1; j++) {
                    // A SQL NULL is stored as the text "Null", so no cell in the result is a Java
                    // null.
                    if (rs.getString(j) != null)
                        alRow.add(rs.getString(j));
                    else
                        alRow.add("Null");
                }
                //arrayResults[int][String]
                arrayResults.add(alRow);
            }
        } catch (Exception e) {
            // A row that fails to arrive fails the whole query, rather than returning the rows so far.
            throw new SQLException(e);
        }
    }


    /** Binds Args (null = no parameters, plain Statement) and returns the statement to run. */
    private Statement createStatement(Connection con, String sql, List<Object> Args) throws SQLException {
        // Only null selects a plain Statement. An empty list still prepares the SQL and binds
        // nothing.
        if (Args == null) {
            return con.createStatement();
        }
        PreparedStatement pstmt = con.prepareStatement(sql);
        for (int i = 0; i < Args.size(); i++) {
            // Parameter indexes are 1-based, so Args.get(0) fills the first ?.
            pstmt.setObject(i + 1, Args.get(i));
        }
        return pstmt;
    }

    private ResultSet QueryExecute(String sql, List<Object> Args) throws SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        Connection con = null;
        Statement stmt = null;
        try {
            // Loads the driver class named in setDatabase so that DriverManager can find it for
            // the jTDS URL.
            Class.forName(driver).newInstance();
            con = DriverManager.getConnection(url, pUserName, pPassword);
            // fabrika modeli --> Create Statement
            stmt = createStatement(con, sql, Args);
            // A plain Statement receives the SQL at execute time, while a PreparedStatement
            // already holds it from createStatement.
            ResultSet rs = Args == null ? stmt.executeQuery(sql) : ((PreparedStatement) stmt).executeQuery();
            // The statement and connection stay open here because addRows still reads rows from
            // this result set. Query2 closes them.
            return rs;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // The rethrown exception is a new instance with no message or cause. The original is
            // only printed.
            throw new ClassNotFoundException();
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                if (con != null) {
                    // No ResultSet reaches Query2 on this path, so its finally block never runs
                    // and the connection is rolled back and closed here.
                    con.rollback();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            // The original SQLException is kept as the cause.
            throw new SQLException(e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new InstantiationException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new IllegalAccessException();
        }
    }


    public void ExecuteNonQuery(String KOMUT, Boolean HasTransaction) throws SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException, Exception {
        ExecuteNonQuery2(KOMUT, null, HasTransaction);
    }

    /**
     * Like ExecuteNonQuery, with the values of Args bound in order to the ? parameters of KOMUT (a
     * Java null is bound as SQL NULL).
     */
    public void ExecuteNonQuery2(String KOMUT, List<Object> Args, Boolean HasTransaction) throws Exception {
        Statement stmt = null;
        Connection con = null;
        try {
            Class.forName(driver).newInstance();
            con = DriverManager.getConnection(url, pUserName, pPassword);
            // With HasTransaction false, auto-commit commits the update on its own. With true,
            // nothing is committed until the commit call below.
            con.setAutoCommit(!HasTransaction);
            stmt = createStatement(con, KOMUT, Args);
            if (Args == null) {
                stmt.executeUpdate(KOMUT);
            } else {
                ((PreparedStatement) stmt).executeUpdate();
            }
            // Runs only after executeUpdate returns. If executeUpdate throws, the catch rolls back
            // instead.
            if (HasTransaction == true){ con.commit();}
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new ClassNotFoundException();
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                if (con != null) {
                    con.rollback();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            throw new SQLException(e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new InstantiationException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new IllegalAccessException();
        } finally {
            // Runs on success and on failure, closing the statement before its connection.
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


public  ArrayList<ArrayList<String>> BaseList(){
    ArrayList<ArrayList<String>> databases = null; //2D arrayList - 0:kolon adlari
    try {
        // The alias makes the header row a single "DATABASE" cell, followed by one row per
        // database name.
        databases = Query("SELECT NAME as [DATABASE] FROM SYS.databases");
    } catch (Exception e) {
    }
    // Any exception from Query is caught above, so the caller gets null here instead of a list.
    return  databases;
    }

}
