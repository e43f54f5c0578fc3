package video.yixia.tv.lab.loader;

import android.content.Context;

/**
 * Loads a bundled native library by name ("foo" for libfoo.so).
 */
public class NativeLibLoader {

    /** @throws UnsatisfiedLinkError when the library is not bundled */
    public static void load(Context context, String name) {
        System.loadLibrary(name);
    }
}
