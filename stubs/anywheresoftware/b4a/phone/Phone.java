// Stand-in for the B4A Phone library: the soft keyboard.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.objects.ActivityWrapper;

/**
 * Hides the keyboard using the activity view's window token.
 */
public class Phone {
    public void HideKeyboard(ActivityWrapper activity) {
        InputMethodManager imm = (InputMethodManager) activity.getObject().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getObject().getWindowToken(), 0);
    }
}
