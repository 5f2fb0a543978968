/*
 * Tests main's server form and list against a running server, which starts once per class. The
 * tests cover checking the login before saving, finding a named instance, editing or deleting a
 * server through its info button, and opening a server's databases. local reads the app's SQLite
 * database back as one string.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ServerFixture.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerFixture.stop();
    }

    /**
     * Joins columns with "|" and rows with ";" and gives "" when there are no rows. For example,
     * the rows "A" and "B" give "A;B".
     */
    private static String local(String sql) throws Exception {
        StringBuilder out = new StringBuilder();
        try (SQLiteDatabase db = ServerFixture.localDb(); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : out.length() > 0 ? ";" : "").append(c.getString(i));
        }
        return out.toString();
    }

    /**
     * Fills every field, always with the loopback host and USER, then presses Save.
     */
    private static void fill(main m, String description, String port, String instance, String password) {
        type(m._txtdescription.getObject(), description);
        type(m._txtserver.getObject(), "127.0.0.1");
        type(m._txtinstance.getObject(), instance);
        type(m._txtport.getObject(), port);
        type(m._txtuser.getObject(), ServerFixture.USER);
        type(m._txtpassword.getObject(), password);
        click(byText(m, "Save"));
    }

    /**
     * Finds the row holding the description and taps its only Button, the info button.
     */
    private static main openInfo(String description) throws Exception {
        main m = launch();
        View row = (View) byText(m, description).getParent();
        click(all(m, v -> v instanceof Button && v.getParent() == row).get(0));
        return m;
    }

    @Test
    public void addServerValidatesTheLoginBeforeSaving() throws Exception {
        main m = launch();
        menu(m, "Add Sever");
        fill(m, "bad login", String.valueOf(ServerFixture.server.getPort()), "", "wrong");
        // A wrong password must save nothing.
        assertEquals("Could not validate the server", alert());
        assertEquals("", local("SELECT * FROM servers"));
        fill(m, "local box", String.valueOf(ServerFixture.server.getPort()), "", ServerFixture.PASSWORD);
        // The correct password saves, closes the form and stores the description uppercased.
        assertFalse(m._panelserver.getVisible());
        assertTrue(byText(m, "LOCAL BOX").isShown());
        assertEquals("LOCAL BOX|127.0.0.1|" + ServerFixture.server.getPort(), local("SELECT description, server, port FROM servers"));
    }

    @Test
    public void anInstanceIsFoundThroughTheBrowserLookup() throws Exception {
        main m = launch();
        menu(m, "Add Sever");
        // Port 1 is given both times, so only the instance name differs between the refused save
        // and the accepted one.
        fill(m, "unknown", "1", "NOSUCH", ServerFixture.PASSWORD);
        assertEquals("Could not validate the server", alert());
        fill(m, "named", "1", ServerFixture.INSTANCE, ServerFixture.PASSWORD);
        assertEquals("NAMED|" + ServerFixture.INSTANCE, local("SELECT description, instance FROM servers"));
    }

    @Test
    public void theInfoButtonModifiesTheServer() throws Exception {
        ServerFixture.saveServer(1, "OLD", ServerFixture.PASSWORD);
        main m = openInfo("OLD");
        // The info button opens the form filled in, with Delete shown. The save keeps id 1,
        // uppercases the description and stores the server as typed.
        assertEquals("OLD", m._txtdescription.getText());
        assertTrue(m._btndelserver.getVisible());
        type(m._txtdescription.getObject(), "renamed");
        type(m._txtserver.getObject(), "localhost");
        click(byText(m, "Save"));
        assertEquals("1|RENAMED|localhost", local("SELECT id_server, description, server FROM servers"));
        assertTrue(byText(m, "RENAMED").isShown());
    }

    @Test
    public void deleteRemovesTheServerAndItsQueries() throws Exception {
        ServerFixture.saveServer(1, "GONE", ServerFixture.PASSWORD);
        ServerFixture.saveServer(2, "KEPT", ServerFixture.PASSWORD);
        try (SQLiteDatabase db = ServerFixture.localDb()) {
            // One query per server. Deleting GONE must remove server 1 and its query A, and keep
            // KEPT and B.
            db.execSQL("INSERT INTO querys VALUES (1, 'A', 1, 'shop', 'SELECT 1'), (2, 'B', 2, 'shop', 'SELECT 2')");
        }
        main m = openInfo("GONE");
        click(byText(m, "Delete"));
        assertEquals("KEPT", local("SELECT description FROM servers"));
        assertEquals("B", local("SELECT description FROM querys"));
        // No shown view may still read GONE.
        assertTrue(all(m, v -> v.isShown() && "GONE".equals(String.valueOf(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : ""))).isEmpty());
    }

    @Test
    public void tappingADescriptionOpensItsDatabases() throws Exception {
        ServerFixture.saveServer(7, "SHOP SERVER", ServerFixture.PASSWORD);
        main m = launch();
        click(byText(m, "SHOP SERVER"));
        // The tap shows the loading dialog and copies the saved row's id and connection values
        // into main's static fields.
        assertEquals("Loading database...", String.valueOf(shadowOfProgress()));
        assertEquals(7, main._id_server);
        assertEquals("127.0.0.1|" + ServerFixture.server.getPort() + "|" + ServerFixture.USER + "|" + ServerFixture.PASSWORD,
                main._server + "|" + main._port + "|" + main._user + "|" + main._password);
        // Checks that the bases screen opens next.
        follow(bases.class);
    }

    private static CharSequence shadowOfProgress() {
        // String.valueOf on the returned message makes a missing message compare as "null" instead
        // of throwing.
        return org.robolectric.Shadows.shadowOf((android.app.ProgressDialog) ShadowProgressDialog.getLatestDialog()).getMessage();
    }
}
