// Stand-in for Microsoft SQL Server: a small TDS server for the jTDS driver, backed by H2.
package sqlserver;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import org.h2.tools.SimpleResultSet;

/**
 * Serves the H2 databases {@code <dataDir>/<name>.mv.db} over TDS 7.1 on 127.0.0.1, and answers
 * the SQL Server Browser lookup (UDP 1434) for its instance name.
 */
public class SqlServerStandIn {
    static final String H2_OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;LAZY_QUERY_EXECUTION=1";

    final File dataDir;
    final String user, password, instance;
    private final ServerSocket server;
    private DatagramSocket browser;
    private Thread acceptor, browserThread;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    private SqlServerStandIn(ServerSocket server, File dataDir, String user, String password, String instance) {
        this.server = server;
        this.dataDir = dataDir.getAbsoluteFile();
        this.user = user;
        this.password = password;
        this.instance = instance;
    }

    public static SqlServerStandIn start(int port, File dataDir, String user, String password, String instance) throws IOException {
        dataDir.mkdirs();
        // Binds to the loopback address only, so clients on other hosts cannot connect, whereas
        // SQL Server accepts network connections on its configured interfaces.
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        SqlServerStandIn s = new SqlServerStandIn(ss, dataDir, user, password, instance);
        try {
            if (s.findDatabase("master") == null) s.createDatabase("master");
        } catch (SQLException e) {
            ss.close();
            throw new IOException("Cannot create master database: " + e.getMessage(), e);
        }
        s.acceptor = s.daemon(s::acceptLoop, "tds-accept");
        if (instance != null && !instance.isEmpty()) {
            try {
                s.browser = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1434));
                s.browserThread = s.daemon(s::browserLoop, "tds-browser");
            } catch (IOException e) {
                System.err.println("SqlServerStandIn: UDP 1434 not available: " + e.getMessage());
            }
        }
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() {
        closed = true;
        try {
            server.close();
            if (browser != null) browser.close();
            acceptor.join(2000); // a socket is only really closed once its blocked accept()/receive() returns
            if (browserThread != null) browserThread.join(2000);
        } catch (IOException | InterruptedException ignored) { }
        for (Socket c : clients) {
            try { c.close(); } catch (IOException ignored) { }
        }
    }

    private Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket c = server.accept();
                clients.add(c);
                daemon(() -> {
                    try (c) {
                        new TdsSession(this, c).run();
                    } catch (Exception ignored) {
                    } finally {
                        clients.remove(c);
                    }
                }, "tds-client");
            } catch (IOException e) {
                if (!closed) System.err.println("SqlServerStandIn: " + e);
            }
        }
    }

    /** jTDS sends the byte 0x02 (CLNT_BCAST_EX); the reply is 0x05, a 2-byte length and the instance list. */
    private void browserLoop() {
        byte[] buf = new byte[1024];
        while (!closed) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                browser.receive(p);
                if (p.getLength() < 1 || (buf[0] != 2 && buf[0] != 3)) continue;
                byte[] text = ("ServerName;" + InetAddress.getLocalHost().getHostName() + ";InstanceName;" + instance
                        + ";IsClustered;No;Version;8.00.2039;tcp;" + getPort() + ";;").getBytes(StandardCharsets.US_ASCII);
                byte[] reply = new byte[text.length + 3];
                reply[0] = 5;
                reply[1] = (byte) text.length;
                reply[2] = (byte) (text.length >> 8);
                System.arraycopy(text, 0, reply, 3, text.length);
                browser.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException e) {
                if (!closed) System.err.println("SqlServerStandIn browser: " + e);
            }
        }
    }

    /** The database names served, i.e. the H2 files in the data folder, master first. */
    static List<String> databases(File dir) {
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        File[] files = dir.listFiles((d, n) -> n.endsWith(".mv.db"));
        if (files != null) for (File f : files) names.add(f.getName().substring(0, f.getName().length() - 6));
        List<String> list = new ArrayList<>();
        if (names.remove("master")) list.add("master");
        list.addAll(names);
        return list;
    }

    /** Exact file name of a database, matched case-insensitively as SQL Server does; null if absent. */
    String findDatabase(String name) {
        for (String n : databases(dataDir)) if (n.equalsIgnoreCase(name)) return n;
        return null;
    }

    synchronized void createDatabase(String name) throws SQLException {
        // Only plain identifiers are accepted here, while SQL Server also takes delimited names
        // containing spaces or other characters.
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new SQLException("Invalid database name '" + name + "'.");
        if (findDatabase(name) != null)
            throw new SQLException("Database '" + name + "' already exists. Choose a different database name.", "42000", 1801);
        open(name, false).close();
    }

    /** Opens an H2 connection on a database and sets up the dbo schema and the sys.databases view. */
    Connection open(String name, boolean mustExist) throws SQLException {
        String url = "jdbc:h2:" + new File(dataDir, name).getPath() + H2_OPTIONS + (mustExist ? ";IFEXISTS=TRUE" : "");
        org.h2.Driver.load();
        Connection c = DriverManager.getConnection(url, "sa", "");
        try (Statement st = c.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            st.execute("CREATE SCHEMA IF NOT EXISTS sys");
            st.execute("CREATE ALIAS IF NOT EXISTS sys.database_list FOR 'sqlserver.SqlServerStandIn.databaseList'");
            st.execute("CREATE VIEW IF NOT EXISTS sys.databases AS SELECT * FROM sys.database_list()");
            st.execute("SET SCHEMA dbo");
            st.execute("SET SCHEMA_SEARCH_PATH dbo, PUBLIC");
        } catch (SQLException e) {
            c.close();
            throw e;
        }
        return c;
    }

    /** H2 table function behind the view sys.databases: the databases of the folder holding the caller's database. */
    public static ResultSet databaseList(Connection conn) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("name", Types.VARCHAR, 128, 0);
        rs.addColumn("database_id", Types.INTEGER, 10, 0);
        if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
        String path;
        try (Statement st = conn.createStatement(); ResultSet r = st.executeQuery("CALL DATABASE_PATH()")) {
            r.next();
            path = r.getString(1);
        }
        List<String> names = databases(new File(path).getAbsoluteFile().getParentFile());
        // database_id is the 1-based position in this list, so ids follow name order and shift
        // when a database is added or removed; SQL Server keeps fixed ids, with tempdb, model and
        // msdb (absent here) as 2 to 4.
        for (int i = 0; i < names.size(); i++) rs.addRow(names.get(i), i + 1);
        return rs;
    }

    /**
     * Settings as -Dport=1433 -Ddata=./sqlserver-data -Duser=sa -Dpassword=sa -Dinstance=SQLEXPRESS
     * or as args --port=1433 --data=... --user=... --password=... --instance=...
     */
    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int eq = a.indexOf('=');
            if (a.startsWith("--") && eq > 2) System.setProperty(a.substring(2, eq), a.substring(eq + 1));
        }
        int port = Integer.parseInt(System.getProperty("port", "1433"));
        File data = new File(System.getProperty("data", "sqlserver-data"));
        SqlServerStandIn s = start(port, data, System.getProperty("user", "sa"), System.getProperty("password", "sa"),
                System.getProperty("instance", "SQLEXPRESS"));
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + s.getPort() + " (instance " + s.instance
                + ", data " + s.dataDir + ")");
        Thread.currentThread().join();
    }
}
