// Stand-in for the B4A runtime: the designer-script helpers that LoadLayout's LS_ classes call.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    private static double scaleRate;
    private static int width, height;

    public static void setScreen(int w, int h) {
        width = w;
        height = h;
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Grows the designer's bounds with the screen's diagonal against a 320x480 dip screen, by the scale rate. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double diagonal = Math.hypot(width, height) / Common.Density / Math.hypot(320, 480);
        double f = 1 + scaleRate * (diagonal - 1);
        for (ViewWrapperAndAnchor v : views.values())
            v.vw.scale(f);
    }

    public static boolean isPortrait() {
        return height >= width;
    }
}
