/*
 * Static helpers that run the app under Robolectric as a user and the system would. launch resets
 * the app's per-process static fields and starts main from the launcher intent, and follow builds
 * whatever activity the app last started. Every action (click, long click, typing, back key, menu)
 * ends with settle, so posted work and layout waits run before the next assertion. Views are found
 * by walking the window's decor view tree in order. Dialog answers are queued with answer before
 * the action that opens the dialog, and results are read back from the latest dialog, its message
 * or the latest toast.
 */
package carlos.aparicio.nexussql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user and Android would: launcher start, started intents, clicks, keys, dialogs. */
final class AppDriver {
    /**
     * Simple class names, in this package, whose static state freshProcess resets; an activity
     * left out here would keep its state from an earlier test.
     */
    private static final String[] ACTIVITIES = {"main", "bases", "tables", "detailtable", "dsprecord", "addrecord", "script"};

    private AppDriver() {
    }

    /** Starts main from the launcher intent in a fresh process state and waits for its first layout. */
    static main launch() throws Exception {
        // Must run before main is built, otherwise main would start with flags and references left
        // by the previous test.
        freshProcess();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("launcher intent", intent);
        main m = Robolectric.buildActivity(main.class, intent).setup().get();
        settle();
        return m;
    }

    /** Builds the activity the app last started from its intent, as Android would, and waits for its layout. */
    static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // Compares full class names, so the test fails as soon as the app navigates somewhere
        // unexpected.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return a;
    }

    /** Runs the main looper's messages over 100 ms of clock, enough for B4A's WaitForLayout polling. */
    static void settle() {
        // idleFor advances the looper's clock and runs every message that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View byText(Activity a, String text) {
        // Matches the whole text exactly, so "Save" does not match a view reading "Save all".
        return find(a, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), "text " + text);
    }

    static View byTag(Activity a, Object tag) {
        return find(a, v -> tag.equals(v.getTag()), "tag " + tag);
    }

    static ArrayList<View> all(Activity a, Predicate<View> p) {
        ArrayList<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), p, found);
        return found;
    }

    /** The first view in the window (tree order) that matches. */
    private static View find(Activity a, Predicate<View> p, String what) {
        ArrayList<View> found = all(a, p);
        assertFalse("no view with " + what, found.isEmpty());
        return found.get(0);
    }

    /**
     * Depth-first, with a parent added before its children, which gives find its tree order.
     */
    private static void collect(View v, Predicate<View> p, ArrayList<View> found) {
        if (p.test(v))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), p, found);
    }

    static void click(View v) {
        v.performClick();
        settle();
    }

    static void longClick(View v) {
        v.performLongClick();
        settle();
    }

    /**
     * Casts the view, so passing anything but an EditText throws ClassCastException.
     */
    static void type(View editText, String text) {
        ((EditText) editText).setText(text);
        settle();
    }

    static void back(Activity a) {
        // Sends a full press, down then up, as the hardware key would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Opens the compact action bar's menu and picks the item with this title. */
    static void menu(Activity a, String title) {
        // Both steps settle, so the opened menu's items exist before the title is looked up.
        click(byText(a, "Menu"));
        click(byText(a, title));
    }

    /**
     * Queues an answer for the next dialog to open: call it before the action that opens a modal dialog. It runs
     * while the dialog's modal loop pumps the main looper, once a dialog (not a progress dialog) newer than the
     * current one is showing.
     */
    static void answer(Runnable r) {
        // Remembers the dialog showing now, so the poll can tell a newly opened one from it.
        AlertDialog before = dialog();
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                // Reposts itself every 10 ms until a newer, showing, non-progress dialog exists;
                // this only advances because the dialog's modal loop keeps pumping the main looper
                // while it waits.
                if (dialog() != before && dialog().isShowing() && !(dialog() instanceof ProgressDialog))
                    r.run();
                else
                    h.postDelayed(this, 10);
            }
        });
    }

    static AlertDialog dialog() {
        // Yields null when no alert dialog has been shown yet.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text field of the latest dialog (InputDialog's input). */
    static EditText dialogInput() {
        ArrayList<View> found = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), v -> v instanceof EditText, found);
        assertFalse("no text field in the dialog", found.isEmpty());
        return (EditText) found.get(0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String alert() {
        // Null with no dialog at all; with a dialog, String.valueOf turns a missing message into
        // "null".
        return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Resets the app's per-process static state, as a new process would have it. */
    private static void freshProcess() throws Exception {
        // Closes the object held in main's static _sql1 when it is initialized, so the new run
        // does not inherit it.
        if (main._sql1 != null && main._sql1.IsInitialized())
            main._sql1.getObject().close();
        for (String name : ACTIVITIES) {
            // Classes are resolved from this helper's package plus each name above, so the names
            // must match the app's classes exactly.
            Class<?> c = Class.forName(AppDriver.class.getPackage().getName() + "." + name);
            set(c, "isFirst", true);
            set(c, "processGlobalsRun", false);
            set(c, "afterFirstLayout", false);
            set(c, "mostCurrent", null);
            set(c, "previousOne", null);
        }
    }

    /**
     * Only static fields are set, since the target object is null; a field a class lacks is
     * skipped silently.
     */
    private static void set(Class<?> c, String field, Object value) throws Exception {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (NoSuchFieldException e) {
            // Only main keeps processGlobalsRun.
        }
    }
}
