/*
 * Applies auto-scaling at rate 0.3 to the views in the map and sets no explicit bounds, so each
 * view keeps its scaled design position.
 */
package carlos.aparicio.nexussql.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_script{

public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
return;
}

}
