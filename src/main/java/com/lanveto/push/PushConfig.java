/*
 * Keeps the table from push type to presenter class name, plus the presenters already loaded.
 * init(context, type) checks PushClient.enablePush, then, under a class-wide lock, loads the named
 * class once. It stores the presenter in mPushImpls before calling its init and swallows any
 * failure. init(context) walks mInitOrder and does this for each type except U and AL.
 */
package com.lanveto.push;

import video.yixia.tv.playcorelib.util.Logger;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class PushConfig {
    @NonNull
    public SparseArray<IMsgPresenter> mPushImpls = new SparseArray<IMsgPresenter>();
    public Map<Integer, String> mConfig = new HashMap<>();
    /**
     * The order in which init(context) loads types.
     */
    public Integer[] mInitOrder = {
            1,
            3,
            4,
            6,
            5,
            7,
            8,
            100,
            11,
            12//google推送(谷歌推送)
    };

    public void init(Context context, int type) {
        if (!PushClient.shared().enablePush(type)) {
            if (Logger.isDebug()) {
                Logger.e("Push", "disenablePush:" + type);
            }
            return;
        }
        synchronized (PushConfig.class) {
            // The check and the load share one lock, so each type is instantiated at most once.
            if (mPushImpls.get(type) == null) {
                try {
                    String className = mConfig.get(type);
                    if (className == null) {
                        return;
                    }
                    Object obj = null;
                    ClassLoader cl = Thread.currentThread().getContextClassLoader();
                    // The thread's context class loader is preferred; Class.forName is used only
                    // when none is set.
                    obj = cl != null ? cl.loadClass(className).newInstance() : Class.forName(className).newInstance();
                    if (obj != null && obj instanceof IMsgPresenter) {
                        IMsgPresenter presenter = ((IMsgPresenter) obj);
                        // The presenter is stored before its init runs, so one whose init throws
                        // stays registered and is not loaded again.
                        mPushImpls.put(type, presenter);
                        presenter.init(context);
                    }
                } catch (Throwable th) {
                }
            }
        }
    }

    public void init(Context context) {
        int len = mInitOrder.length;
        for (int i = 0; i < len; i++) {
            int key = mInitOrder[i];
            if (Logger.isDebug()) {
                Logger.e("Push", "start init:" + key);
            }
            // Skipped because PushClient.init starts these two types directly.
            if (key == IMessage.PUSH_TYPE_U_MESSAGE
                    || key == IMessage.PUSH_TYPE_AL_MESSAGE) {
                continue;
            }
            init(context, key);
        }
    }
}
