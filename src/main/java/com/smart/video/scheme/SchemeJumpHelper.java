/*
 * Parses a scheme URI, opens the matching screen and returns a SchemeParams whose flag says
 * whether the URI was handled. The scheme must be one of the values configured in RegionConfig;
 * routing then goes by authority. Web routes by path and query parameters, p1game opens a game
 * entry, and nbaAuthority opens a match detail or a list; any other authority is left unhandled.
 * Video links pass through DispatchActivity as a push-style message. The class also converts push
 * SDK messages to PushMsg and fires plain deep-link intents.
 */
package com.smart.video.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.smart.video.MainActivity;
import com.smart.video.push.DispatchActivity;
import com.smart.video.push.PushClientProxy;
import com.smart.video.ui.PGCHomeActivityV1;
import com.smart.video.ui.UiNavDispatchImpl;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;
import video.perfection.com.playermodule.nba.activity.ScoresOrBetListActivity;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * scheme跳转处理，支持 web / p1game / nba 三种authority
 */

public class SchemeJumpHelper extends UiNavDispatchImpl {
    /**
     * homePath is compared for equality and only when there is no query. The other web paths are
     * tested with contains on the lowercased path in the order user, video, news, pgc, and the
     * first match wins, so "/u/v" opens the user page.
     */
    public static final String homePath = "/h"; // 返回主界面
    public static final String commentPath = "/cmt";
    private static String videoPath = "/v";
    private static String userPath = "/u";
    public static String webAuthority = "web";
    public static String p1gameAuthority = "p1game";
    public static String nbaAuthority = "nba";
    public static String newsPath = "/n";
    public static String pgcPath = "/p";
    public static String bannerPath = "/b";
    public static String albumPath = "/a";


    /**
     * Flag is false for an empty URI or null activity (its default), for a scheme not in the
     * config and for an unknown authority. It is true for every web, p1game and nbaAuthority URI,
     * even when a needed id is missing and no page opens.
     */
    public static SchemeParams handleSchemeUri(Activity activity, String uris, int syscode) {

        SchemeParams baseModel = new SchemeParams();
        if (TextUtils.isEmpty(uris) || activity == null) {
            return baseModel;
        }

        Uri uri = Uri.parse(uris);

        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        String query = uri.getQuery();

        if (Logger.isEnabled()) {
            Logger.log("intent", "schemed = " + scheme);
            Logger.log("intent", "authority = " + authority);
            Logger.log("intent", "path = " + path);
            Logger.log("intent", "query = " + query);
        }

        // 判断scheme是否在配置的列表中
        if (!isHttpUrl(scheme)) {
            // 不支持的scheme不处理
            baseModel.flag = false;
            return baseModel;
        }

        // A "/h" path that carries a query skips this home branch and goes on to the path checks
        // below.
        if (TextUtils.equals(webAuthority, authority)) {

            if (TextUtils.isEmpty(query) && TextUtils.equals(homePath, path)) {
                Intent intent_main = new Intent(activity, MainActivity.class);
                intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent_main);
                baseModel.flag = true;
                return baseModel;
            }


            /**
             * 个人主页
             */
            if (path.toLowerCase().contains(userPath)) {
                // For "?uid=" the uid is empty, so no page opens, yet the URI is still reported as
                // handled.
                String uid = uri.getQueryParameter("uid"); // 判断是否有uid
                if (!TextUtils.isEmpty(uid)) {
                    PGCHomeActivityV1.launch(activity, uid, null, null, 6);
                }

                baseModel.flag = true;
                return baseModel;
            }

            /**
             * 播放页面
             */
            if (path.toLowerCase().contains(videoPath)) {
                String vid = uri.getQueryParameter("vid"); // 判断是否有vid
                // The vid is not checked here; openPushMessage ignores an empty one, but flag
                // still becomes true.
                openPushMessage(activity, vid);
                baseModel.flag = true;
                return baseModel;
            }

            if (path.toLowerCase().contains(newsPath)) {
                String nid = uri.getQueryParameter("nid");
                openNewsDetail(activity, nid);
                baseModel.flag = true;
                return baseModel;
            }

            if (path.toLowerCase().contains(pgcPath)) {
                String pid = uri.getQueryParameter("pid");
                openGameEntry(activity, pid);
                baseModel.flag = true;
                return baseModel;
            }

            if (Logger.isEnabled()) {
                Logger.log("intent", "schemeFromPageName = " + baseModel.schemeFromPageName);
            }

            // baseModel is still the fresh instance, with no fromScheme fields set, so
            // LegacySchemeJumper falls through to opening MainActivity.
            LegacySchemeJumper.jumpByScheme(activity, baseModel);

            baseModel.flag = true;
            return baseModel;
        }

