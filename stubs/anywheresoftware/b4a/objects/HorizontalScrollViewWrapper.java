// Stand-in for the B4A runtime: HorizontalScrollView, whose inner panel's width sets the scroll extent.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

/**
 * The inner BALayout gets the given width and fills the height, and getPanel wraps that child.
 */
public class HorizontalScrollViewWrapper extends ViewWrapper<HorizontalScrollView> {
    public void Initialize(BA ba, int width, String eventName) {
        HorizontalScrollView hsv = new HorizontalScrollView(ba.context);
        hsv.addView(new BALayout(ba.context), new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        init(ba, hsv, eventName);
    }

    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((ViewGroup) getObject().getChildAt(0));
        return p;
    }
}
