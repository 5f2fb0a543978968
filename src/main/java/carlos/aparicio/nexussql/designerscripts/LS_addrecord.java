/*
 * Positions the views of a screen that has a full-width title bar holding a small square icon and
 * a label, plus a large square image centred in the area. Auto-scaling of the views in the map
 * runs first, and the explicit bounds set afterwards replace the scaled values for each view named
 * here. Every size is a multiple of scale or derived from width and height, and is cast to int, so
 * fractions are truncated.
 */
package carlos.aparicio.nexussql.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_addrecord{

public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
// Runs before the explicit bounds below, so the bounds set afterwards are the final values for the
// views they touch.
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("paneltitulo").vw.setLeft((int)(0));
views.get("paneltitulo").vw.setTop((int)(0));
views.get("paneltitulo").vw.setWidth((int)((width)*1.0));
views.get("paneltitulo").vw.setHeight((int)((50.0)*scale));
views.get("lbltitulo").vw.setLeft((int)(50.0*scale));
views.get("lbltitulo").vw.setTop((int)(0));
views.get("lbltitulo").vw.setHeight((int)(50.0*scale));
views.get("lbltitulo").vw.setWidth((int)((width)*1.0));
views.get("imageview1").vw.setLeft((int)(0));
views.get("imageview1").vw.setTop((int)(0));
views.get("imageview1").vw.setWidth((int)(50.0*scale));
views.get("imageview1").vw.setHeight((int)(50.0*scale));
// Landscape: fit the square image to the height; portrait: fit it to the width.
if (BA.ObjectToBoolean(String.valueOf(!(((LayoutBuilder.isPortrait())))))) { 
views.get("imageview2").vw.setHeight((int)((height)*1.0-30.0*scale));
views.get("imageview2").vw.setWidth((int)(views.get("imageview2").vw.getHeight()));
// With width 1280, height 720 and scale 2, the side is 720-60=660, the left is (1280-660)/2=310
// and the top is (720-660)/2=30.
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
 }else {
views.get("imageview2").vw.setWidth((int)((width)*1.0-30.0*scale));
// The height is read back from the width set just before, so these two lines must stay in this
// order. With width 720 and scale 2, the side is 660 and the left is 30.
views.get("imageview2").vw.setHeight((int)(views.get("imageview2").vw.getWidth()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
 };
return;
}

}
