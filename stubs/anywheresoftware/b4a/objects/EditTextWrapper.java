// Stand-in for the B4A runtime: EditText, raising TextChanged(Old, New).
package anywheresoftware.b4a.objects;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

/**
 * innerInitialize adds a TextWatcher only when the _textchanged sub exists; the watcher keeps the
 * text from beforeTextChanged and raises it together with the new text after each change.
 */
public class EditTextWrapper extends TextViewWrapper<EditText> {
    public final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT;
    public final int INPUT_TYPE_NUMBERS = InputType.TYPE_CLASS_NUMBER;
    public final int INPUT_TYPE_DECIMAL_NUMBERS = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    public void Initialize(BA ba, String eventName) {
        init(ba, new EditText(ba.context), eventName);
    }

    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        if (!ba.subExists(eventName + "_textchanged"))
            return;
        getObject().addTextChangedListener(new TextWatcher() {
            private String old;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                ba.raiseEvent(getObject(), eventName + "_textchanged", old, s.toString());
            }
        });
    }

    public void setInputType(int type) {
        getObject().setInputType(type);
    }

    public void setPasswordMode(boolean password) {
        getObject().setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
    }

    public void setSingleLine(boolean singleLine) {
        getObject().setSingleLine(singleLine);
    }

    public void setHint(String hint) {
        getObject().setHint(hint);
    }

    public void setSelectionStart(int position) {
        getObject().setSelection(position);
    }
}
