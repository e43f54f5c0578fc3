/*
 * Static helpers that take a ShareBean and carry out the share picked by its shareWay number.
 * startShare reports the click and then handles some ways at once: a video download behind a
 * storage permission, a delete event, a source event, or opening a share page through
 * ConfigReloader. For the other ways it may fetch share text for a video or a user, depending on
 * shareType, and merges that text into the bean. performShare then puts the current user id into
 * the URL and sends the bean to ShareProxyActivity, the system chooser or the clipboard.
 * shareWallet first gets a URL from ShareConfigManager, cached or fetched, and then calls
 * startShare. The same bean is changed in place at each step, so wallet text set early can be
 * replaced later by server text.
 */
package video.perfection.com.minemodule.share;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.kg.v1.util.ResourceUtils;
import com.kg.v1.util.ToastUtils;
import com.video.chuhai.base.IPlatformFactory;
import com.video.chuhai.base.ThirdPlatformApi;
import com.video.chuhai.entity.ShareContent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.api.ApiService;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.reward.ShareConfigManager;
import video.perfection.com.commonbusiness.reward.ShareConfigManager.ShareConfig;
import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.eventindex.SourceInfo;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.ShareBeanReponseWrapper;
import video.perfection.com.commonbusiness.model.ShareConfigResult;
import video.perfection.com.commonbusiness.model.ShareContentBean;
import video.perfection.com.commonbusiness.model.ShareContentBeanList;
import video.perfection.com.commonbusiness.permission.PermissionCallback;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.UmengShareManager;
import video.perfection.com.minemodule.config.ConfigReloader;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class ShareHelper2 {

    /**
     * Log tag for the debug output in this class. The error consumer in startShare logs under the
     * same literal.
     */
    private static final String TAG = "share";

    /**
     * Type 4 is none of 0, 1 or 3, so startShare skips the API fetch and shares the bean's own
     * title, content and URL.
     */
    public static void shareDefault(Activity activity, ShareBean shareBean) {
        shareBean.shareType = 4;
        startShare(activity, shareBean);
    }

    /**
     * 货币系统分享
     * @param shareBean 分享bean
     */
    public static void shareWallet(final Activity activity, final ShareBean shareBean) {
        // If a cached config holds a non-empty token, that token is used at once as the URL. If
        // not, the URL is fetched and the share starts inside the result callback.
        final ShareConfig shareConfig = ShareConfigManager.getInstance().getShareConfig();
        if (null == shareConfig || shareConfig.isTokenEmpty()) {
            // When the fetch fails, or returns no share URL, the mine_share_failed tip is shown
            // and no share starts.
            ShareConfigManager.getInstance().fetchShareResult(
                    new Consumer<ShareConfigResult>() {
                        @Override
                        public void accept(ShareConfigResult shareConfigResult) throws Exception {
                            handleResult(shareConfigResult);
                        }

                        public void handleResult(ShareConfigResult shareConfigResult) throws Exception {
                            if (null != shareConfigResult
                                    && !TextUtils.isEmpty(shareConfigResult.getShareUrl())) {
                                // The fetched URL also becomes the config's token, so the next
                                // shareWallet call takes the cached branch and makes no fetch.
                                shareBean.shareWebUrl = shareConfigResult.getShareUrl();
                                ShareConfigManager.getInstance().getShareConfig().token =
                                        shareBean.shareWebUrl;
                                if(Logger.isDebug()){
                                    Logger.e(TAG ,"shareWallet - > shareBean.shareWebUrl new : " + shareBean.shareWebUrl);
                                }
                                shareBean.shareThumbUrl = shareConfig != null ? shareConfig.imgUrl : "";
                                // forceCount is set only on this fetched path. Reusing a cached
                                // token leaves it as it was.
                                shareConfig.forceCount = true;
                                // Wallet text is set before startShare. For shareType 0, 1 or 3,
                                // server text fetched later can still replace it.
                                applyWalletContent(shareBean, shareConfig);
                                startShare(activity, shareBean);
                            } else {
                                Tip.makeText(activity,
                                        ResourceUtils.getString(R.string.mine_share_failed)).show();
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) throws Exception {
                            if (Logger.isDebug()) {
                                Logger.e(TAG, "CommonShareUtils - 》 shareWallet - 》throwable = "
                                        + throwable);
                            }
                            Tip.makeText(activity,
                                    ResourceUtils.getString(R.string.mine_share_failed)).show();
                        }
                    }
            );
        } else {
            // Cached path: the stored token becomes the web URL as it is, with no new fetch.
            shareBean.shareWebUrl = shareConfig.token;
            shareBean.shareThumbUrl = shareConfig != null ? shareConfig.imgUrl : "";
            if(Logger.isDebug()){
                Logger.e(TAG ,"shareWallet - > shareBean.shareWebUrl old : " + shareBean.shareWebUrl);
            }
            applyWalletContent(shareBean, shareConfig);
            startShare(activity, shareBean);
        }
    }

    /**
     * Ways 1 and 3 take both the config title and the subtitle. Way 2 takes only the title and
     * keeps its current shareContent. Any other way is left unchanged. For example, way 2 with
     * title "A" and subtitle "B" gives shareTitle "A" and leaves the content as it was.
     */
    private static void applyWalletContent(ShareBean shareBean, ShareConfig shareConfig) {
        switch (shareBean.shareWay) {
            case 1:
            case 3:
                shareBean.shareTitle = shareConfig.title;
                shareBean.shareContent = shareConfig.subtitle;
                break;
            case 2:
                shareBean.shareTitle = shareConfig.title;
                break;
            default:
                break;
        }
    }

    /**
     * A null bean is ignored. Otherwise the click is reported, the way is recorded, and then the
     * way decides between handling it here and going on to the fetch and performShare.
     */
    public static void startShare(final Activity activity, final ShareBean shareBean) {
        if (null == shareBean) {
            return;
        }
        // This report comes before any early return, so every non-null request is counted,
        // including delete (9) and download (11).
        reportShareClick(shareBean);
        int shareWay = shareBean.shareWay;
        if (Logger.isDebug()) {
            Logger.i(TAG, "beginShare shareId : " + shareBean.shareId + " shareWay : " + shareWay);
        }
        // Ways 13, 12 and 23 are not recorded. All other ways are, including 9 and 11.
        if (13 != shareWay && 12 != shareWay
                && 23 != shareWay) {
            ConfigReloader.getInstance().recordShareWay(shareWay);
        }
        // 下载视频，需要存储权限
        if (11 == shareWay) {
            // The download needs the activity for the network check and the permission request.
            // Without an activity it returns quietly, after the click has already been reported.
            if (activity == null) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showToast(activity, R.string.tip_net_work_error_connect);
                return;
            }
            // Downloads send a second share_click_way event, with way fixed to 11, in addition to
            // the one from reportShareClick.
            new StatisticBuilder()
                    .setEventName("share_click_way")
                    .addParam("page", shareBean.page)
                    .addParam("video_id", shareBean.shareId)
                    .addParam("way", 11)
                    .addParam("video_uid", shareBean.videoOwnUserId)
                    .addShareBean(shareBean).sendCache();
            // Request code 2 asks for write storage. The download dialog is shown only when
            // permission is granted. Denial and cancel both show the same failure tip.
            PermissionHelper.requestPermissions(activity,
                    activity.getString(R.string.permission_desc),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode) {
                            DownloadProgressDialog dialog = new DownloadProgressDialog
                                    .Builder(activity)
                                    .withShareBean(shareBean)
                                    .build();
                            dialog.show();
                        }

                        @Override
                        public void onDenied(int requestCode) {
                            Tip.makeText(activity,
                                    activity.getString(R.string.permission_request_failed)).show();
                        }

                        @Override
                        public void onCancelled(int requestCode) {
                            Tip.makeText(activity,
                                    activity.getString(R.string.permission_request_failed)).show();
                        }
                    });
            // The download path always ends here, so it never reaches the share-info fetch.
            return;
        }
        if (9 == shareWay) {
            // Way 9 only posts a DeleteVideoEvent with the id and the source. What happens next is
            // up to the event's subscribers.
            EventBus.getDefault().post(new DeleteVideoEvent(shareBean.shareId , shareBean.from));
            return;
        }
        if (shareWay == 13) {
            // Way 13 reports the share id and then opens the share page with the page value and
            // "1". Way 12 below opens it without a page and without reporting.
            StatisticsManager.reportShareId(shareBean.shareId);
            ConfigReloader.getInstance().openShareWithPage(activity, shareBean.shareId,
                    shareBean.contentId, shareBean.page, "1");
            return;
        }
        if (shareWay == 12) {
            ConfigReloader.getInstance().openShare(activity, shareBean.shareId, shareBean.contentId);
            return;
        }
        if (shareWay == 23) {
            // Way 23 only posts a SourceInfo event with the id and the page.
            EventBus.getDefault().post(new SourceInfo(shareBean.shareId, shareBean.page));
            return;
        }
        // Every way that reaches this point goes through performShare, either after a fetch or
        // straight away.
        ApiService apiService = ApiServiceManager.getInstance().getApiService();
        Consumer<Object> onResponseConsumer = new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object baseData) throws Exception {
                // The emitted object is cast to ShareBeanReponseWrapper, so any other emitted type
                // would throw ClassCastException inside this consumer.
                handleResponse((ShareBeanReponseWrapper)baseData);
            }

            public void handleResponse(@NonNull ShareBeanReponseWrapper baseData) throws Exception {
                performShare(activity, shareBean, baseData);
            }
        };
        Consumer<Throwable> onErrorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(@NonNull Throwable throwable) throws Exception {
                Logger.d("share", "getShareWebUrl error : " + throwable.getMessage());
                if (Logger.isDebug()) {
                    Logger.e("share", "share - 》 onErrorConsumer - 》ShareConfig = " + throwable);
                }
                // On a fetch error only a network tip is shown. performShare is not called, so
                // nothing is shared.
                showToast(activity, R.string.tip_net_work_error_connect);
            }
        };
        // shareType 0 or 3 fetches video share info, and 1 fetches user share info. Any other
        // type, such as 4 from shareDefault, calls performShare with null data and keeps the
        // bean's own fields.
        if (shareBean.shareType == 0
                || shareBean.shareType == 3
                ) {
            apiService.getVideoShareInfo(shareBean.shareId)
                    .compose(RxTransformers.forFlowableResult())
                    .compose(RxTransformers.flowableSchedulers())
                    .subscribe(onResponseConsumer, onErrorConsumer);
        } else if (shareBean.shareType == 1) {
            apiService.getUserShareInfo(shareBean.shareId)
                    .compose(RxTransformers.forFlowableResult())
                    .compose(RxTransformers.flowableSchedulers())
                    .subscribe(onResponseConsumer, onErrorConsumer);
        } else {
            performShare(activity, shareBean, null);
        }
    }

    /**
     * Server text is merged first, then the user placeholder is replaced, so server URLs get the
     * user id too. With a null activity every install check fails and showToast does nothing, so
     * nothing happens.
     */
    private static void performShare(Activity activity,
                               ShareBean shareBean, ShareBeanReponseWrapper data) {
        if (null != data) {
            applyShareContent(shareBean, data);
        }
        replaceUserPlaceholder(shareBean);
        // Ways 1, 15, 2 and 14 need WeChat. Ways 3, 16 and 4 need QQ. Ways 17, 24, 22, 20 and 19
        // need the matching client from ThirdPlatformApi. Way 5 has no check. Way 6 uses the
        // system chooser and way 10 the clipboard. Other ways, such as 18 or 21, do nothing here.
        switch (shareBean.shareWay) {
            case 1:
            case 15:{
                if (activity != null && UmengShareManager.getInstance().isWechatInstalled(activity)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_wechat);
                }
                break;
            }
            case 2:
            case 14:{
                if (activity != null && UmengShareManager.getInstance().isWechatInstalled(activity)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_wechat);
                }
                break;
            }
            case 3:
            case 16:{
                if (activity != null && UmengShareManager.getInstance().isQQInstalled(activity)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_qq);
                }
                break;
            }
            case 4: {
                if (activity != null && UmengShareManager.getInstance().isQQInstalled(activity)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_qq);
                }
                break;
            }
            case 5: {
                // No client check here. launchShareProxy itself returns when the activity is null.
                launchShareProxy(activity, shareBean);
            }
            break;
            case 6: {
                // Only the URL is passed on, so the title and content play no part in a system
                // share.
                systemShare(activity, shareBean.shareWebUrl);
                break;
            }
            case 10:{
                // Way 10 copies only the URL and then shows the copy-success tip.
                ClipboardUtils.copy(activity, shareBean.shareWebUrl);
                showToast(activity, R.string.kg_share_copy_success);
                break;
            }
            case 17: {
                if (activity != null && ThirdPlatformApi.getInstance().isClientShareValid(activity, IPlatformFactory.Platform.FACEBOOK)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_facebook);
                }
                break;
            }
            case 24: {
                if (activity != null && ThirdPlatformApi.getInstance().isClientShareValid(activity, IPlatformFactory.Platform.Whatsapp)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_whatsapp);
                }
                break;
            }
            case 22:{
                if (activity != null && ThirdPlatformApi.getInstance().isClientShareValid(activity,
                        IPlatformFactory.Platform.Viber)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_viber);
                }
                break;
            }
            case 20: {
                if (activity != null && ThirdPlatformApi.getInstance().isClientShareValid(activity, IPlatformFactory.Platform.TALK)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_talk);
                }
                break;
            }
            case 19: {
                if (activity != null && ThirdPlatformApi.getInstance().isClientShareValid(activity, IPlatformFactory.Platform.LINE)) {
                    launchShareProxy(activity, shareBean);
                } else {
                    showToast(activity, R.string.mine_tip_install_line);
                }
                break;
            }
            default:
                break;
        }
        if (Logger.isDebug()) {
            // Logs the final URL, after server content and user id replacement.
            Logger.e(TAG, "share shareUrl: " + shareBean.shareWebUrl);
        }
    }

    /**
     * A non-empty top-level title or desc replaces the bean's text. A matching entry for the way
     * then replaces the URL, title and content together, whatever their values. For example, way
     * 17 with a Facebook entry takes all three from that entry. Way 1 has no entry, so it keeps
     * the top-level text and its original URL.
     */
    private static void applyShareContent(ShareBean shareBean, ShareBeanReponseWrapper shareInfo) {
        if (shareInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            shareBean.shareTitle = shareInfo.getTitle();
        }

        if (!TextUtils.isEmpty(shareInfo.getDesc())) {
            shareBean.shareContent = shareInfo.getDesc();
        }
        if (shareInfo.getShareContentBeanList() != null) {
            ShareContentBeanList shareContentBeanList = shareInfo.getShareContentBeanList();
            ShareContentBean shareContentBean = null;
            switch (shareBean.shareWay) {
                // The system chooser (6) and the clipboard (10) use the same system content entry.
                case 6:
                case 10:
                    shareContentBean = shareContentBeanList.getSysShareContentBean();
                    break;
                case 24:
                    shareContentBean = shareContentBeanList.getWhatsAppShareContentBean();
                    break;
                case 17:
                    shareContentBean = shareContentBeanList.getFacebookShareContentBean();
                    break;
                case 19:
                    shareContentBean = shareContentBeanList.getLineShareContentBean();
                    break;
                case 22:
                    shareContentBean = shareContentBeanList.getViberShareContentBean();
                    break;
                // Ways 18 and 21 get content here, but performShare has no case for them.
                case 18:
                    shareContentBean = shareContentBeanList.getInstagramShareContentBean();
                    break;
                case 20:
                    shareContentBean = shareContentBeanList.getTalkShareContentBean();
                    break;
                case 21:
                    shareContentBean = shareContentBeanList.getTwitterShareContentBean();
                    break;
                default:
                    break;
            }
            if (null != shareContentBean) {
                shareBean.shareWebUrl = shareContentBean.getUrl();
                shareBean.shareTitle = shareContentBean.getTitle();
                shareBean.shareContent = shareContentBean.getDesc();
            }
            if (Logger.isDebug()) {
                Logger.d(TAG, "allocateShareContent title : " + shareBean.shareTitle
                        + " content:" + shareBean.shareContent + " url:" + shareBean.shareWebUrl);
            }
        }
    }

    /**
     * String.replace swaps every "{shareuid}" for the current user id. For example,
     * "...?u={shareuid}" with user id 42 becomes "...?u=42". A null URL, or a URL without the
     * token, is left unchanged.
     */
    private static void replaceUserPlaceholder(ShareBean shareBean) {
        String shareWebUrl = shareBean.shareWebUrl;
        if (null == shareWebUrl) {
            return;
        }
        if (shareWebUrl.contains("{shareuid}")) {
            shareWebUrl = shareWebUrl.replace("{shareuid}", UserManager.getInstance().getUserId());
            shareBean.shareWebUrl = shareWebUrl;
        }
    }

    /**
     * Does nothing when the activity is null, which lets callers pass a null activity without
     * checking it first.
     */
    private static void showToast(Activity activity, int resId) {
        if (null != activity) {
            Tip.makeText(activity, resId).show();
        }
    }

    /**
     * The whole bean goes to ShareProxyActivity under the "share_bean" extra. With no activity,
     * nothing is started.
     */
    private static void launchShareProxy(Activity activity, ShareBean shareBean) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareProxyActivity.class);
            intent.putExtra("share_bean", shareBean);
            activity.startActivity(intent);
        }
    }

    /**
     * The shared text is the mine_share_schema string followed straight by the URL. A null URL or
     * a null activity returns at once. If no app can take the chooser intent, the not-installed
     * toast is shown.
     */
    private static void systemShare(Activity activity, String url) {
        if (url == null || activity == null) {
            return;
        }
        String text = activity.getString(R.string.mine_share_schema);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + url);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_choice)));
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showToast(R.string.mine_app_not_install);
        }
    }

    /**
     * Every report holds page and source. shareType 0 adds video_id and content_id, and 1 adds
     * user_id. Type 3, although it fetches video info, adds neither. The way is converted by
     * ShareProxyActivity.mapShareWay before it is reported.
     */
    private static void reportShareClick(ShareBean shareBean) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("page", String.valueOf(shareBean.page));
        attrs.put("source", String.valueOf(shareBean.from));
        if (shareBean.shareType == 0) {
            attrs.put("video_id", shareBean.shareId);
            attrs.put("content_id", shareBean.contentId);
        } else if (shareBean.shareType == 1) {
            attrs.put("user_id", shareBean.shareId);
        }

        int umengChannel = ShareProxyActivity.mapShareWay(shareBean.shareWay);
        attrs.put("way", String.valueOf(umengChannel));
        StatisticsManager.reportEventMap("share_click_way", attrs);
    }

    /**
     * The cover URL is used first. An empty or null cover falls back to shareThumbUrl. A null bean
     * returns null.
     */
    public static ShareContent toShareContent(ShareBean bean) {
        if (null != bean) {
            String imageUrl;
            String coverUrl = bean.coverUrl;
            if (TextUtils.isEmpty(coverUrl)) {
                imageUrl = bean.shareThumbUrl;
            } else {
                imageUrl = coverUrl;
            }
            return new ShareContent.Builder()
                    .content(bean.shareContent)
                    .title(bean.shareTitle)
                    .imageUrl(imageUrl)
                    .webUrl(bean.shareWebUrl)
                    .platform(platformForWay(bean.shareWay))
                    .build();
        }
        return null;
    }

    /**
     * Ways 17, 19, 20, 22 and 24 map to their platforms. These are the ways performShare checks
     * through ThirdPlatformApi. Any other way, such as WeChat's way 1, returns null.
     */
    private static IPlatformFactory.Platform platformForWay(int way){
        if (way == 17) {
            return IPlatformFactory.Platform.FACEBOOK;
        }
        if (way == 19) {
            return IPlatformFactory.Platform.LINE;
        }

        if (way == 20) {
            return IPlatformFactory.Platform.TALK;
        }

        if (way == 22) {
            return IPlatformFactory.Platform.Viber;
        }

        if (way == 24) {
            return  IPlatformFactory.Platform.Whatsapp;
        }
        return  null;
    }
}
