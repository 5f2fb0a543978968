// Stand-in for Microsoft SQL Server: one TDS 7.1 client connection of SqlServerStandIn, run on its own H2 connection.
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TdsSession {
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    private static final int MORE = 1, ERROR = 2, COUNT = 0x10, ATTN = 0x20;
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final Pattern LINE_STATEMENT =
            Pattern.compile("(?i)\\s*(SET\\s+\\w+\\s+[^=\\s]|IF\\s+@@TRANCOUNT|COMMIT\\b|ROLLBACK\\b|BEGIN\\s+TRAN|USE\\s)");
    private static final Pattern NAMES =
            Pattern.compile("(?i)@P(\\d+)\\b|\\b(sys|dbo|information_schema)\\s*\\.|@@MAX_PRECISION\\b");
    /** H2 error codes and the SQL Server error numbers jTDS knows them by. */
    private static final Map<Integer, Integer> ERRORS = Map.of(42102, 208, 42103, 208, 42104, 208, 42122, 207,
            42000, 102, 42001, 102, 23505, 2627, 23502, 515, 42101, 2714);

    private final SqlServerStandIn server;
    private final DataInputStream in;
    private final OutputStream out;
    private final Buf buf = new Buf();
    private final Map<Integer, String> prepared = new HashMap<>();
    private int nextHandle = 1, packetSize = 4096, type, rowCount;
    /** Where a failed statement's output is cut: rows already written stay, as SQL Server streams them. */
    private int kept;
    private Connection db;
    private String dbName;
    private boolean implicitTx;

    private static final class Buf extends ByteArrayOutputStream {
        void truncate(int n) { count = n; }
        byte[] raw() { return buf; }
    }

    TdsSession(SqlServerStandIn server, Socket socket) throws IOException {
        this.server = server;
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    void run() throws Exception {
        byte[] msg = read();
        if (msg != null && type == 0x12) {
            b(0); s16be(11); s16be(6); b(1); s16be(17); s16be(1); b(0xFF);
            b(8); b(0); b(7); b(0xF7); b(0); b(0); b(2); // version 8.0.2039, encryption not supported
            flush();
            msg = read();
        }
        if (msg == null || type != 0x10 || !login(msg)) return;
        try {
            while ((msg = read()) != null) {
                if (type == 1) batch(new String(msg, StandardCharsets.UTF_16LE));
                else if (type == 3) rpc(msg);
                else if (type == 6) done(DONE, ATTN, 0);
                else { error(0, 20, "Unsupported TDS packet type " + type); done(DONE, ERROR, 0); }
                flush();
            }
        } finally {
            db.close();
        }
    }

    private byte[] read() throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        byte[] hdr = new byte[8];
        do {
            try {
                in.readFully(hdr);
            } catch (EOFException e) {
                return null;
            }
            type = hdr[0];
            byte[] data = new byte[((hdr[2] & 0xFF) << 8 | (hdr[3] & 0xFF)) - 8];
            in.readFully(data);
            msg.write(data);
        } while ((hdr[1] & 1) == 0);
        return msg.toByteArray();
    }

    private void flush() throws IOException {
        int n = buf.size(), pos = 0, id = 1;
        do {
            int len = Math.min(packetSize - 8, n - pos);
            // The two SPID bytes of every reply header are always 0 here, whereas SQL Server fills
            // in the session's process id.
            out.write(new byte[] {4, (byte) (pos + len == n ? 1 : 0), (byte) ((len + 8) >> 8), (byte) (len + 8), 0, 0, (byte) id++, 0});
            out.write(buf.raw(), pos, len);
            pos += len;
        } while (pos < n);
        out.flush();
        buf.reset();
    }

    private boolean login(byte[] m) throws IOException {
        int requested = i32(m, 8);
        packetSize = requested == 0 ? 4096 : Math.max(512, Math.min(32767, requested));
        String user = loginString(m, 40), database = loginString(m, 68);
        char[] pw = loginString(m, 44).toCharArray();
        for (int i = 0; i < pw.length; i++) pw[i] = (char) ((((pw[i] & 0x0F0F) << 4) | ((pw[i] >> 4) & 0x0F0F)) ^ 0x5A5A);
        if (database.isEmpty()) database = "master";
        String name = server.findDatabase(database);
        String failure = null;
        if (!user.equalsIgnoreCase(server.user) || !new String(pw).equals(server.password)) {
            failure = "";
        } else if (name == null) {
            failure = "Cannot open database \"" + database + "\" requested by the login. The login failed.";
        } else {
            try {
                db = server.open(name, true);
            } catch (SQLException e) {
                failure = "Cannot open database \"" + database + "\" requested by the login. " + e.getMessage();
            }
        }
        if (failure != null) {
            if (!failure.isEmpty()) error(4060, 11, failure);
            error(18456, 14, "Login failed for user '" + user + "'.");
            done(DONE, ERROR, 0);
            flush();
            return false;
        }
        dbName = name;
        envChange(1, name, "master");
        info(5701, "Changed database context to '" + name + "'.");
        // One fixed collation is reported for every database and every text column, whereas SQL
        // Server reports each database's and column's own collation.
        b(0xE3); s(9); b(7); b(5); buf.write(COLLATION, 0, 5); b(0);
        envChange(2, "us_english", "");
        String product = "Microsoft SQL Server";
        b(0xAD); s(10 + 2 * product.length()); b(1); b(0x71); b(0); b(0); b(1); bStr(product);
        b(8); b(0); b(0x07); b(0xF7);
        envChange(4, String.valueOf(packetSize), String.valueOf(packetSize));
        done(DONE, 0, 0);
        flush();
        return true;
    }

    private static String loginString(byte[] m, int at) {
        return new String(m, u16(m, at), 2 * u16(m, at + 2), StandardCharsets.UTF_16LE);
    }

    private void batch(String sql) {
        List<String> statements = split(sql);
        if (statements.isEmpty()) done(DONE, 0, 0);
        for (int i = 0; i < statements.size(); i++) {
            // The batch stops at the first failing statement, whereas SQL Server carries on after
            // statement-level errors such as a constraint violation unless XACT_ABORT is on.
            if (!statement(toH2(statements.get(i), null, null), List.of(), i < statements.size() - 1 ? MORE : 0, DONE)) break;
        }
    }

    /** Splits a batch at ';' and at line starts that begin a SET/transaction/USE statement (T-SQL needs no ';'). */
    static List<String> split(String sql) {
        List<String> parts = new ArrayList<>();
        int start = 0, n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '[') {
                int end = sql.indexOf(c == '[' ? ']' : c, i + 1);
                i = end < 0 ? n : end;
            } else if (c == '-' && sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? n : end - 1;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 1;
            } else if (c == ';' || (c == '\n' && LINE_STATEMENT.matcher(sql).region(i + 1, n).lookingAt())) {
                parts.add(sql.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(sql.substring(Math.min(start, n)));
        parts.removeIf(p -> p.isBlank());
        return parts;
    }

    /** Runs one statement, writing its results and a DONE token; false (after an ERROR token) if it failed. */
    private boolean statement(String sql, List<Object> params, int more, int doneToken) {
        kept = buf.size();
        String t = sql.trim(), u = t.toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
        try {
            // Every other SET option is accepted with no effect, whereas SQL Server applies it;
            // for example, SET NOCOUNT ON would not clear the COUNT flag here.
            if (u.startsWith("SET ") && !u.startsWith("SET @")) {
                // ROWCOUNT only limits the rows that result() sends, whereas SQL Server also caps
                // the rows an UPDATE or DELETE touches.
                if (u.matches("SET ROWCOUNT \\d+")) rowCount = Integer.parseInt(u.substring(13));
                if (u.startsWith("SET IMPLICIT_TRANSACTIONS ")) {
                    implicitTx = u.endsWith(" ON");
                    db.setAutoCommit(!implicitTx);
                }
            } else if (u.matches("(IF @@TRANCOUNT ?> ?0 )?(COMMIT|ROLLBACK)( TRAN(SACTION)?)?")) {
                // With no open transaction, COMMIT and ROLLBACK succeed silently here, whereas SQL
                // Server reports error 3902 or 3903.
                if (!db.getAutoCommit()) {
                    if (u.contains("COMMIT")) db.commit(); else db.rollback();
                }
                db.setAutoCommit(!implicitTx);
            } else if (u.matches("BEGIN TRAN(SACTION)?")) {
                // Transactions do not nest: a second BEGIN TRAN changes nothing and the first
                // COMMIT commits everything, whereas SQL Server counts @@TRANCOUNT and only the
                // outermost COMMIT commits.
                db.setAutoCommit(false);
            } else if (u.startsWith("USE ")) {
                String name = server.findDatabase(name(t.substring(4)));
                if (name == null)
                    throw new SQLException("Database '" + name(t.substring(4)) + "' does not exist. Make sure that the name is entered correctly.", "08004", 911);
                Connection next = server.open(name, true);
                next.setAutoCommit(!implicitTx);
                db.close();
                db = next;
                envChange(1, name, dbName);
                dbName = name;
            } else if (u.startsWith("CREATE DATABASE ")) {
                server.createDatabase(name(t.substring(16)));
            } else {
                try (PreparedStatement ps = db.prepareStatement(t)) {
                    for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
                    if (ps.execute()) {
                        try (ResultSet rs = ps.getResultSet()) {
                            done(doneToken, more | COUNT, result(rs));
                        }
                    } else {
                        done(doneToken, more | COUNT, Math.max(0, ps.getUpdateCount()));
                    }
                }
                return true;
            }
            done(doneToken, more, 0);
            return true;
        } catch (Exception e) {
            buf.truncate(kept);
            String msg = String.valueOf(e.getMessage());
            int cut = msg.indexOf("; SQL statement:");
            int code = e instanceof SQLException ? ((SQLException) e).getErrorCode() : 50000;
            // H2 codes missing from ERRORS reach the client as H2's own numbers, and non-SQL
            // exceptions as 50000, where SQL Server would send its own error numbers.
            error(ERRORS.getOrDefault(code, code), 16, cut > 0 ? msg.substring(0, cut) : msg);
            done(doneToken, more | ERROR, 0);
            return false;
        }
    }

    private static String name(String s) {
        return s.trim().replaceAll("^[\\[\"]|[\\]\"]$", "");
    }

    /** Writes COLMETADATA and ROW tokens; returns the row count. */
    private int result(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] kind = new int[n], size = new int[n], scale = new int[n];
        b(0x81); s(n);
        for (int i = 0; i < n; i++) {
            int jdbc = md.getColumnType(i + 1), p = md.getPrecision(i + 1);
            scale[i] = Math.max(0, Math.min(md.getScale(i + 1), p));
            kind[i] = switch (jdbc) {
                case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT -> 0x26;
                case Types.BIT, Types.BOOLEAN -> 0x68;
                case Types.REAL, Types.FLOAT, Types.DOUBLE -> 0x6D;
                case Types.DECIMAL, Types.NUMERIC -> p > 0 && p <= 38 ? 0x6A : 0xE7;
                case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> 0xA5;
                // Dates, times and any other unlisted type go out as Unicode text, whereas SQL
                // Server sends them in their own binary types.
                default -> 0xE7;
            };
            size[i] = jdbc == Types.BIGINT ? 8 : jdbc == Types.INTEGER ? 4 : jdbc == Types.REAL ? 4
                    : kind[i] == 0x6D ? 8 : kind[i] == 0x26 ? 2 : kind[i] == 0x68 ? 1 : kind[i] == 0x6A ? 17 : 8000;
            s(0);
            s(md.isNullable(i + 1) == ResultSetMetaData.columnNoNulls ? 0 : 1);
            b(kind[i]);
            if (kind[i] == 0xE7 || kind[i] == 0xA5) s(size[i]); else b(size[i]);
            if (kind[i] == 0xE7) buf.write(COLLATION, 0, 5);
            if (kind[i] == 0x6A) { b(p); b(scale[i]); }
            bStr(md.getColumnLabel(i + 1));
        }
        int rows = 0;
        for (kept = buf.size(); (rowCount == 0 || rows < rowCount) && rs.next(); rows++, kept = buf.size()) {
            b(0xD1);
            for (int i = 0; i < n; i++) value(rs, i + 1, kind[i], size[i], scale[i]);
        }
        return rows;
    }

    private void value(ResultSet rs, int col, int kind, int size, int scale) throws SQLException {
        if (rs.getObject(col) == null) {
            if (kind == 0xE7 || kind == 0xA5) s(0xFFFF); else b(0);
        } else if (kind == 0x26) {
            b(size);
            long v = rs.getLong(col);
            for (int k = 0; k < size; k++) b((int) (v >> (8 * k)));
        } else if (kind == 0x68) {
            b(1); b(rs.getBoolean(col) ? 1 : 0);
        } else if (kind == 0x6D && size == 4) {
            b(4); i(Float.floatToIntBits(rs.getFloat(col)));
        } else if (kind == 0x6D) {
            b(8); long v = Double.doubleToLongBits(rs.getDouble(col)); i((int) v); i((int) (v >> 32));
        } else if (kind == 0x6A) {
            BigDecimal v = rs.getBigDecimal(col).setScale(scale, RoundingMode.HALF_UP);
            byte[] mag = v.unscaledValue().abs().toByteArray();
            if (mag.length > 17 || (mag.length == 17 && mag[0] != 0))
                throw new SQLException("Arithmetic overflow error converting numeric to data type numeric.", "22003", 8115);
            b(17); b(v.signum() < 0 ? 0 : 1);
            for (int k = 0; k < 16; k++) b(k < mag.length ? mag[mag.length - 1 - k] : 0);
        } else if (kind == 0xA5) {
            byte[] v = rs.getBytes(col);
            s(Math.min(v.length, 32000)); buf.write(v, 0, Math.min(v.length, 32000));
        } else {
            String v = rs.getString(col);
            if (v.length() > 16000) v = v.substring(0, 16000);
            s(2 * v.length()); str(v);
        }
    }

    private void rpc(byte[] m) {
        int[] pos = {0};
        while (pos[0] < m.length) {
            int nameLen = u16(m, pos[0]), id = -1;
            String name = null;
            pos[0] += 2;
            if (nameLen == 0xFFFF) {
                id = u16(m, pos[0]);
                pos[0] += 2;
            } else {
                name = new String(m, pos[0], 2 * nameLen, StandardCharsets.UTF_16LE);
                pos[0] += 2 * nameLen;
            }
            pos[0] += 2;
            List<Object> args = new ArrayList<>();
            String error = null;
            while (pos[0] < m.length && m[pos[0]] != (byte) 0x80 && m[pos[0]] != (byte) 0xFF) {
                pos[0] += 2 * (m[pos[0]] & 0xFF) + 2; // name, status
                try {
                    args.add(param(m, pos));
                } catch (RuntimeException e) {
                    error = e.getMessage();
                    pos[0] = m.length;
                }
            }
            if (pos[0] < m.length) pos[0]++;
            call(id, name, args, error, pos[0] < m.length ? MORE : 0);
        }
    }

    private void call(int id, String name, List<Object> args, String error, int more) {
        String proc = id == 10 ? "sp_executesql" : id == 11 ? "sp_prepare" : id == 12 ? "sp_execute"
                : id == 15 ? "sp_unprepare" : name == null ? "#" + id : name.toLowerCase(Locale.ROOT);
        boolean ok = error == null;
        Integer handle = null;
        if (!ok) {
            error(8016, 16, error);
        } else if (proc.equals("sp_executesql")) {
            // The parameter definition string at index 1 is skipped, so values keep the types
            // their RPC data carries, whereas SQL Server converts them to the declared types.
            ok = run((String) args.get(0), args.subList(2, args.size()));
        } else if (proc.equals("sp_prepare")) {
            prepared.put(handle = nextHandle++, (String) args.get(2));
        } else if (proc.equals("sp_execute") || proc.equals("sp_unprepare")) {
            int h = ((Number) args.get(0)).intValue();
            String sql = proc.equals("sp_execute") ? prepared.get(h) : prepared.remove(h);
            if (sql == null) {
                ok = false;
                error(8179, 16, "Could not find prepared statement with handle " + h + ".");
            } else if (proc.equals("sp_execute")) {
                ok = run(sql, args.subList(1, args.size()));
            }
        } else {
            // Any other procedure, system or user-defined, gets error 2812 here, where SQL Server
            // would run it.
            ok = false;
            error(2812, 16, "Could not find stored procedure '" + name + "'.");
        }
        b(0x79); i(ok ? 0 : -6);
        if (handle != null) {
            b(0xAC); s(0); b(0); b(1); s(0); s(0); b(0x26); b(4); b(4); i(handle);
        }
        done(DONEPROC, more | (ok ? 0 : ERROR), 0);
    }

    /** Runs SQL from sp_executesql/sp_prepare, its @P0, @P1, ... markers turned into H2 '?' parameters. */
    private boolean run(String sql, List<Object> args) {
        List<Object> params = new ArrayList<>();
        return statement(toH2(sql, args, params), params, MORE, DONEINPROC);
    }

    /**
     * Outside quotes: @Pn markers become '?' (their values appended to params), the schemas sys/dbo/
     * INFORMATION_SCHEMA get H2's case (H2 schema names are case-sensitive) and @@MAX_PRECISION becomes 38.
     */
    static String toH2(String sql, List<Object> args, List<Object> params) {
        StringBuilder h2 = new StringBuilder();
        for (int i = 0, from = 0; i <= sql.length(); i++) {
            char c = i < sql.length() ? sql.charAt(i) : 0;
            if (i < sql.length() && c != '\'' && c != '"' && c != '[') continue;
            Matcher m = NAMES.matcher(sql.substring(from, i));
            while (m.find()) {
                String r = m.group();
                // Values are bound by the digits of @Pn taken as a position in args (@P0 is the
                // first), not by declared name as in SQL Server, so other @names stay in the SQL.
                if (m.group(1) != null && args != null) {
                    params.add(args.get(Integer.parseInt(m.group(1))));
                    r = "?";
                } else if (m.group(2) != null) {
                    r = m.group(2).equalsIgnoreCase("information_schema") ? "INFORMATION_SCHEMA." : m.group(2).toLowerCase(Locale.ROOT) + ".";
                } else if (m.group(1) == null) {
                    r = "CAST(38 AS TINYINT)";
                }
                m.appendReplacement(h2, Matcher.quoteReplacement(r));
            }
            m.appendTail(h2);
            if (i == sql.length()) break;
            int end = sql.indexOf(c == '[' ? ']' : c, i + 1);
            end = end < 0 ? sql.length() - 1 : end;
            h2.append(sql, i, end + 1);
            i = end;
            from = end + 1;
        }
        return h2.toString();
    }

    /** Reads one RPC parameter value (TYPE_INFO then data) as jTDS writes it. */
    private static Object param(byte[] m, int[] p) {
        int t = m[p[0]++] & 0xFF, n;
        switch (t) {
            case 0x26, 0x68, 0x6D, 0x6F:
                n = m[p[0] + 1] & 0xFF;
                p[0] += 2;
                return n == 0 ? null : fixed(m, p, t, n);
            case 0x30, 0x32: return fixed(m, p, t == 0x30 ? 0x26 : 0x68, 1);
            case 0x34: return fixed(m, p, 0x26, 2);
            case 0x38: return fixed(m, p, 0x26, 4);
            case 0x7F: return fixed(m, p, 0x26, 8);
            case 0x3E: return fixed(m, p, 0x6D, 8);
            case 0x3D: return fixed(m, p, 0x6F, 8);
            case 0x6A, 0x6C: {
                int scale = m[p[0] + 2] & 0xFF;
                n = m[p[0] + 3] & 0xFF;
                p[0] += 4;
                if (n == 0) return null;
                int sign = m[p[0]++];
                byte[] mag = new byte[n - 1];
                for (int k = n - 2; k >= 0; k--) mag[k] = m[p[0]++];
                return new BigDecimal(new BigInteger(sign == 0 ? -1 : 1, mag), scale);
            }
            case 0x27, 0x2F, 0x25, 0x2D:
                n = m[p[0] + 1] & 0xFF;
                p[0] += 2;
                return n == 0 ? null : bytes(m, p, t == 0x27 || t == 0x2F ? 0xA7 : 0xA5, n);
            case 0xE7, 0xEF, 0xA7, 0xAF, 0xA5, 0xAD:
                p[0] += t == 0xA5 || t == 0xAD ? 2 : 7;
                n = u16(m, p[0]);
                p[0] += 2;
                return n == 0xFFFF ? null : bytes(m, p, t, n);
            case 0x63, 0x23, 0x22:
                p[0] += t == 0x22 ? 4 : 9;
                n = i32(m, p[0]);
                p[0] += 4;
                return bytes(m, p, t, n);
            default:
                throw new IllegalStateException("Unsupported parameter type 0x" + Integer.toHexString(t) + ".");
        }
    }

    private static Object fixed(byte[] m, int[] p, int t, int n) {
        long v = 0;
        for (int k = n - 1; k >= 0; k--) v = v << 8 | (m[p[0] + k] & 0xFF);
        p[0] += n;
        if (t == 0x68) return v != 0;
        if (t == 0x6D) return n == 4 ? (Object) Float.intBitsToFloat((int) v) : (Object) Double.longBitsToDouble(v);
        if (t == 0x6F) {
            LocalDateTime base = LocalDateTime.of(1900, 1, 1, 0, 0);
            if (n == 4) return Timestamp.valueOf(base.plusDays(v & 0xFFFF).plusMinutes(v >>> 16));
            return Timestamp.valueOf(base.plusDays((int) v).plusNanos(Math.round((v >>> 32) * 10 / 3.0) * 1_000_000L));
        }
        return n == 8 ? (Object) v : n == 4 ? (Object) (int) v : n == 2 ? (Object) (int) (short) v : (Object) (int) v;
    }

    private static Object bytes(byte[] m, int[] p, int t, int n) {
        p[0] += n;
        if (t == 0xE7 || t == 0xEF || t == 0x63) return new String(m, p[0] - n, n, StandardCharsets.UTF_16LE);
        if (t == 0xA7 || t == 0xAF || t == 0x23) return new String(m, p[0] - n, n, Charset.forName("windows-1252"));
        return java.util.Arrays.copyOfRange(m, p[0] - n, p[0]);
    }

    private void done(int token, int status, int count) {
        b(token); s(status); s(0); i(count);
    }

    private void error(int number, int severity, String msg) {
        message(0xAA, number, severity, msg);
    }

    private void info(int number, String msg) {
        message(0xAB, number, 0, msg);
    }

    private void message(int token, int number, int severity, String msg) {
        if (msg.length() > 4000) msg = msg.substring(0, 4000);
        String srv = "SQLSTANDIN";
        b(token); s(12 + 2 * msg.length() + 2 * srv.length());
        // The state is always 1, the procedure name is empty, the line is 1 and the server is
        // SQLSTANDIN, whereas SQL Server reports the real state, the line within the batch and its
        // own server name.
        i(number); b(1); b(severity); s(msg.length()); str(msg); bStr(srv); b(0); s(1);
    }

    private void envChange(int type, String now, String before) {
        b(0xE3); s(3 + 2 * now.length() + 2 * before.length()); b(type); bStr(now); bStr(before);
    }

    private void b(int v) { buf.write(v); }
    private void s(int v) { b(v); b(v >> 8); }
    private void s16be(int v) { b(v >> 8); b(v); }
    private void i(int v) { s(v); s(v >> 16); }
    private void str(String v) { buf.writeBytes(v.getBytes(StandardCharsets.UTF_16LE)); }
    private void bStr(String v) { b(v.length()); str(v); }

    private static int u16(byte[] m, int at) { return (m[at] & 0xFF) | (m[at + 1] & 0xFF) << 8; }
    private static int i32(byte[] m, int at) { return u16(m, at) | u16(m, at + 2) << 16; }
}
