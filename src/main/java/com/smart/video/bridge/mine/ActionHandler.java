/*
 * Carries out numbered requests that another module sends through handle(type, params): going back
 * to the home screen, marking a share, asking the server to show less of a video, opening the
 * video report page and opening a web page. Each case reads its arguments from params by position
 * and does nothing when its checks fail. handle returns null for every type, and page visibility
 * changes are ignored.
 */
package com.smart.video.bridge.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.InteractionStatistics;
import com.kg.v1.util.AppContext;
import com.smart.video.MainActivity;
import com.smart.video.webview.PvWebViewActivity;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.minemodule.config.ActionCallback;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.detail.VideoDetailModel;

public class ActionHandler implements ActionCallback {


    @Override
    public Object handle(int callbackType, Object... params) {
        switch (callbackType) {
            case 1: // back to the home page
                // Type 1 needs the Activity in params[0]; if it is missing or of another type,
                // nothing happens.
                if (params != null && params.length > 0 && params[0] instanceof Activity) {
                    Activity activity = (Activity) params[0];
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("jump2Home", true);
                    // CLEAR_TOP closes the activities above an existing MainActivity in the task
                    // instead of stacking a new one on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                InteractionStatistics.getInstance().markShared();
                break;
            case 3: // recommend less of a video
                // Expected layout: params[0] the Activity, [1] an extra string, [2] a recommend
                // id, [3] a non-null value later cast to Integer, [4] the video id. The request is
                // sent only when PlaybackHelper.canPlayWithoutNetwork() returns true.
                if (PlaybackHelper.canPlayWithoutNetwork() && params[1] instanceof String
                        && params[2] instanceof String && params[3] != null && params[4] instanceof String) {
                    final Activity activity = (Activity) params[0];
                    final String extraStr = (String) params[1];
                    String recommendId = (String) params[2];
                    String videoId = (String) params[4];
                    VideoDetailModel model = new VideoDetailModel();
                    // Once reduceComment reports back, the listener shows a success or failure tip
                    // on the captured activity.
                    model.setListener(new VideoDetailModel.VideoDetailListenerAdapter() {
                        @Override
                        public void onReduceVideoComment(String videoId, boolean succ) {
                            String msg = AppContext.getContext().getResources().getString(
                                    succ ? R.string.pv_dislike_recommend_less_ok : R.string.pv_dislike_recommend_less_fail);
                            Tip.makeText(activity, msg).show();
                        }
                    });
                    model.reduceComment(extraStr, videoId);
                    // The delete event is posted as soon as the request is started, without
                    // waiting for the listener, so subscribers drop the item whatever the server
                    // answers.
                    EventBus.getDefault().post(new VideoDeleteEvent(extraStr, recommendId, (Integer) params[3]));
                }
                break;
            case 4: // report a video
                if (params[0] instanceof Activity && params[1] instanceof String){
                    Activity activity = (Activity) params[0];
                    String extraId = (String) params[1];
                    String pid = (String) params[2];
                    // The bundle carries report page type 1, the report id from params[1], the
                    // content id from params[2] and the resource id of the video report item list,
                    // and it is routed to page 6.
                    Bundle bundle = new Bundle();
                    bundle.putInt("report_page_type", 1);
                    bundle.putString("report_id", extraId);
                    bundle.putString("content_id", pid);
                    bundle.putInt("repoet_item_array_id", R.array.pv_report_video_items);
                    CommonRouter.getInstance().openPage(activity, 6, bundle);
                }
                break;
            case 5: // open a web page
                if (params[0] instanceof Activity && params[1] instanceof  String){
                    PvWebViewActivity.start((Activity) params[0], (String) params[1]);
                }
                break;
        }
        return null;
    }

    @Override
    public void onPageVisibilityChanged(Activity activity, boolean visibility) {
    }

}
