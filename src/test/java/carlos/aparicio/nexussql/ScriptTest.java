/*
 * Tests Generate script through the grid and matches the CREATE TABLE text it produces. The
 * regexes accept either spelling of each type (int or integer, varchar or character varying,
 * decimal or numeric), along with nullability and the key constraint.
 */
package carlos.aparicio.nexussql;

import static carlos.aparicio.nexussql.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest {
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
     * Also checks that the script screen's title is the table name, then returns the script text.
     */
    private static String script(String table) throws Exception {
        menu(ServerFixture.openTable(table), "Generate script");
        script s = follow(script.class);
        assertEquals(table, s._lbltitulo.getText());
        return s._txtscript.getText();
    }

    @Test
    public void theScriptHasTheColumnsTypesNullabilityAndPrimaryKey() throws Exception {
        String s = script("Customers");
        assertTrue(s, s.startsWith("CREATE TABLE [Customers] (\n"));
        assertTrue(s, s.matches("(?s).*\n  \\[id\\] int(eger)? NOT NULL,\n.*"));
        assertTrue(s, s.matches("(?s).*\n  \\[name\\] (varchar|character varying)\\(50\\) NOT NULL,\n.*"));
        assertTrue(s, s.matches("(?s).*\n  \\[credit\\] (decimal|numeric)\\(10,2\\) NULL,\n.*"));
        // The constraint name may be any word, and the key line must be the last one before the
        // closing parenthesis, with no trailing comma.
        assertTrue(s, s.matches("(?s).*\n  CONSTRAINT \\[\\w+\\] PRIMARY KEY \\(\\[id\\]\\)\n\\)"));
    }

    @Test
    public void aTableWithoutKeyHasNoKeyConstraint() throws Exception {
        String s = script("Notes");
        // Matches the whole script: txt is any type of length 20, the last column has no comma,
        // and there is no CONSTRAINT line because Notes has no key.
        assertTrue(s, s.matches("(?s)CREATE TABLE \\[Notes\\] \\(\n  \\[txt\\] .*\\(20\\) NULL,\n  \\[stars\\] int(eger)? NULL\n\\)"));
    }
}
