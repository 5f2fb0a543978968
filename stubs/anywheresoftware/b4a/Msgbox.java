// Stand-in for the B4A runtime: dialog state, and the main-looper pump that makes dialogs modal.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static Field messages, nextMessage;
    private static Method next;

    public static void dismiss(boolean force) {
    }

    /** When the message the looper would run next is due (behind a sync barrier, the first asynchronous one), or -1. */
    private static long nextDue(MessageQueue queue) throws ReflectiveOperationException {
        if (next == null) {
            messages = MessageQueue.class.getDeclaredField("mMessages");
            nextMessage = Message.class.getDeclaredField("next");
            next = MessageQueue.class.getDeclaredMethod("next");
            messages.setAccessible(true);
            nextMessage.setAccessible(true);
            next.setAccessible(true);
        }
        Message m = (Message) messages.get(queue);
        if (m != null && m.getTarget() == null)
            while (m != null && !m.isAsynchronous())
                m = (Message) nextMessage.get(m);
        return m == null ? -1 : m.getWhen();
    }

    /** Runs the next main-looper message if it is due now; never blocks. */
    public static boolean runDueMessage() {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            long due = nextDue(queue);
            if (due < 0 || due > SystemClock.uptimeMillis())
                return false;
            Message m = (Message) next.invoke(queue);
            m.getTarget().dispatchMessage(m);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pumps the main looper until the dialog closes, as B4A's modal dialogs do. When nothing is due it waits for
     * the next message by moving the clock on (a test host's clock stands still), for at most 10 s.
     */
    public static void waitFor(Dialog dialog) {
        long limit = SystemClock.uptimeMillis() + 10_000;
        while (dialog.isShowing()) {
            if (runDueMessage())
                continue;
            long due;
            try {
                due = nextDue(Looper.getMainLooper().getQueue());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            if (due < 0 || due > limit || !SystemClock.setCurrentTimeMillis(due)) {
                dialog.cancel();
                throw new IllegalStateException("A modal dialog is open and nothing is queued to close it.");
            }
        }
    }
}
