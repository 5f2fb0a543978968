// Stand-in for the B4A runtime: the base of the view wrappers (events, bounds in px, look).
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

/**
 * init lowercases the event name with BA.cul, then wires click and long-click listeners only for
 * subs that exist. Bounds are kept in the layout params; when a view has none, BALayout params at
 * 0,0 with wrap-content are created. Left and top are margins, and a width or height below zero
 * (wrap or match) reads back the measured size. Every setter reapplies the params, and scale
 * truncates, changing only sizes that are not negative.
 */
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    protected void init(BA ba, T view, String eventName) {
        setObject(view);
        innerInitialize(ba, eventName.toLowerCase(BA.cul));
    }

    /** Wires the view's events to the subs named after eventName, when they exist. */
    public void innerInitialize(BA ba, String eventName) {
        View v = getObject();
        if (ba.subExists(eventName + "_click"))
            v.setOnClickListener(x -> ba.raiseEvent(x, eventName + "_click"));
        if (ba.subExists(eventName + "_longclick"))
            v.setOnLongClickListener(x -> {
                ba.raiseEvent(x, eventName + "_longclick");
                return true;
            });
    }

    private ViewGroup.LayoutParams params() {
        View v = getObject();
        if (v.getLayoutParams() == null)
            v.setLayoutParams(new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v.getLayoutParams();
    }

    private ViewGroup.MarginLayoutParams margins() {
        return params() instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params() : null;
    }

    private void apply() {
        getObject().setLayoutParams(params());
    }

    public int getLeft() {
        return margins() != null ? margins().leftMargin : getObject().getLeft();
    }

    public int getTop() {
        return margins() != null ? margins().topMargin : getObject().getTop();
    }

    public int getWidth() {
        return params().width >= 0 ? params().width : getObject().getWidth();
    }

    public int getHeight() {
        return params().height >= 0 ? params().height : getObject().getHeight();
    }

    public void setLeft(int left) {
        if (margins() != null)
            margins().leftMargin = left;
        apply();
    }

    public void setTop(int top) {
        if (margins() != null)
            margins().topMargin = top;
        apply();
    }

    public void setWidth(int width) {
        params().width = width;
        apply();
    }

    public void setHeight(int height) {
        params().height = height;
        apply();
    }

    /** Multiplies the bounds set in px by f (the designer's scaleAll). */
    public void scale(double f) {
        ViewGroup.LayoutParams lp = params();
        if (margins() != null) {
            margins().leftMargin = (int) (margins().leftMargin * f);
            margins().topMargin = (int) (margins().topMargin * f);
        }
        if (lp.width >= 0)
            lp.width = (int) (lp.width * f);
        if (lp.height >= 0)
            lp.height = (int) (lp.height * f);
        apply();
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public void SetBackgroundImage(Bitmap bitmap) {
        getObject().setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
    }

    public void SendToBack() {
        View v = getObject();
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
            parent.addView(v, 0);
        }
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void RequestFocus() {
        getObject().requestFocus();
    }
}
