/*
 * Singleton that forwards each PlayerCallback call to a delegate set through setDelegate. While no
 * delegate is set, every call does nothing.
 */
package video.perfection.com.playermodule.utils;

import android.app.Activity;
import android.content.Context;

import video.perfection.com.playermodule.model.VideoDetail;

public class PlayerCallbackManager implements PlayerCallback {
    private static PlayerCallbackManager instance;

    public static final int ACTION_CODE = 21;

    /**
     * Holds only one delegate; setDelegate replaces any previous one, and passing null turns the
     * calls back into no-ops.
     */
    private PlayerCallback delegate;

    public static PlayerCallbackManager getInstance() {
        if (instance == null) {
            synchronized (PlayerCallbackManager.class) {
                if (instance == null) {
                    instance = new PlayerCallbackManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void attach(Activity activity) {
        if (delegate != null) {
            delegate.attach(activity);
        }
    }

    @Override
    public void startUpload() {
        if (delegate != null) {
            delegate.startUpload();
        }

    }

    @Override
    public void show(Context context, VideoDetail videoDetail) {
        if (delegate != null) {
            delegate.show(context, videoDetail);
        }

    }

    /**
     * A private constructor, so getInstance is the only way to obtain the manager.
     */
    private PlayerCallbackManager() {
    }

    public void setDelegate(PlayerCallback delegate) {
        this.delegate = delegate;
    }

}
