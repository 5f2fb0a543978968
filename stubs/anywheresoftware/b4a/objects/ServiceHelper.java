// Stand-in for the B4A runtime: the starter-service hook (no starter service here).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        public static boolean startFromActivity(BA ba, Runnable waitForLayout, boolean dontStart) {
            return true;
        }
    }
}
