// Stand-in for the B4A runtime: the core keywords (sizes, messages, dialogs, activities, bitmaps).
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Common {
    public static final boolean True = true, False = false;
    public static final Object Null = null;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors = new anywheresoftware.b4a.keywords.constants.Colors();
    public static final anywheresoftware.b4a.keywords.constants.Gravity Gravity = new anywheresoftware.b4a.keywords.constants.Gravity();
    public static final File File = new File();
    public static float Density = 1;
    private static ProgressDialog progressDialog;

    public static class DialogResponse {
        public static final int POSITIVE = -1, CANCEL = -3, NEGATIVE = -2;
    }

    public static class LayoutValues {
        private final double screenSize;

        LayoutValues(double screenSize) {
            this.screenSize = screenSize;
        }

        public double getApproximateScreenSize() {
            return screenSize;
        }
    }

    public static void Log(String text) {
        Log.i("B4A", text);
    }

    public static Object Sender(BA ba) {
        return ba.getSender();
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (percent * size(ba.vg.getLayoutParams().width, ba.vg.getWidth()) / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (percent * size(ba.vg.getLayoutParams().height, ba.vg.getHeight()) / 100);
    }

    private static int size(int param, int measured) {
        return param >= 0 ? param : measured;
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        return new LayoutValues(Math.hypot(dm.widthPixels, dm.heightPixels) / dm.densityDpi);
    }

    public static void Msgbox(String message, String title, BA ba) {
        // Only shows the dialog and returns at once with a fixed OK button; B4A's Msgbox is modal
        // and waits for the user to close it.
        new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ProgressDialogShow(BA ba, String text) {
        ProgressDialogHide();
        progressDialog = ProgressDialog.show(ba.context, "", text);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getContext().getApplicationContext() == BA.applicationContext)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void StartActivity(BA ba, Object activityClass) {
        ba.context.startActivity(new Intent(ba.context, (Class<?>) activityClass));
    }

    public static void ExitApplication() {
        // Only finishes the live activities, whereas B4A's ExitApplication ends the whole process.
        for (Activity a : BA.liveActivities())
            a.finish();
    }

    public static void DoEvents() {
        while (Msgbox.runDueMessage()) {
        }
    }

    public static String NumberFormat2(double number, int minInt, int maxFrac, int minFrac, boolean grouping) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(BA.cul);
        f.setMinimumIntegerDigits(minInt);
        f.setMaximumFractionDigits(maxFrac);
        f.setMinimumFractionDigits(minFrac);
        f.setGroupingUsed(grouping);
        return f.format(number);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        try (InputStream in = File.OpenInput(dir, fileName)) {
            b.setObject(BitmapFactory.decodeStream(in));
        }
        return b;
    }

    public static List ArrayToList(Object[] items) {
        List l = new List();
        l.setObject(new java.util.ArrayList<>(Arrays.asList(items)));
        return l;
    }

    public static void InputMap(Map map, String title, BA ba) {
        int n = map.getSize();
        String[] keys = new String[n];
        boolean[] checked = new boolean[n];
        for (int i = 0; i < n; i++) {
            keys[i] = String.valueOf(map.GetKeyAt(i));
            checked[i] = BA.ObjectToBoolean(map.GetValueAt(i));
        }
        AlertDialog d = new AlertDialog.Builder(ba.context).setTitle(title)
                .setMultiChoiceItems(keys, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("OK", (dialog, which) -> {
                    for (int i = 0; i < n; i++)
                        map.Put(map.GetKeyAt(i), checked[i]);
                }).show();
        Msgbox.waitFor(d);
    }

    public static int InputList(List items, String title, int checkedItem, BA ba) {
        String[] texts = new String[items.getSize()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = String.valueOf(items.Get(i));
        int[] result = {DialogResponse.CANCEL};
        AlertDialog d = new AlertDialog.Builder(ba.context).setTitle(title)
                .setSingleChoiceItems(texts, checkedItem, (dialog, which) -> {
                    result[0] = which;
                    dialog.dismiss();
                }).show();
        Msgbox.waitFor(d);
        return result[0];
    }
}
