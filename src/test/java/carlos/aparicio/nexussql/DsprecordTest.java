/*
 * Tests the dsprecord screen reached from the grid: a tapped cell opens its row read-only, and a
 * long press opens it for editing and saving. The server restarts before each test because saving
 * changes shop's rows, so every test starts from the fixture data. fields returns the record's
 * EditTexts in column order: key, name, credit.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static carlos.aparicio.nexussql.ServerFixture.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DsprecordTest {
    @Before
    public void start() throws Exception {
        ServerFixture.start();
        ServerFixture.saveServer(1, "LOCAL", ServerFixture.PASSWORD);
    }

    @After
    public void stop() {
        ServerFixture.stop();
    }

    /**
     * Long-presses the cell in the table's grid and returns the record screen it opens.
     */
    private static dsprecord modify(String table, String cell) throws Exception {
        longClick(byText(ServerFixture.openTable(table), cell));
        return follow(dsprecord.class);
    }

    static List<View> fields(android.app.Activity a) {
        return all(a, v -> v instanceof EditText);
    }

    @Test
    public void aTappedCellShowsItsRowReadOnly() throws Exception {
        click(byText(ServerFixture.openTable("Customers"), "Bob"));
        dsprecord r = follow(dsprecord.class);
        assertEquals("Customers", r._lbltitulo.getText());
        for (String label : new String[] {"id (key)", "name", "credit"})
            assertTrue(byText(r, label).isShown());
        List<View> f = fields(r);
        // Bob's NULL credit shows as the text "Null".
        assertEquals(asList("2", "Bob", "Null"), asList(text(f.get(0)), text(f.get(1)), text(f.get(2))));
        for (View v : f)
            assertFalse(v.isEnabled());
        assertFalse(byText(r, "Save").isShown());
    }

    @Test
    public void aLongPressedRowIsSavedOnTheServerWithNullForNull() throws Exception {
        // Typing "Null" must store SQL NULL, and the key field stays disabled. ServerFixture.rows
        // writes NULL as "null", so the expected rows read "1|Anna|null".
        dsprecord r = modify("Customers", "Ann");
        List<View> f = fields(r);
        assertFalse(f.get(0).isEnabled());
        type(f.get(1), "Anna");
        type(f.get(2), "Null");
        click(byText(r, "Save"));
        assertEquals("Record saved", toast());
        assertTrue(r.isFinishing());
        assertEquals(asList("1|Anna|null", "2|Bob|null", "3|Carl|7.00"), rows("shop", "SELECT * FROM Customers ORDER BY id"));
    }

    @Test
    public void aTableWithoutPrimaryKeyRefusesToSave() throws Exception {
        // Notes has no primary key, so saving is refused with an alert, the screen stays open and
        // the row is unchanged.
        dsprecord r = modify("Notes", "hello");
        type(fields(r).get(0), "bye");
        click(byText(r, "Save"));
        assertEquals("The table has no primary key, the record cannot be saved", alert());
        assertFalse(r.isFinishing());
        assertEquals(asList("hello|5"), rows("shop", "SELECT * FROM Notes"));
    }

    @Test
    public void aValueTheColumnCannotTakeShowsTheServerError() throws Exception {
        // "abc" cannot go into the decimal credit column, so the server's conversion message must
        // reach the alert and the row must stay as it was.
        dsprecord r = modify("Customers", "Carl");
        type(fields(r).get(2), "abc");
        click(byText(r, "Save"));
        assertTrue(alert(), alert().toLowerCase().contains("convert"));
        assertFalse(r.isFinishing());
        assertEquals(asList("Carl|7.00"), rows("shop", "SELECT name, credit FROM Customers WHERE id = 3"));
    }

    private static String text(View v) {
        return ((EditText) v).getText().toString();
    }
}
