/*
 * Lays out a screen with a title bar (icon and label), a centred square image, a search row of a
 * text box and a square button under the title bar, and a panel that fills the remaining height.
 * Auto-scaling runs first, and the explicit bounds then override it for each view named. Several
 * positions are read back from views set earlier in the method, so the order of the statements is
 * part of the layout.
 */
package carlos.aparicio.nexussql.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_bases{

public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("paneltitulo").vw.setLeft((int)(0));
views.get("paneltitulo").vw.setTop((int)(0));
views.get("paneltitulo").vw.setWidth((int)((width)*1.0));
views.get("paneltitulo").vw.setHeight((int)(50.0*scale));
views.get("imageview1").vw.setLeft((int)(0));
views.get("imageview1").vw.setTop((int)(0));
views.get("imageview1").vw.setWidth((int)(50.0*scale));
views.get("imageview1").vw.setHeight((int)(50.0*scale));
// The label starts at the icon's right edge, 0+50*scale, which is why the icon is placed before
// it.
views.get("lbltitulo").vw.setLeft((int)(views.get("imageview1").vw.getLeft()+views.get("imageview1").vw.getWidth()));
views.get("lbltitulo").vw.setTop((int)(0));
views.get("lbltitulo").vw.setHeight((int)(50.0*scale));
views.get("lbltitulo").vw.setWidth((int)((width)*1.0));
// Landscape: fit the square image to the height; portrait: fit it to the width.
if (BA.ObjectToBoolean(String.valueOf(!(((LayoutBuilder.isPortrait())))))) { 
views.get("imageview2").vw.setHeight((int)((height)*1.0-30.0*scale));
views.get("imageview2").vw.setWidth((int)(views.get("imageview2").vw.getHeight()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
 }else {
// In portrait, the side is the width less 30*scale, which leaves a 15*scale margin on each side.
// Width 720 and scale 2 give a side of 660 and a left of 30.
views.get("imageview2").vw.setWidth((int)((width)*1.0-30.0*scale));
views.get("imageview2").vw.setHeight((int)(views.get("imageview2").vw.getWidth()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
};
views.get("paneltitulo").vw.setLeft((int)(0));
views.get("txtbuscar").vw.setLeft((int)(0));
views.get("txtbuscar").vw.setTop((int)(50.0*scale));
// The text box leaves 40*scale at the right for the button, whose left is read from the box's
// right edge. With width 720 and scale 2, the box is 640 wide and the button spans 640 to 720.
views.get("txtbuscar").vw.setWidth((int)((width)*1.0-40.0*scale));
views.get("txtbuscar").vw.setHeight((int)(40.0*scale));
views.get("lupa").vw.setLeft((int)(views.get("txtbuscar").vw.getLeft()+views.get("txtbuscar").vw.getWidth()));
views.get("lupa").vw.setTop((int)(50.0*scale));
views.get("lupa").vw.setWidth((int)(40.0*scale));
views.get("lupa").vw.setHeight((int)(40.0*scale));
// The panel starts at 90*scale, directly below the 50*scale title bar and the 40*scale search row.
// Its height subtracts the same amount, so its bottom meets the bottom edge of the area.
views.get("panelbases").vw.setTop((int)(90.0*scale));
views.get("panelbases").vw.setLeft((int)(0));
views.get("panelbases").vw.setWidth((int)(((width)*1.0)));
views.get("panelbases").vw.setHeight((int)(((height)*1.0)-90.0*scale));
return;
}

}
