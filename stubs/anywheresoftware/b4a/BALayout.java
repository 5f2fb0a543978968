// Stand-in for the B4A runtime: the activity's and the panels' view group, placing children by left, top, width and height in px.
package anywheresoftware.b4a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import anywheresoftware.b4a.keywords.Common;

/**
 * LayoutParams turns left and top into margins with top-left gravity, and onMeasure forces an
 * exact size when this layout's own params fix its width or height.
 */
public class BALayout extends FrameLayout {
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int left, int top, int width, int height) {
            super(width, height, Gravity.LEFT | Gravity.TOP);
            leftMargin = left;
            topMargin = top;
        }
    }

    public BALayout(Context context) {
        super(context);
    }

    public BALayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDeviceScale(float scale) {
        Common.Density = scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.width >= 0)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        if (lp != null && lp.height >= 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addView(View child, int left, int top, int width, int height) {
        addView(child, new LayoutParams(left, top, width, height));
    }
}
