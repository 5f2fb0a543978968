/*
 * Lays out a screen with a title bar (icon and label), a square image centred for the current
 * orientation, and a search row of a text box and a square button. A panel below the search row
 * fills the rest of the height. Auto-scaling runs first, and the explicit bounds override it for
 * each view named. Positions that depend on other views read values set earlier in the method, so
 * reordering the statements changes the layout.
 */
package carlos.aparicio.nexussql.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_tables{

public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("paneltitulo").vw.setLeft((int)(0));
views.get("paneltitulo").vw.setTop((int)(0));
views.get("paneltitulo").vw.setWidth((int)((width)*1.0));
views.get("paneltitulo").vw.setHeight((int)((50.0)*scale));
views.get("imageview1").vw.setLeft((int)(0));
views.get("imageview1").vw.setTop((int)(0));
views.get("imageview1").vw.setWidth((int)(50.0*scale));
views.get("imageview1").vw.setHeight((int)(50.0*scale));
// The left comes from the icon's right edge, 50*scale, so the icon's bounds must already be set.
views.get("lbltitulo").vw.setLeft((int)(views.get("imageview1").vw.getLeft()+views.get("imageview1").vw.getWidth()));
views.get("lbltitulo").vw.setTop((int)(0));
views.get("lbltitulo").vw.setHeight((int)(50.0*scale));
views.get("lbltitulo").vw.setWidth((int)((width)*1.0));
// Landscape: fit the square image to the height; portrait: fit it to the width.
if (BA.ObjectToBoolean(String.valueOf(!(((LayoutBuilder.isPortrait())))))) { 
// In landscape, the side is the height less 30*scale. Width 1280, height 720 and scale 2 give a
// side of 660, a left of 310 and a top of 30.
views.get("imageview2").vw.setHeight((int)((height)*1.0-30.0*scale));
views.get("imageview2").vw.setWidth((int)(views.get("imageview2").vw.getHeight()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
 }else {
views.get("imageview2").vw.setWidth((int)((width)*1.0-30.0*scale));
views.get("imageview2").vw.setHeight((int)(views.get("imageview2").vw.getWidth()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
};
views.get("paneltitulo").vw.setLeft((int)(0));
views.get("txtbuscar").vw.setLeft((int)(0));
views.get("txtbuscar").vw.setTop((int)(50.0*scale));
// The box takes the width minus the button's 40*scale, and the button's left reads the box's right
// edge. With width 1080 and scale 3, the box is 960 wide and the button spans 960 to 1080.
views.get("txtbuscar").vw.setWidth((int)((width)*1.0-40.0*scale));
views.get("txtbuscar").vw.setHeight((int)(40.0*scale));
views.get("lupa").vw.setLeft((int)(views.get("txtbuscar").vw.getLeft()+views.get("txtbuscar").vw.getWidth()));
views.get("lupa").vw.setTop((int)(50.0*scale));
views.get("lupa").vw.setWidth((int)(40.0*scale));
views.get("lupa").vw.setHeight((int)(40.0*scale));
// The top of 90*scale is the 50*scale title bar plus the 40*scale search row. The height subtracts
// the same amount, so the panel ends at the bottom edge of the area.
views.get("paneltables").vw.setTop((int)(90.0*scale));
views.get("paneltables").vw.setLeft((int)(0));
views.get("paneltables").vw.setWidth((int)(((width)*1.0)));
views.get("paneltables").vw.setHeight((int)(((height)*1.0)-90.0*scale));
return;
}

}
