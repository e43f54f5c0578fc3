/*
 * Contract that the player module calls through ModuleProxy to start players and manage pages. The
 * int constants are codes passed to the Delegate invoke method, which ModuleProxy uses for user
 * info and fullscreen playback.
 */
package video.perfection.com.playermodule.e;

import android.app.Activity;
import android.support.annotation.NonNull;

import video.perfection.com.commonbusiness.delegate.Delegate;

public interface ModuleCallback extends Delegate {
    int TYPE_PLAYER = 1;
    //打开全屏播放器时需要传递的参数，数据下标固定
    int TYPE_FULLSCREEN = 2;

    void startPlayer(@NonNull Activity context, @NonNull String url, String title, String pageRef);

    void startPlayerWithCode(Activity context, String url, int code);

    void addActivity(@NonNull Activity activity);

    void removeActivity(@NonNull Activity activity);

    boolean finishActivityByTag(String tag);

    void openActivityByTag(@NonNull Activity activity, String tag);

    /**
     * 根据页面类型关闭页面
     * @param activity : 当前页面activity
     * @param typeCode : 页面类型代码
     */
    void finishActivityByType(Activity activity, int typeCode);
}
