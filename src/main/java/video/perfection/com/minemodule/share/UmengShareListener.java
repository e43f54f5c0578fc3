/*
 * Declares start, error, result and cancel callbacks, each given the Umeng SHARE_MEDIA platform
 * involved.
 */
package video.perfection.com.minemodule.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UmengShareListener {
    void onStart(SHARE_MEDIA platform);
    void onError(SHARE_MEDIA platform, Throwable t);
    void onResult(SHARE_MEDIA platform);
    void onCancel(SHARE_MEDIA platform);
}
