/*
 * Lays out two layers that share one area. The first is a title bar (icon and label), a centred
 * square image and a scroll view below the title. The second is a full-size panel with its own
 * title bar, icon, label and scroll view. Auto-scaling runs first, and the explicit bounds
 * override it for each view named. Several bounds are read back from views set earlier, so
 * statement order matters.
 */
package carlos.aparicio.nexussql.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_main{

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
// Reads the icon's right edge, 50*scale, which is why the icon must be placed first.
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
views.get("imageview2").vw.setWidth((int)((width)*1.0-30.0*scale));
views.get("imageview2").vw.setHeight((int)(views.get("imageview2").vw.getWidth()));
views.get("imageview2").vw.setLeft((int)(((width)*1.0-views.get("imageview2").vw.getWidth())/2));
views.get("imageview2").vw.setTop((int)(((height)*1.0-views.get("imageview2").vw.getHeight())/2));
};
// The scroll view starts 5*scale below the icon, and its height subtracts the same amounts, so its
// bottom meets the bottom edge. Height 1280 and scale 2 give a top of 110 and a height of 1170.
views.get("sv").vw.setTop((int)(views.get("imageview1").vw.getTop()+views.get("imageview1").vw.getHeight()+5.0*scale));
views.get("sv").vw.setLeft((int)(0));
views.get("sv").vw.setWidth((int)((width)*1.0));
views.get("sv").vw.setHeight((int)((height)*1.0-views.get("imageview1").vw.getHeight()-5.0*scale));
// The panel takes the full width and height from 0,0, the same bounds as the area the other views
// share.
views.get("panelserver").vw.setTop((int)(0));
views.get("panelserver").vw.setLeft((int)(0));
views.get("panelserver").vw.setHeight((int)((height)*1.0));
views.get("panelserver").vw.setWidth((int)((width)*1.0));
views.get("paneltitulo2").vw.setLeft((int)(0));
views.get("paneltitulo2").vw.setTop((int)(0));
views.get("paneltitulo2").vw.setWidth((int)((width)*1.0));
views.get("paneltitulo2").vw.setHeight((int)(50.0*scale));
views.get("imageview3").vw.setLeft((int)(0));
views.get("imageview3").vw.setTop((int)(0));
views.get("imageview3").vw.setWidth((int)(50.0*scale));
views.get("imageview3").vw.setHeight((int)(50.0*scale));
// The left offset is read from imageview1, whose left of 0 and width of 50*scale match those given
// to imageview3. The label therefore also lines up after the second icon.
views.get("lbltitulopanel").vw.setLeft((int)(views.get("imageview1").vw.getLeft()+views.get("imageview1").vw.getWidth()));
views.get("lbltitulopanel").vw.setTop((int)(0));
views.get("lbltitulopanel").vw.setHeight((int)(50.0*scale));
views.get("lbltitulopanel").vw.setWidth((int)((width)*1.0));
// Unlike sv, this scroll view has no 5*scale gap. It starts at the second icon's bottom, 50*scale,
// and its height fills the rest of the area.
views.get("sv1").vw.setTop((int)(views.get("imageview3").vw.getTop()+views.get("imageview3").vw.getHeight()));
views.get("sv1").vw.setLeft((int)(0));
views.get("sv1").vw.setWidth((int)((width)*1.0));
views.get("sv1").vw.setHeight((int)((height)*1.0-views.get("imageview3").vw.getHeight()));
return;
}

}
