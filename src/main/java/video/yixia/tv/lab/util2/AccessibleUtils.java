package video.yixia.tv.lab.util2;

import java.lang.reflect.AccessibleObject;

public class AccessibleUtils {

    /** makes a field, method or constructor usable from outside its class */
    public static void ensureAccessible(AccessibleObject object) {
        if (object != null && !object.isAccessible()) {
            object.setAccessible(true);
        }
    }
}
