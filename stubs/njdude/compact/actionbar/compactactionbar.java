// Stand-in for NJDude's Compact ActionBar library: a "Menu" button in the activity's top-right corner opening a panel of items.
package njdude.compact.actionbar;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * Puts a text button labelled Menu at the activity's top-right and a hidden scroll panel under it,
 * and clicking the button toggles the panel and raises both views. Call _setmenu before adding
 * items, since _addmenuitem reads the panel width. Each added row is 50 dip tall and sits under
 * the last; clicking a row closes the panel and raises the lowercased eventName_click event with
 * the title and tag.
 */
public class compactactionbar {
    private BA ba;
    private String eventName;
    private Button button;
    private ScrollView menu;
    private BALayout items;
    private int rows;

    public String _initialize(BA ba, ActivityWrapper activity, Object module, String eventName, CanvasWrapper.BitmapWrapper icon,
                              int color, int pressedColor, boolean b1, boolean b2, boolean b3) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        int size = Common.DipToCurrent(50);
        button = new Button(ba.context);
        button.setText("Menu");
        button.setTextColor(Color.luminance(color) < 0.5f ? Color.WHITE : Color.BLACK);
        android.graphics.drawable.StateListDrawable bg = new android.graphics.drawable.StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        bg.addState(new int[0], new ColorDrawable(color));
        button.setBackground(bg);
        if (icon.IsInitialized())
            button.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(ba.context.getResources(), icon.getObject()), null, null, null);
        button.setOnClickListener(v -> {
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            _bringtofront();
        });
        activity.AddView(button, activity.getWidth() - size * 2, 0, size * 2, size);
        menu = new ScrollView(ba.context);
        items = new BALayout(ba.context);
        menu.addView(items, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        menu.setVisibility(View.GONE);
        activity.AddView(menu, 0, size, 0, 0);
        rows = 0;
        return "";
    }

    public String _setmenu(int width, int height, CanvasWrapper.BitmapWrapper background, int color) {
        BALayout.LayoutParams lp = (BALayout.LayoutParams) menu.getLayoutParams();
        lp.leftMargin = button.getLayoutParams().width + ((BALayout.LayoutParams) button.getLayoutParams()).leftMargin - width;
        lp.width = width;
        lp.height = height;
        menu.setLayoutParams(lp);
        menu.setBackground(background.IsInitialized() ? new BitmapDrawable(ba.context.getResources(), background.getObject()) : new ColorDrawable(color));
        return "";
    }

    public String _addmenuitem(CanvasWrapper.BitmapWrapper icon, String title, int textColor, int tag) {
        int h = Common.DipToCurrent(50), width = menu.getLayoutParams().width;
        BALayout row = new BALayout(ba.context);
        ImageView image = new ImageView(ba.context);
        if (icon.IsInitialized())
            image.setImageBitmap(icon.getObject());
        TextView label = new TextView(ba.context);
        label.setText(title);
        label.setTextColor(textColor);
        label.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(image, 0, 0, h, h);
        row.addView(label, h, 0, width - h, h);
        View.OnClickListener click = v -> {
            _close();
            ba.raiseEvent(v, eventName + "_click", title, tag);
        };
        row.setOnClickListener(click);
        label.setOnClickListener(click);
        items.addView(row, 0, rows * h, width, h);
        rows++;
        items.getLayoutParams().height = rows * h;
        return "";
    }

    public String _close() {
        if (menu != null)
            menu.setVisibility(View.GONE);
        return "";
    }

    public String _bringtofront() {
        button.bringToFront();
        menu.bringToFront();
        return "";
    }
}
