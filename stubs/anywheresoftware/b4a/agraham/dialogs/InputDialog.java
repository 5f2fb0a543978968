// Stand-in for Andrew Graham's Dialogs library: InputDialog, a modal text-input dialog.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;

/**
 * Show wraps an EditText in an AlertDialog, adds only the buttons whose text is not empty, and
 * blocks in Msgbox.waitFor; input then takes the edited text, and the result stays CANCEL when no
 * button is pressed.
 */
public class InputDialog {
    public final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT;
    public final int INPUT_TYPE_NUMBERS = InputType.TYPE_CLASS_NUMBER;
    private String input = "";
    private int inputType = INPUT_TYPE_TEXT;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /** Shows the dialog and waits for it to close; returns the DialogResponse of the button pressed. */
    public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
        EditText edit = new EditText(ba.context);
        edit.setInputType(inputType);
        edit.setText(input);
        int[] result = {Common.DialogResponse.CANCEL};
        DialogInterface.OnClickListener answer = (dialog, which) -> result[0] = which;
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setView(edit);
        if (icon != null)
            b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        if (!positive.isEmpty())
            b.setPositiveButton(positive, answer);
        if (!cancel.isEmpty())
            b.setNeutralButton(cancel, answer);
        if (!negative.isEmpty())
            b.setNegativeButton(negative, answer);
        Msgbox.waitFor(b.show());
        input = edit.getText().toString();
        return result[0];
    }
}
