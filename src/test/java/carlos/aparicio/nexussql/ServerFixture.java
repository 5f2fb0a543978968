/*
 * Shared setup for the app tests. start runs the SqlServerStandIn server with a new temporary data
 * directory and creates the shop and school databases with fixed tables. exec and rows reach that
 * server over jTDS JDBC directly, outside the app, to seed or check data. localDb and saveServer
 * write the app's SQLite database. openTable drives the UI from the launcher down to a grid.
 * saveServer, connect and openTable all need the server's port, so start must come first, and stop
 * clears the server.
 */
package carlos.aparicio.nexussql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import sqlserver.SqlServerStandIn;

/** The SQL Server stand-in on a free loopback port with two test databases, and servers saved for main. */
final class ServerFixture {
    /**
     * The credentials every saved server uses. INSTANCE is the named instance that ServerTest
     * looks up by name.
     */
    static final String USER = "sa", PASSWORD = "Secret1", INSTANCE = "NEXUSTEST";
    /**
     * Null between stop and the next start; connect and saveServer read its port.
     */
    static SqlServerStandIn server;

    static void start() throws Exception {
        server = SqlServerStandIn.start(0, Files.createTempDirectory("sqlserver").toFile(), USER, PASSWORD, INSTANCE);
        // The databases are created from master first, since each later exec connects by database
        // name.
        exec("master", "CREATE DATABASE shop", "CREATE DATABASE school");
        // The rows are fixed: Bob's credit is NULL, Carl's 7 reads back as 7.00 from
        // decimal(10,2), Notes has no primary key, and Orders stays empty.
        exec("shop", "CREATE TABLE Customers (id int PRIMARY KEY, name varchar(50) NOT NULL, credit decimal(10,2) NULL)",
                "INSERT INTO Customers VALUES (1, 'Ann', 10.50)", "INSERT INTO Customers VALUES (2, 'Bob', NULL)",
                "INSERT INTO Customers VALUES (3, 'Carl', 7)",
                "CREATE TABLE Notes (txt varchar(20), stars int)", "INSERT INTO Notes VALUES ('hello', 5)",
                "CREATE TABLE Orders (id int PRIMARY KEY, customer int)");
        exec("school", "CREATE TABLE Students (id int PRIMARY KEY, name varchar(40))", "CREATE TABLE Courses (code varchar(10) PRIMARY KEY)");
    }

    static void stop() {
        server.close();
        server = null;
    }

    static Connection connect(String db) throws Exception {
        // Loading the jTDS driver class registers it with DriverManager before the jdbc:jtds URL
        // is used.
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        return DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + server.getPort() + ";databaseName=" + db, USER, PASSWORD);
    }

    static void exec(String db, String... sql) throws Exception {
        // Opens one connection per call and runs the statements in order; the first failing one
        // throws and skips the rest.
        try (Connection c = connect(db); Statement st = c.createStatement()) {
            for (String s : sql) st.execute(s);
        }
    }

    static List<String> rows(String db, String sql) throws Exception {
        List<String> out = new ArrayList<>();
        try (Connection c = connect(db); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // Columns are joined with "|", and getString gives null for SQL NULL, which is
                // appended as "null"; Bob's row reads "2|Bob|null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    /** main's local database, copied from the assets as a first run would, for rows saved before start. */
    static SQLiteDatabase localDb() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nexus/data/nexussql.db");
        // The asset is copied only when the file is missing, so rows written earlier are kept;
        // mkdirs creates nexus/data first.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("nexussql.db")) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The caller must close the returned database.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Opens a shop table's grid from the launcher through bases and tables, as a user would, once LOCAL is saved. */
    static detailtable openTable(String table) throws Exception {
        // Needs start to have run and a saved server described "LOCAL". It taps that server, then
        // the database shop, then the table.
        AppDriver.click(AppDriver.byText(AppDriver.launch(), "LOCAL"));
        AppDriver.click(AppDriver.byText(AppDriver.follow(bases.class), "shop"));
        AppDriver.click(AppDriver.byText(AppDriver.follow(tables.class), table));
        return AppDriver.follow(detailtable.class);
    }

    /** Saves a server pointing at the stand-in, as main's form would. */
    static void saveServer(int id, String description, String password) throws Exception {
        ContentValues v = new ContentValues();
        v.put("id_server", id);
        v.put("description", description);
        v.put("server", "127.0.0.1");
        // The instance is empty and the port is the running server's, so the saved row reaches the
        // server by port only.
        v.put("instance", "");
        v.put("port", String.valueOf(server.getPort()));
        v.put("user", USER);
        v.put("password", password);
        try (SQLiteDatabase db = localDb()) {
            db.insertOrThrow("servers", null, v);
        }
    }
}
