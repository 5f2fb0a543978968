// Stand-in for the B4A AdMob library: a blank view of the banner's size; no ad service is contacted.
package anywheresoftware.b4a.admobwrapper;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<View> {
    public final String SIZE_SMART_BANNER = "SMART_BANNER";

    public void Initialize2(BA ba, String eventName, String adUnitId, String size) {
        init(ba, new View(ba.context), eventName);
    }

    /**
     * Does nothing here; the library's LoadAd requests an ad.
     */
    public void LoadAd() {
    }

    public void Pause() {
    }

    public void Resume() {
    }
}
