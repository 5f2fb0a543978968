/*
 * Walks from the server list through a server's databases and tables to a table's grid, against
 * one test server started for the whole class. Each test saves server 1 as "SHOP SERVER" with the
 * given password, launches main, taps that server and follows the bases screen. The tests check
 * the listed names, the search filter on both lists, the static selections passed on to the next
 * screen, and that a wrong password closes the screen with a toast.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.objects.ScrollViewWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ServerFixture.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerFixture.stop();
    }

    /**
     * Joins the texts of the scroll view's inner panel children with commas in child order, e.g.
     * "master,school,shop"; every child must be a TextView or the cast fails.
     */
    private static String rows(ScrollViewWrapper sv) {
        ViewGroup panel = sv.getPanel().getObject();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++)
            out.append(i > 0 ? "," : "").append(((TextView) panel.getChildAt(i)).getText());
        return out.toString();
    }

    private static bases openServer(String password) throws Exception {
        // Saved before launch, so main lists this server when it starts.
        ServerFixture.saveServer(1, "SHOP SERVER", password);
        click(byText(launch(), "SHOP SERVER"));
        return follow(bases.class);
    }

    @Test
    public void theServersDatabasesAreListedAndFiltered() throws Exception {
        bases b = openServer(ServerFixture.PASSWORD);
        assertEquals("SHOP SERVER", b._lbltitulo.getText());
        assertEquals("master,school,shop", rows(b._svbases));
        // Upper-case "SH" still finds "shop" and leaves out "school", so the filter ignores case;
        // clearing the text and searching again restores all three.
        type(b._txtbuscar.getObject(), "SH");
        click(b._lupa.getObject());
        assertEquals("shop", rows(b._svbases));
        type(b._txtbuscar.getObject(), "");
        click(b._lupa.getObject());
        assertEquals("master,school,shop", rows(b._svbases));
    }

    @Test
    public void aDatabaseListsItsOwnTablesAndATableOpensTheGrid() throws Exception {
        bases b = openServer(ServerFixture.PASSWORD);
        click(byText(b, "shop"));
        // The chosen database is kept in bases' static _database before tables starts, which is
        // how tables learns which database to list.
        assertEquals("shop", bases._database);
        tables t = follow(tables.class);
        assertEquals("SHOP SERVER/shop", t._lbltitulo.getText());
        assertEquals("Customers,Notes,Orders", rows(t._svtables));
        // "ord" keeps only Orders, again regardless of case.
        type(t._txtbuscar.getObject(), "ord");
        click(t._lupa.getObject());
        assertEquals("Orders", rows(t._svtables));
        click(byText(t, "Orders"));
        assertEquals("Orders", tables._table);
        // Choosing a table sets tables' static _table and _inicio; follow then fails unless
        // detailtable was the started activity.
        assertTrue(tables._inicio);
        follow(detailtable.class);
    }

    @Test
    public void aServerWhosePasswordChangedClosesItsDatabases() throws Exception {
        // "changed" differs from the fixture's password, so the connection fails and bases shows
        // the toast and finishes.
        bases b = openServer("changed");
        assertEquals("Communication error or no access to the base. Please try again.", toast());
        assertTrue(b.isFinishing());
    }
}
