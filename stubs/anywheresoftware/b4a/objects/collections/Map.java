// Stand-in for the B4A runtime: Map, over a LinkedHashMap (keys keep their insertion order).
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * GetKeyAt copies all keys on each call, so an indexed read takes linear time.
 */
public class Map extends AbsObjectWrapper<LinkedHashMap<Object, Object>> {
    public void Initialize() {
        setObject(new LinkedHashMap<>());
    }

    public void Put(Object key, Object value) {
        getObject().put(key, value);
    }

    public Object GetKeyAt(int index) {
        return new ArrayList<>(getObject().keySet()).get(index);
    }

    public Object GetValueAt(int index) {
        return getObject().get(GetKeyAt(index));
    }

    public int getSize() {
        return getObject().size();
    }
}
