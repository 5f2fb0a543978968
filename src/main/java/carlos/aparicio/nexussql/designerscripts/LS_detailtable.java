/*
 * Lays out a screen with a full-width title bar and label and a large square image centred in the
 * area, after auto-scaling the views in the map. The label's left offset is the fixed 50*scale
 * rather than a value read from another view.
 */
package carlos.aparicio.nexussql.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_detailtable{

public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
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
// Landscape: fit the square image to the height; portrait: fit it to the width.
if (BA.ObjectToBoolean(String.valueOf(!(((LayoutBuilder.isPortrait())))))) { 
// In landscape, the side is the height less 30*scale, which keeps a 15*scale margin above and
// below. Height 720 and scale 2 give a side of 660 and a top of 30.
views.get("imageview2").vw.setHeight((int)((height)*1.0-30.0*scale));
views.get("imageview2").vw.setWidth((int)(views.get("imageview2").vw.getHeight()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
 }else {
// In portrait, the width drives the square and the height is copied from it. Width 720 and scale 2
// give a side of 660 and a left of (720-660)/2=30.
views.get("imageview2").vw.setWidth((int)((width)*1.0-30.0*scale));
views.get("imageview2").vw.setHeight((int)(views.get("imageview2").vw.getWidth()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
};
return;
}

}
