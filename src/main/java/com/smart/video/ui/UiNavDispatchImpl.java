/*
 * Routes navigation requests to screens: scheme URLs, web pages, registered page keys, media
 * items, image cropping and detail pages. setDelegate fills two maps from page key to class name,
 * and openPage reads them, so setDelegate has to run before a built-in key can be opened. A key
 * found in fragmentPages opens inside a shared titled host activity. A key found only in
 * activityPages starts that activity by name. openScheme first tries the scheme helper and falls
 * back to openUrl's web view, while openVideo picks a player or a detail screen from the item's
 * media type.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppConfig;
import com.smart.video.scheme.SchemeJumpHelper;
import com.smart.video.webview.PvWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.ui.PageRouter;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.crop.CropImageActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureHomeActivity;
import video.perfection.com.playermodule.friends.BbFriendDetailsActivity;
import video.perfection.com.playermodule.news.BbNewsDetailsActivity;
import video.perfection.com.playermodule.photo.PhotoDetailActivity;
import video.perfection.com.playermodule.player.PlayerActivityForSquare;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.yixia.tv.playcorelib.util.Logger;

public class UiNavDispatchImpl  implements PageRouter {
    private static final String TAG = "UiNavDispatchImpl";
    /**
     * Maps a page key to a fragment class name; openPage hosts these inside
     * CommonWithTitleFullActivity, and openPageClass can add entries at run time.
     */
    private final Map<Integer, String> fragmentPages = new HashMap<>();
    /**
     * Maps a page key to an activity class name; consulted only when fragmentPages has no entry
     * for the key.
     */
    private final Map<Integer, String> activityPages = new HashMap<>();
    @Override
    public boolean openScheme(Context context, String url,Bundle extra) {
        // A null context or an empty url returns false without trying anything.
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                // The source stays 0 when there is no extra bundle or the bundle has no "source"
                // int.
                int source = 0;
                if(extra != null){
                    source = extra.getInt("source",0);
                }
                // The context is cast to Activity, so a non-Activity context throws
                // ClassCastException, which the catch below turns into a false result.
                if (SchemeJumpHelper.handleSchemeUri(((Activity) context), url, source).flag) {
                    return true;
                } else {
                    String title = null;
                    if(extra != null){
                        title = extra.getString("title");
                    }
                    // A url the scheme helper does not handle opens in the web view, with the
                    // title bar hidden whenever no title was given; e.g. a null extra gives a null
                    // title and hideTitle true.
                    openUrl(context, url, title, TextUtils.isEmpty(title));
                    return true;
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
                return false;
            }
        }
        return  false;
    }

    private void startMainActivity(Context context, Bundle extra) {

        try {
            // The class is loaded by name, so this class needs no compile-time reference to the
            // main activity; if the class is absent the exception is printed and nothing starts.
            Class cls = Class.forName("com.smart.video.MainActivity");
            Intent intent = new Intent(context, cls);
            if(extra != null) {
                intent.putExtras(extra);
            }
            // NEW_TASK together with CLEAR_TASK empties the existing task, so the main activity
            // becomes its only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isHttpUrl(String url){
        // Case-sensitive prefix check, so url must be non-null and an upper-case scheme does not
        // match.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    @Override
    public void setDelegate(PageRouter delegate) {
        // Registers the built-in page keys; until this has run, openPage finds nothing for them.
        fragmentPages.put(16, "video.perfection.com.minemodule.ui.AccountManageFragment");//账号管理
        fragmentPages.put(4, "video.perfection.com.minemodule.ui.EditUserInfoFragment");// 编辑个人信息(资料编辑)
        fragmentPages.put(5, "video.perfection.com.minemodule.ui.FeedbackFragment");// 反馈界面
        fragmentPages.put(3, "video.perfection.com.minemodule.ui.SettingFragment");// 系统设置
        fragmentPages.put(6, "video.perfection.com.playermodule.view.ReportFragment"); // 视频举报
        fragmentPages.put(8, "video.perfection.com.minemodule.ui.NotificationsSettingFragment");
        fragmentPages.put(9,"video.perfection.com.minemodule.ui.PlayerModeSettingFragment");
        fragmentPages.put(7,"video.perfection.com.minemodule.ui.EngineerModeFragment"); //工程模式
        fragmentPages.put(17,"video.perfection.com.minemodule.ui.LanguageChooseFragment"); //选择语言

        // A key here is reached only when fragmentPages has no entry for the same key.
        activityPages.put(2, "com.smart.video.ui.UserHomeActivity"); // 用户信息首页
        activityPages.put(1, "com.smart.video.ui.PGCHomeActivityV1");
    }

    @Override
    public void openVideo(Activity activity, KdVideoItem videoItem, CardItemView itemView) {
        if(activity == null || videoItem == null) return;
        // Media types not listed below fall through the switch and nothing opens.
        switch (videoItem.getMediaType()){
            case 1:
                // In the news region, type 1 opens the regular player with a converted item and
                // skips the square player.
                if (RegionConfig.getInstance().isNews()) {
                    PlaybackHelper.startPlayerActivity(
                            activity, PlaybackHelper.convertVideoItem(true, videoItem));
                    break;
                }
                // The square player takes a list of cards; here the list holds a single card, at
                // index 0, that wraps the item.
                List<CardDataItemForPlayer> dataItemList = new ArrayList<>();
                CardDataItemForPlayer card = new CardDataItemForPlayer(1);
                card.setVideo(videoItem);
                dataItemList.add(card);
                boolean hasView = itemView != null && itemView != null
                        && itemView.getView() != null;
                // The card's view is passed to the square player when it exists, otherwise null.
                PlayerActivityForSquare.startSquarePlayer(activity, dataItemList, 0,
                        "", videoItem.getStatisticFromSource(),
                        hasView ? itemView.getView() : null);
                break;
            case 5:
                BbNewsDetailsActivity.start(activity, videoItem);
                break;
            case 3:
                BbFriendDetailsActivity.startDetails(activity,videoItem,
                        CardTypeResolver.resolveCardType(0, videoItem));
                break;
        }
    }

    @Override
    public void openPageClass(Context cxt, int key, Class cls, Bundle data){
        // A null context makes this a no-op, and cls is then not registered.
        if (cxt != null) {
            // An existing fragment mapping wins over cls, which is recorded only for a key with no
            // fragment entry; cls must then be non-null. Because openPage checks fragmentPages
            // first, registering a key that is also in activityPages makes it open as a fragment
            // from then on.
            if(fragmentPages.get(key) == null){
                fragmentPages.put(key, cls.getName());
            }
            openPage(cxt, key, data);
        }
    }

    @Override
    public void openPage(Context cxt, int key, Bundle data) {
        if (cxt != null) {
            String pageName = fragmentPages.get(key);
            if (pageName != null) {
                // Fragment pages run in a shared host activity, which gets the class name in the
                // "page" extra and the caller's arguments in "bundle".
                Intent intent = new Intent(cxt, CommonWithTitleFullActivity.class);
                // Only key 3 gets the eventBus extra.
                if(key == 3){
                    intent.putExtra("eventBus", true);
                }
                intent.putExtra("page", pageName);
                if (data != null) {
                    intent.putExtra("bundle", data);
                }
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(cxt instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    // ActivityNotFoundException is swallowed, so a missing host activity fails
                    // silently.
                    cxt.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                }
            } else {
                // Keys with no fragment entry fall back to activityPages; a key found in neither
                // map only logs a warning and returns.
                pageName = activityPages.get(key);
                if (pageName == null) {
                    Logger.w("CommonWithTitleActivity", "open ui err:param err!");
                    return;
                }
                // 默认为Activity
                Intent intent = new Intent();
                // The activity is addressed by class name in this app's package, so a wrong name
                // shows up only as the swallowed ActivityNotFoundException.
                intent.setClassName(cxt, pageName);
                try {
                    if (!(cxt instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    if (data != null) {
                        intent.putExtra("bundle", data);
                    }
                    cxt.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                }
                Logger.w("CommonWithTitleActivity", "open ui err:param err!");
            }
        }
    }

    @Override
    public void openUrl(Context context, String url, String title, boolean hideTitle) {
        // Nothing is checked: context must be non-null, and url and title reach the web view
        // activity as given.
        Intent intent = new Intent(context, PvWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("openTitle", title);
        intent.putExtra("hideTitle", hideTitle);
        context.startActivity(intent);
    }

    @Override
    public void openUri(Context context, Uri srcUri, Uri destUri, int reqCode) {
        // Runs the same crop flow with no fragment, so a result can come back only when the
        // context is an Activity.
        openUriForFragment(context, null, srcUri, destUri, reqCode);
    }

    @Override
    public void openUriForFragment(Context context, Fragment fragment, Uri srcUri, Uri destUri, int reqCode) {

        // Any null among the context and the two URIs aborts silently.
        if (context == null || srcUri == null || destUri == null) {
            return;
        }

        Intent intent = new Intent();
        // Asks the crop screen for a square image of at most 200 by 200, written to destUri rather
        // than returned in the result.
        intent.setClass(context, CropImageActivity.class);
        intent.setData(srcUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri); // 裁剪后图片保存地址
        intent.putExtra("as_png", false); // 是否输出PNG格式
        intent.putExtra("aspect_x", 1); // 输出图片的宽高比
        intent.putExtra("aspect_y", 1);
        intent.putExtra("max_x", 200); // 输出图片的最大宽高
        intent.putExtra("max_y", 200);
        // The crop result arrives under reqCode in whichever caller started it; with no fragment
        // and a non-Activity context nothing starts.
        if (fragment != null) { // fragment中启动一个activity
            fragment.startActivityForResult(intent, reqCode);
        } else if (context instanceof Activity) { // activity中启动一个activity
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, reqCode);
        }
    }

    public void openFriendDetail(Activity activity, CardDataItemForPlayer dataItem, CardEvent event) {
        // Nothing opens when the card has no effective video.
        if (dataItem.getEffectiveVideo() != null) {
            // The event extra is used as an int only when it is an Integer, otherwise 0; arg1
            // equal to 1 becomes the final boolean flag.
            BbFriendDetailsActivity.startDetails(activity,
                                dataItem.getEffectiveVideo(),event.getExtra() instanceof Integer? (int) event.getExtra():0,event.getArg1() == 1);
        }
    }

    //跳转新闻详情页
    public static void openNewsDetail(Activity activity, String id) {
            // Opens the news detail screen from the id alone; the id is not checked.
            BbNewsDetailsActivity.startById(activity, id);
    }

    // 打开游戏入口页，未登录时先跳转绑定
    public static void openGameEntry(Activity activity, String targetUrl) {
        // An empty configured url disables the entry. An empty target opens the treasure home;
        // otherwise logged-out users go to login with the target, and logged-in users open
        // baseUrl and targetUrl joined as they are.
        String baseUrl = AppConfig.getInstance().getString("pOneGameJumpUrl", "");
        if (!TextUtils.isEmpty(baseUrl)) {
            if (TextUtils.isEmpty(targetUrl)) {
                TreasureHomeActivity.startHome(activity);
            } else {
                if (!UserManager.getInstance().isLoggedIn()) {
                    // The login flow receives only targetUrl, not the URL joined with baseUrl.
                    UserServiceProxy.getInstance().loginThenOpenGame(activity, targetUrl);
                } else {
                    PvWebViewActivity.startWithSwipeBack(activity, baseUrl + targetUrl, false, false);
                }
            }
        }
    }

    public void openPhotoDetail(Activity activity, CardDataItemForPlayer dataItem, CardEvent event) {
        // Photo detail receives the event's arg1 together with the effective video; nothing opens
        // when there is no effective video.
        if (dataItem.getEffectiveVideo() != null) {
            dataItem.getEffectiveVideo();
            PhotoDetailActivity.startByMediaItem(activity, event.getArg1(), dataItem.getEffectiveVideo());
        }
    }
}
