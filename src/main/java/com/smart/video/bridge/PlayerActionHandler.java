/*
 * Implements the player module's ModuleCallback by routing its callbacks to app screens and
 * helpers. invoke dispatches on an integer command. Command 1 returns the current user info.
 * Command 2 sends a reduce-recommendation request for a video and posts a VideoDeleteEvent so the
 * list can drop that item. Any other command yields null. The other overrides each start one
 * screen (home, follow, search, a publisher home page or the publish flow) or hand scheme checks
 * and jumps to SchemeJumpHelper.
 */
package com.smart.video.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvevio.core.publish.PublishRouter;
import com.kg.v1.monitor.PlaybackHelper;
import com.smart.video.MainActivity;
import com.smart.video.follow.FollowActivity;
import com.smart.video.scheme.SchemeJumpHelper;
import com.smart.video.search.SearchActivityV2;
import com.smart.video.ui.PGCHomeActivityV1;

import org.greenrobot.eventbus.EventBus;

import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ActivityStack;
import video.perfection.com.playermodule.e.ModuleCallback;
import video.perfection.com.playermodule.detail.VideoDetailModel;

/**
 * 播放器中操作页面
 */
public class PlayerActionHandler implements ModuleCallback {

    @Override
    public Object invoke(int command, Object... args) {
        // Command 2 has no return of its own: after its work it falls through into default, so
        // command 2 and unknown commands both return null.
        switch (command) {
            case 1:
                return UserManager.getInstance().getUserInfo();
            case 2:
                // When PlaybackHelper.canPlayWithoutNetwork() is false, nothing is sent or posted
                // and the call just returns null.
                if (PlaybackHelper.canPlayWithoutNetwork()) {
                    // Expected args are [0] Activity, [1] video id, [2] scm string, [3] Integer
                    // adapter position and [4] user id. Slot 0 is cast without a type check and
                    // slot 3 must be an Integer. A wrong type in slots 1, 2 or 4, or a null slot
                    // 3, skips the whole action silently.
                    if (args[1] instanceof String && args[2] instanceof String
                            && args[3] != null && args[4] instanceof String) {
                        final Activity activity = (Activity) args[0];
                        final String vid = (String) args[1];
                        String scm = (String) args[2];
                        String uid = (String) args[4];
                        VideoDetailModel model = new VideoDetailModel();
                        // The listener shows a tip when the request answers, using strings from
                        // the captured activity; only isSuccess decides which text is shown.
                        model.setListener(new VideoDetailModel.VideoDetailListenerAdapter() {
                            @Override
                            public void onReduceVideoComment(String vid, boolean isSuccess) {
                                Resources resources = activity.getResources();
                                String reduceLessRecommendStr;
                                if (isSuccess) {
                                    reduceLessRecommendStr = resources.getString(R.string.pv_dislike_recommend_less_ok);
                                } else {
                                    reduceLessRecommendStr = resources.getString(R.string.pv_dislike_recommend_less_fail);
                                }
                                Tip.makeText(activity, reduceLessRecommendStr).show();
                            }
                        });
                        model.reduceComment(vid, uid);

                        // The delete event is posted right after the request is sent, without
                        // waiting for its answer, so the item leaves the list whether or not the
                        // request succeeds.
                        int adapterPos = (Integer) args[3];
                        EventBus.getDefault().post(new VideoDeleteEvent(vid, scm, adapterPos));
                    }
                }
            default:
                return null;
        }
    }

    /**
     * 启动播主界面
     */
    @Override
    public void startPlayer(@NonNull Activity activity, @NonNull String publishId, String scm, String scp) {
        if (activity != null && !TextUtils.isEmpty(publishId)) {
            // The publisher home page opens only when ActivityStack.finishActivityByTag returns
            // true for this publishId; otherwise nothing opens.
            if (ActivityStack.finishActivityByTag(publishId)) {
                PGCHomeActivityV1.launch(activity, publishId, scm, scp, 2);
            }

        }
    }

    /**
     * 进入首页面
     */
    @Override
    public void addActivity(@NonNull Activity activity) {
        // Opens MainActivity with no transition animation; the given activity serves only as the
        // launching context.
        Intent intent_login = new Intent(activity, MainActivity.class);
        intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent_login);
    }

    /**
     * 进入关注页面
     */
    @Override
    public void removeActivity(@NonNull Activity activity) {
        FollowActivity.launch(activity);
    }

    /**
     * 判断scheme是否在配置的列表中
     */
    @Override
    public boolean finishActivityByTag(String url) {
        // True only when the string equals one of the schemes configured in RegionConfig (see
        // SchemeJumpHelper.isHttpUrl).
        return SchemeJumpHelper.isHttpUrl(url);
    }

    /**
     * 处理scheme跳转
     */
    @Override
    public void startPlayerWithCode(Activity activity, String url, int syscode) {
        // The SchemeParams returned by handleSchemeUri is dropped, so the caller cannot tell
        // whether the URL was handled.
        SchemeJumpHelper.handleSchemeUri(activity, url, syscode);
    }


    @Override
    public void finishActivityByType(Activity activity, int type) {
        // Starts the publish flow through the PublishRouter singleton, passing type on unchanged.
        PublishRouter.getInstance().startPublish(activity, type);
    }


    /**
     * 跳转到搜索页面
     */
    @Override
    public void openActivityByTag(@NonNull Activity activity, String hotWord) {
        Intent intent = new Intent(activity, SearchActivityV2.class);
        // The hot word travels under the "hot_word" extra key, which the search screen must read
        // by the same key.
        intent.putExtra("hot_word", hotWord);
        activity.startActivity(intent);
    }
}
