// Tests MSSQL through jTDS against the SQL Server stand-in (sqlserver.SqlServerStandIn) on a loopback port.
package brarera.conexion.MSSQL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import sqlserver.SqlServerStandIn;

/**
 * Each test starts a fresh SqlServerStandIn with its own temporary data folder, creates the Shop
 * database over a master connection, and seeds Customers with Ann (City NULL) and Bob (City Oslo).
 * The tests then drive MSSQL's Query, Query2, ExecuteNonQuery and ExecuteNonQuery2 and compare
 * what they return as lists of strings. In the expected tables the first row holds column names,
 * later rows hold values, and SQL NULL reads back as the text "Null". tearDown closes the server
 * after every test, so no test sees another's data.
 */
public class MSSQLTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards, so database files never carry
     * over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private SqlServerStandIn server;
    private MSSQL master;
    private MSSQL shop;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here, and connect reads the port actually used back through getPort;
        // the user and password must match the ones connect passes.
        server = SqlServerStandIn.start(0, tmp.newFolder("data"), "sa", "secret", "SQLEXPRESS");
        master = connect("master");
        // Shop is created over master because it does not exist yet, so the shop connection can
        // only be made after this line.
        master.ExecuteNonQuery("CREATE DATABASE Shop", false);
        shop = connect("Shop");
        shop.ExecuteNonQuery("CREATE TABLE Customers (Id INT PRIMARY KEY, Name NVARCHAR(50), City NVARCHAR(30))", false);
        // Two statements go in one batch; Ann's NULL City is what the later tests use to check how
        // NULL is reported.
        shop.ExecuteNonQuery("INSERT INTO Customers VALUES (1, 'Ann', NULL); INSERT INTO Customers VALUES (2, 'Bob', 'Oslo')", false);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Each call gives a separate MSSQL object aimed at one database on the loopback address and
     * the server's current port.
     */
    private MSSQL connect(String database) {
        MSSQL mssql = new MSSQL();
        mssql.setDatabase("127.0.0.1:" + server.getPort(), database, "sa", "secret");
        return mssql;
    }

    /**
     * Only the outer list is copied, to match table's static type; List.equals compares element by
     * element, so the inner ArrayLists still equal table's rows.
     */
    private static List<List<String>> rows(ArrayList<ArrayList<String>> result) {
        return new ArrayList<>(result);
    }

    /**
     * Every value passes through String.valueOf, so (1, "Ann", "Null") becomes ["1", "Ann",
     * "Null"]; "Null" is written as text because that is how the query results show SQL NULL.
     */
    private static List<List<String>> table(List<?>... rows) {
        List<List<String>> list = new ArrayList<>();
        for (List<?> row : rows) {
            List<String> strings = new ArrayList<>();
            for (Object value : row) strings.add(String.valueOf(value));
            list.add(strings);
        }
        return list;
    }

    @Test
    public void baseListListsMasterAndCreatedDatabase() {
        // The header row is "DATABASE", followed by master and then Shop, in that order.
        assertEquals(table(Arrays.asList("DATABASE"), Arrays.asList("master"), Arrays.asList("Shop")), rows(master.BaseList()));
    }

    @Test
    public void queryReturnsHeaderThenRowsWithNullAsText() throws Exception {
        // Ann's City comes back as the string "Null", not as a Java null.
        assertEquals(table(Arrays.asList("Id", "Name", "City"), Arrays.asList(1, "Ann", "Null"), Arrays.asList(2, "Bob", "Oslo")),
                rows(shop.Query("SELECT TOP 100 * FROM Customers ORDER BY Id")));
        // Only the primary-key column Id takes part in a constraint on Customers.
        assertEquals(table(Arrays.asList("COLUMN_NAME"), Arrays.asList("Id")),
                rows(shop.Query("SELECT DISTINCT COLUMN_NAME FROM INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE WHERE TABLE_NAME = 'Customers'")));
        // Index 3 is the third data row, because index 0 is the header; City is NVARCHAR(30), so
        // its length is 30, and it has no numeric precision, so COALESCE gives 999999.
        assertEquals(Arrays.asList("City", "30", "999999"), shop.Query("SELECT COLUMN_NAME,COALESCE(CHARACTER_MAXIMUM_LENGTH, 0) AS LITERAL,"
                + "COALESCE(NUMERIC_PRECISION,999999) AS NUMERICO FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'Customers'").get(3));
    }

    @Test(expected = SQLException.class)
    public void badQueryThrows() throws Exception {
        shop.Query("SELECT * FROM NoSuchTable");
    }

    @Test(expected = SQLException.class)
    public void rowFailingAfterOthersFailsTheWholeQuery() throws Exception {
        // Ann's NULL City casts to NULL, but Bob's 'Oslo' cannot become an INT, so the error
        // arises on a later row; Query must throw rather than return the rows it read before the
        // error.
        shop.Query("SELECT Id, CAST(City AS INT) AS C FROM Customers");
    }

    @Test
    public void queriesCloseTheirConnections() throws Exception {
        // The count is taken before the failing and succeeding queries, so any connection they
        // leave open would raise it.
        int before = sessions();
        try {
            shop.Query("SELECT * FROM NoSuchTable");
            fail("bad query accepted");
        } catch (SQLException expected) {
        }
        shop.Query("SELECT * FROM Customers");
        int after = sessions();
        // Polls at most 50 times, 20 ms apart (about one second), to allow for a closed session
        // that is dropped on the server only some time later.
        for (int tries = 0; after > before && tries < 50; tries++) {
            Thread.sleep(20);
            after = sessions();
        }
        assertEquals(before, after);
    }

    private int sessions() throws Exception {
        // Row 1 is the first data row after the header, and its single column holds COUNT(*) as
        // text.
        return Integer.parseInt(shop.Query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS").get(1).get(0));
    }

    @Test
    public void executeNonQueryWithTransactionCommits() throws Exception {
        shop.ExecuteNonQuery("UPDATE Customers SET City = 'Rome' WHERE Id = 1", true);
        assertEquals(table(Arrays.asList("City"), Arrays.asList("Rome")), rows(shop.Query("SELECT City FROM Customers WHERE Id = 1")));
    }

    @Test
    public void failingStatementInTransactionLeavesNothing() throws Exception {
        try {
            // Cy (Id 3) goes in first, then Id 1 repeats Ann's key; with the transaction on, the
            // whole batch must roll back, so the count stays at 2.
            shop.ExecuteNonQuery("INSERT INTO Customers VALUES (3, 'Cy', NULL); INSERT INTO Customers VALUES (1, 'Dup', NULL)", true);
            fail("duplicate key accepted");
        } catch (SQLException expected) {
        }
        assertEquals(table(Arrays.asList("N"), Arrays.asList(2)), rows(shop.Query("SELECT COUNT(*) AS N FROM Customers")));
    }

    @Test
    public void query2AndExecuteNonQuery2BindParameters() throws Exception {
        // The quote and question mark in the name would break the statement if it were spliced
        // into the SQL, so the insert only works when values are bound; the null binds as SQL
        // NULL.
        shop.ExecuteNonQuery2("INSERT INTO Customers (Id, Name, City) VALUES (?, ?, ?)", Arrays.<Object>asList(3, "O'Neil ?", null), true);
        assertEquals(table(Arrays.asList("Name", "City"), Arrays.asList("O'Neil ?", "Null")),
                rows(shop.Query2("SELECT Name, City FROM Customers WHERE Id = ? AND City IS NULL", Arrays.<Object>asList(3))));
        // Ids above 1 are Bob (2) and the new row (3); Name <> 'Bob' drops Bob, leaving the header
        // plus one row, so the size is 2.
        assertEquals(2, shop.Query2("SELECT Id FROM Customers WHERE Id > ? AND Name <> ?", Arrays.<Object>asList(1, "Bob")).size());
    }
}