        //p1game
        if (TextUtils.equals(p1gameAuthority, authority)) {
            String pid = uri.getQueryParameter("pid");
            openGameEntry(activity, pid);
            baseModel.flag = true;
            return baseModel;
        }
        //nba
        if (TextUtils.equals(nbaAuthority, authority)) {
            // With a gid, the match detail for that game opens with bet status 1; without one, the
            // list screen opens with argument 1.
            String gid = uri.getQueryParameter("gid");
            if (!TextUtils.isEmpty(gid)) {
                NBAScoresBean bean = new NBAScoresBean();
                bean.setGameId(gid);
                bean.setBetStatus(1);
                MatchDetailActivity.launch(activity, bean, true);
            } else {
                ScoresOrBetListActivity.launch(activity, 1);
            }
            baseModel.flag = true;
            return baseModel;
        }

        baseModel.flag = false;
        return baseModel;
    }


    /**
     * Builds a PushMsg holding only videoId and showType 1 and hands it to DispatchActivity under
     * the "key1" extra; an empty vid does nothing.
     */
    public static void openPushMessage(Activity activity, String vid) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        Intent data = new Intent();
        // setFlags replaces any earlier flags, then addFlags adds no-animation, so both flags end
        // up set.
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        data.setClass(activity, DispatchActivity.class);
        PushClientProxy.PushMsg msg = new PushClientProxy.PushMsg();
        msg.videoId = vid;
        msg.showType = 1;
        data.putExtra("key1", msg);
        activity.startActivity(data);
    }


    /**
     * 将IMessage转换为PushMsg
     */
    public static PushClientProxy.PushMsg toPushMsg(@NonNull IMessage message) {
        // Copies fields one to one from the push message; no value is checked or converted, so
        // null getter results are copied as null.
        PushClientProxy.PushMsg msg = new PushClientProxy.PushMsg();
        msg.msgId = message.getMsgId();
        msg.title = message.getTitle();
        msg.content = message.getConetnt();
        msg.videoId = message.getVId();
        msg.contentId = message.getContentId();
        msg.id = message.getId();
        msg.showType = message.getShowType();
        msg.type = message.getType();
        msg.image = message.getImage();
        msg.informType = message.getInformType();
        msg.contentType = message.getContentType();

        msg.cmId = message.getCMId();

        msg.abId = message.getABId();
        msg.taskId = message.getTaskId();

        return msg;
    }

    public static void jumpDeepLink(Context mContext, String schemeUrl) {
        // Any failure, such as no activity matching the URI, is caught and only printed, so the
        // caller gets no signal.
        try {
            Logger.log("AdSchemeJumpHelper", "doDeepLinkJump schemeUrl = " + schemeUrl);
            Intent intent_scheme = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            intent_scheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent_scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHttpUrl(String scheme) {
        // Linear scan of the configured schemes; TextUtils.equals is case-sensitive and counts two
        // nulls as equal, so "Http" does not match "http".
        String[] httpSchemes = RegionConfig.getInstance().getTypes();
        for (String httpScheme : httpSchemes) {
            if (TextUtils.equals(httpScheme, scheme)) {
                return true;
            }
        }
        return false;
    }
}
