/*
 * Launches main and prints the activity's name, then the text of every shown non-empty TextView,
 * for a look at the first screen; it asserts nothing.
 */
package carlos.aparicio.nexussql;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric from the launcher intent and prints what its screen shows (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        main m = AppDriver.launch();
        System.out.println("== " + m.getLocalClassName() + " ==");
        for (View v : AppDriver.all(m, v -> v.isShown() && v instanceof TextView && ((TextView) v).length() > 0))
            System.out.println(((TextView) v).getText());
    }
}
