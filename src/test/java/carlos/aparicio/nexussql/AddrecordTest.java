/*
 * Drives the add-record screen against the test server. Before each test, server 1 is saved as
 * LOCAL with the fixture password. Each test opens the Customers table through its menu, follows
 * the addrecord activity that this starts, fills fields with AppDriver's helpers and presses Save.
 * It then checks the toast or alert shown and reads the stored rows back from the server's shop
 * database, so both the screen and the real insert are verified.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static carlos.aparicio.nexussql.DsprecordTest.fields;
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
public class AddrecordTest {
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
     * The table screen's "Add record" menu item must start addrecord; follow fails if any other
     * activity was started, then builds it from that intent.
     */
    private static addrecord addRecord() throws Exception {
        menu(ServerFixture.openTable("Customers"), "Add record");
        return follow(addrecord.class);
    }

    @Test
    public void addRecordShowsTheTableColumns() throws Exception {
        addrecord a = addRecord();
        assertEquals("Customers", a._lbltitulo.getText());
        // Labels are taken as the non-EditText views that share the first field's parent, in tree
        // order, so the Save button is among them.
        List<View> labels = all(a, v -> v.getParent() == fields(a).get(0).getParent() && !(v instanceof EditText));
        assertEquals(asList("id", "name", "credit", "Save"),
                labels.stream().map(v -> ((android.widget.TextView) v).getText().toString().split(" ")[0]).toList());
        assertEquals(3, fields(a).size());
    }

    @Test
    public void savingTwoFilledFieldsAddsTheRow() throws Exception {
        addrecord a = addRecord();
        type(fields(a).get(0), "9");
        type(fields(a).get(1), "Dan");
        click(byText(a, "Save"));
        assertEquals("Record added", toast());
        assertTrue(a.isFinishing());
        // The credit field was left empty and is stored as NULL, which rows shows as "null" after
        // the pipe.
        assertEquals(asList("Dan|null"), rows("shop", "SELECT name, credit FROM Customers WHERE id = 9"));
    }

    @Test
    public void anEmptyFormIsRefusedAndADuplicateKeyShowsTheServerError() throws Exception {
        addrecord a = addRecord();
        click(byText(a, "Save"));
        assertEquals("You must fill at least one field", alert());
        type(fields(a).get(0), "1");
        type(fields(a).get(1), "Twin");
        click(byText(a, "Save"));
        // The alert carries the server's own message because id 1 already exists; the screen stays
        // open and the count of 3 shows nothing was added.
        assertTrue(alert(), alert().toUpperCase().contains("PRIMARY KEY"));
        assertFalse(a.isFinishing());
        assertEquals(asList("3"), rows("shop", "SELECT COUNT(*) FROM Customers"));
    }
}
