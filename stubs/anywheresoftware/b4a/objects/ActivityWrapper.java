// Stand-in for the B4A runtime: Activity, the activity's root panel, and LoadLayout over res/layout XML.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class ActivityWrapper extends PanelWrapper {
    private final BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String eventName) {
    }

    public void Finish() {
        ba.activity.finish();
    }

    /**
     * Inflates res/layout/name.xml, moves its root's children into this activity, binds every view named by
     * its android:tag (or id) to the activity's _name field, wires its events under that name, and runs the
     * layout's designer script LS_name.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        // Looks up an Android XML layout resource, whereas B4A's LoadLayout reads a designer .bal
        // file.
        name = name.toLowerCase(BA.cul);
        Context c = ba.context;
        ViewGroup root = (ViewGroup) LayoutInflater.from(c).inflate(
                c.getResources().getIdentifier(name, "layout", c.getPackageName()), null);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        while (root.getChildCount() > 0) {
            View v = root.getChildAt(0);
            root.removeViewAt(0);
            getObject().addView(v);
            bind(v, views);
        }
        int width = getWidth(), height = getHeight();
        LayoutBuilder.setScreen(width, height);
        Class.forName(ba.activity.getClass().getPackage().getName() + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, width, height, Common.Density);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bind(View v, LinkedHashMap<String, ViewWrapperAndAnchor> views) throws Exception {
        if ((v instanceof ScrollView || v instanceof HorizontalScrollView) && ((ViewGroup) v).getChildCount() == 0)
            ((ViewGroup) v).addView(new BALayout(v.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String name = v.getTag() instanceof String ? (String) v.getTag()
                : v.getId() != View.NO_ID ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (name != null) {
            name = name.toLowerCase(BA.cul);
            ViewWrapper w = new ConcreteViewWrapper();
            try {
                Field f = ba.activity.getClass().getField("_" + name);
                if (f.get(ba.activity) == null)
                    f.set(ba.activity, f.getType().getDeclaredConstructor().newInstance());
                w = (ViewWrapper) f.get(ba.activity);
            } catch (NoSuchFieldException e) {
                // A view the code never names still takes part in the designer script.
            }
            w.setObject(v);
            w.innerInitialize(ba, name);
            views.put(name, new ViewWrapperAndAnchor(w));
        }
        if (v instanceof ViewGroup && !(v instanceof ScrollView || v instanceof HorizontalScrollView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                bind(((ViewGroup) v).getChildAt(i), views);
    }
}
