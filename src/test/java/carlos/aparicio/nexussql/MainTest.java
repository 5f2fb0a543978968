/*
 * Tests the launcher screen main with no server running. The tests cover the first-run copy of the
 * bundled SQLite database into the app's files directory, the list of saved servers, the
 * add-server form's required fields and length limits, and the back key. The helpers read or seed
 * that local database directly.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The path the app is expected to copy its database to; ServerFixture.localDb uses the same
     * one.
     */
    private static File db() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "nexus/data/nexussql.db");
    }

    private static void seed(String... descriptions) throws Exception {
        try (SQLiteDatabase d = ServerFixture.localDb()) {
            for (int i = 0; i < descriptions.length; i++)
                d.execSQL("INSERT INTO servers VALUES (?, ?, 'host', '', '1433', 'sa', 'pw')", new Object[] {i + 1, descriptions[i]});
        }
    }

    private static long servers() {
        // Opens read-only and does not go through localDb, so it does not create the file itself;
        // the count reflects only the app's own copy.
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db().getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return android.database.DatabaseUtils.queryNumEntries(d, "servers");
        }
    }

    private static main openForm() throws Exception {
        main m = launch();
        // The menu title is matched exactly as the app spells it.
        menu(m, "Add Sever");
        return m;
    }

    @Test
    public void firstRunCopiesTheDatabaseAndTheMenuOffersAddServer() throws Exception {
        main m = launch();
        assertTrue(db().exists());
        // Nothing may be created under external storage.
        assertFalse("kept out of shared storage", new File(Environment.getExternalStorageDirectory(), "nexus").exists());
        assertEquals(0, servers());
        assertEquals(0, m._sv.getPanel().getObject().getChildCount());
        click(byText(m, "Menu"));
        assertTrue(byText(m, "Add Sever").isShown());
    }

    @Test
    public void savedServersAreListedARowEachWithAnInfoButton() throws Exception {
        seed("PROD", "TEST");
        main m = launch();
        for (String d : new String[] {"PROD", "TEST"}) {
            View label = byText(m, d);
            assertTrue(label.isShown());
            // The label's parent is its row, which must hold exactly one Button, the info button.
            View row = (View) label.getParent();
            assertEquals(1, all(m, v -> v instanceof Button && v.getParent() == row).size());
        }
    }

    @Test
    public void addServerOpensAnEmptyFormWithPort1433() throws Exception {
        main m = openForm();
        assertTrue(m._panelserver.getVisible());
        assertEquals("1433", m._txtport.getText());
        for (EditText e : new EditText[] {m._txtdescription.getObject(), m._txtserver.getObject(), m._txtinstance.getObject(),
                m._txtuser.getObject(), m._txtpassword.getObject()})
            assertEquals("", e.getText().toString());
        assertFalse(m._btndelserver.getVisible());
    }

    @Test
    public void saveRefusesEachEmptyRequiredFieldWithItsOwnMessage() throws Exception {
        main m = openForm();
        EditText[] fields = {m._txtdescription.getObject(), m._txtserver.getObject(), m._txtport.getObject(),
                m._txtuser.getObject(), m._txtpassword.getObject()};
        String[] messages = {"You must enter description", "You must enter server", "You must enter port",
                "You must enter username", "You must enter a valid password"};
        // For each required field: every field is filled with "12" (short enough for the port's
        // limit), field i is blanked, and its own message must follow. Instance is left out
        // because it is optional.
        for (int i = 0; i < fields.length; i++) {
            for (EditText f : fields)
                type(f, "12");
            type(fields[i], "");
            click(byText(m, "Save"));
            assertEquals(messages[i], alert());
        }
        assertEquals(0, servers());
    }

    @Test
    public void fieldsAreCutAtTheirLimitWithAToast() throws Exception {
        main m = openForm();
        // Pairs each field's wrapper with its limit. The limit's worth of 1s is kept whole, while
        // limit+3 2s is cut back with a toast. For example, the port takes "22222222" and keeps
        // "22222".
        Object[][] limits = {{m._txtdescription, 50}, {m._txtserver, 50}, {m._txtinstance, 50}, {m._txtuser, 50},
                {m._txtport, 5}, {m._txtpassword, 100}};
        for (Object[] l : limits) {
            EditText e = ((anywheresoftware.b4a.objects.EditTextWrapper) l[0]).getObject();
            int limit = (Integer) l[1];
            type(e, "1".repeat(limit));
            assertEquals(limit, e.length());
            type(e, "2".repeat(limit + 3));
            assertEquals("2".repeat(limit), e.getText().toString());
            assertEquals("Maximum " + limit + " characters", toast());
        }
    }

    @Test
    public void backClosesTheOpenFormWithoutLeaving() throws Exception {
        // With the form open, back only hides it: no toast, and the activity keeps running.
        main m = openForm();
        back(m);
        assertFalse(m._panelserver.getVisible());
        assertNull(toast());
        assertFalse(m.isFinishing());
    }

    @Test
    public void backWarnsOnceAndASecondBackEndsTheApp() throws Exception {
        // The first back only warns with a toast; the second finishes the activity.
        main m = launch();
        back(m);
        assertEquals("Press again to exit.", toast());
        assertFalse(m.isFinishing());
        back(m);
        assertTrue(m.isFinishing());
    }
}
