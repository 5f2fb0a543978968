// Stand-in for the B4A runtime: gravity constants.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
    public static final int TOP = android.view.Gravity.TOP;
    public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
}
