/*
 * Tests the detailtable grid screen against the SqlServerStandIn server, which starts once for the
 * whole class. A server "LOCAL" is saved before each test, and each test reaches the grid through
 * ServerFixture.openTable. The helpers read the screen back: present matches text exactly, and
 * recordNumbers counts the numbered rows. input answers a text prompt and keeps its input type in
 * a static field, which is read once the menu call returns.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailtableTest {
    /**
     * Started once per class, so every test sees the same shop tables; only the first test adds
     * one (Big), and none edits the fixture's rows.
     */
    @BeforeClass
    public static void up() throws Exception {
        ServerFixture.start();
    }

    @AfterClass
    public static void down() {
        ServerFixture.stop();
    }

    /**
     * Runs before each test because every test opens LOCAL from the launcher, which needs a saved
     * server.
     */
    @Before
    public void save() throws Exception {
        ServerFixture.saveServer(1, "LOCAL", ServerFixture.PASSWORD);
    }

    /**
     * Compares the whole text exactly, so "r1" does not match "r10"; the tests use it mostly to
     * show that a value is absent.
     */
    private static boolean present(detailtable dt, String text) {
        return !all(dt, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).isEmpty();
    }

    /**
     * Each row's number cell carries the tag Integer 0, so the count equals the number of grid
     * rows. Calling equals on Integer.valueOf(0) keeps views with a null tag from throwing.
     */
    private static int recordNumbers(detailtable dt) {
        return all(dt, v -> Integer.valueOf(0).equals(v.getTag())).size();
    }

    /**
     * Static because the lambda passed to answer cannot assign a local; it holds the input type of
     * the last prompt answered.
     */
    private static int inputType;

    private static void input(String text) {
        // Types the text into the prompt and presses the positive button; callers set this up
        // before the menu call that shows the prompt.
        answer(() -> {
            inputType = dialogInput().getInputType();
            dialogInput().setText(text);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    /**
     * Types the SQL into the query editor and presses Run Query, as a user would.
     */
    private static void run(detailtable dt, String sql) {
        type(dt._txtconsulta.getObject(), sql);
        click(byText(dt, "Run Query"));
    }

    private static String started() {
        // getNextStartedActivity consumes one intent per call, so a second call gives null unless
        // another screen was started in between.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void gridShowsHeaderAndTheFirst100RowsNumbered() throws Exception {
        // Builds one multi-row INSERT, (1,'r1') through (105,'r105'): 105 rows, five more than the
        // default TOP 100 shows.
        StringBuilder values = new StringBuilder("INSERT INTO Big VALUES (1, 'r1')");
        for (int i = 2; i <= 105; i++)
            values.append(",(").append(i).append(", 'r").append(i).append("')");
        ServerFixture.exec("shop", "CREATE TABLE Big (n int, label varchar(5))", values.toString());
        detailtable dt = ServerFixture.openTable("Big");
        // Checks the header ("Rec" and both column names) plus the first and the hundredth row.
        for (String s : new String[] {"Rec", "n", "label", "1", "r1", "100", "r100"})
            assertTrue(s, byText(dt, s).isShown());
        assertEquals(100, recordNumbers(dt));
        // Exactly 100 numbered rows and no r101 show the default TOP 100 limit.
        assertFalse(present(dt, "r101"));
        // Orders is created empty in the fixture, so opening it gives the no-records toast.
        ServerFixture.openTable("Orders");
        assertEquals("Records Not Found", toast());
    }

    @Test
    public void columnsRebuildTheQueryWithTheChosenOnes() throws Exception {
        detailtable dt = ServerFixture.openTable("Customers");
        // Clicking item 2 toggles the third column (credit), which leaves id,name in the rebuilt
        // query.
        answer(() -> {
            shadowOf(dialog()).clickOnItem(2);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        menu(dt, "Columns");
        assertEquals("SELECT TOP 100 id,name FROM Customers", dt._txtconsulta.getText());
        // Clicking items 0 and 1 as well leaves no column chosen; the app must refuse and keep the
        // previous query text.
        answer(() -> {
            shadowOf(dialog()).clickOnItem(0);
            shadowOf(dialog()).clickOnItem(1);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        menu(dt, "Columns");
        assertEquals("You must select at least one field", alert());
        assertEquals("SELECT TOP 100 id,name FROM Customers", dt._txtconsulta.getText());
    }

    @Test
    public void recordLimitSetsOrDropsTop() throws Exception {
        detailtable dt = ServerFixture.openTable("Customers");
        // Answering "2" must give TOP 2 and a numeric prompt. The empty answer that follows
        // removes TOP and leaves the double space seen in "SELECT  *".
        input("2");
        menu(dt, "Record limit");
        assertEquals(InputType.TYPE_CLASS_NUMBER, inputType);
        assertEquals("SELECT TOP 2 * FROM Customers", dt._txtconsulta.getText());
        click(byText(dt, "Run Query"));
        assertEquals(2, recordNumbers(dt));
        input("");
        menu(dt, "Record limit");
        assertEquals("SELECT  * FROM Customers", dt._txtconsulta.getText());
    }

    @Test
    public void theEditorRunsQueriesAndHides() throws Exception {
        detailtable dt = ServerFixture.openTable("Customers");
        assertTrue(dt._txtconsulta.getObject().isShown());
        // Misspelled SQL gives a toast. The next query's WHERE id > 1 keeps Bob and Carl, so there
        // are two rows and Ann is absent.
        run(dt, "SELEC nothing");
        assertEquals("Error in the query, edit and try again", toast());
        run(dt, "SELECT name FROM Customers WHERE id > 1");
        assertEquals(2, recordNumbers(dt));
        assertTrue(byText(dt, "Carl").isShown());
        assertFalse(present(dt, "Ann"));
        // Hide edit must remove every EditText and the Run Query button while the grid rows stay.
        menu(dt, "Hide edit");
        assertTrue(all(dt, v -> v instanceof EditText).isEmpty());
        assertFalse(present(dt, "Run Query"));
        assertEquals(2, recordNumbers(dt));
        assertTrue(byText(dt, "Carl").isShown());
        menu(dt, "Show edit");
        assertTrue(dt._txtconsulta.getObject().isShown());
        assertTrue(present(dt, "Run Query"));
    }

    @Test
    public void queriesAreSavedAndLoadedForThisServerAndDatabase() throws Exception {
        try (SQLiteDatabase db = ServerFixture.localDb()) {
            // Seeds two queries that must not be listed: id 7 is on server 1 but in school, and id
            // 8 is in shop but on server 2.
            db.execSQL("INSERT INTO querys VALUES (7, 'OTHER BASE', 1, 'school', 'SELECT 1')");
            db.execSQL("INSERT INTO querys VALUES (8, 'OTHER SERVER', 2, 'shop', 'SELECT 2')");
        }
        detailtable dt = ServerFixture.openTable("Customers");
        input("");
        // An empty description is refused first. The saved row then takes id 9, after the seeded
        // 8, and both the description and the query text are stored uppercased.
        menu(dt, "Save query");
        assertEquals("You must enter Description", alert());
        input("mine");
        menu(dt, "Save query");
        try (SQLiteDatabase db = ServerFixture.localDb();
             Cursor c = db.rawQuery("SELECT id_query, description, id_server, database, query FROM querys WHERE id_query > 8", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(asList("9", "MINE", "1", "shop", "SELECT TOP 100 * FROM CUSTOMERS"),
                    asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            assertEquals(1, c.getCount());
        }
        // Clears the editor so the loaded query visibly replaces its text.
        type(dt._txtconsulta.getObject(), "");
        // A one-slot array lets the lambda hand the dialog's items out to the test body.
        CharSequence[][] items = new CharSequence[1][];
        answer(() -> {
            items[0] = shadowOf(dialog()).getItems();
            shadowOf(dialog()).clickOnItem(0);
        });
        menu(dt, "Load query");
        // Only MINE is offered, because loading filters on this server and database.
        assertEquals(asList("MINE"), asList(items[0]));
        assertEquals("SELECT TOP 100 * FROM CUSTOMERS", dt._txtconsulta.getText());
    }

    @Test
    public void actionsStartTheirScreensOnlyOnTheOriginalQuery() throws Exception {
        detailtable dt = ServerFixture.openTable("Customers");
        // Add record and Generate script start their own screens; Generate script also sets
        // main._tiposcript to "Table".
        menu(dt, "Add record");
        assertEquals(addrecord.class.getName(), started());
        menu(dt, "Generate script");
        assertEquals(script.class.getName(), started());
        assertEquals("Table", main._tiposcript);
        // A tap opens dsprecord in mode "V", and a long press opens it in mode "M".
        click(byText(dt, "Bob"));
        assertEquals(dsprecord.class.getName(), started());
        assertEquals("V", detailtable._accion);
        longClick(byText(dt, "Bob"));
        assertEquals(dsprecord.class.getName(), started());
        assertEquals("M", detailtable._accion);
        // Record-number cells, found by tag 0, start nothing on a tap or a long press; the single
        // null check covers both.
        click(byTag(dt, 0));
        longClick(byTag(dt, 0));
        assertNull("a record number opens no record", started());
        // After another query has run, adding and editing are refused with alerts and start no
        // screen.
        run(dt, "SELECT name FROM Customers");
        menu(dt, "Add record");
        assertEquals("You can only add records to the original query", alert());
        longClick(byText(dt, "Bob"));
        assertEquals("Records can only be edited with the original query", alert());
        assertNull(started());
    }
}
