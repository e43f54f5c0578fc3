/*
 * Lets JavaScript in a WebView ask the native app to act: each JavascriptInterface method turns
 * its arguments into an Android Message and sends it to the Handler given at construction. The
 * Message's what code (one of the MSG_ constants) tells the receiver which action is meant. Simple
 * values travel in obj, arg1 and arg2 or in a Bundle, and share requests carry a ShareBean stored
 * under DATA_KEY. Because WebView calls these methods on a background thread, sending a Message
 * hands the work to the thread that owns the handler's looper. Only getNativePublicParams answers
 * the page directly, returning the common parameters as a JSON string.
 */
package com.smart.video.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.kg.v1.params.CommonParams;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 与JS交互的桥梁
 */

public class JsBridge {

    /**
     * Bundle key under which both share methods store their ShareBean Parcelable; the receiver
     * must read MSG_SHARE data with this same key.
     */
    public static final String DATA_KEY = "data";

    /**
     * 无标志
     */
    public static final int FLAG_NONE = 0;
    /**
     * 全屏
     */
    public static final int FLAG_FULL = 1;

    /**
     * 打开原生页面
     */
    public static final int MSG_START_ACTIVITY = 1;
    /**
     * Unlike most codes here, MSG_SHARE carries its payload in the Message's Bundle rather than in
     * obj.
     */
    public static final int MSG_SHARE = 2;
    public static final int MSG_WX_AUTHORIZE = 3;
    public static final int MSG_SUBTITLE = 4;
    /**
     * The overlay state arrives in obj as a boxed Boolean.
     */
    public static final int MSG_DIALOG_OVERLAY = 5;
    //视频上传
    public static final int MSG_VIDEO_UPLOAD = 6;
    //绑定手机
    public static final int MSG_BIND_PHONE = 7;
    /**
     * 包更新
     */
    public static final int MSG_PACKAGE_UPDATE = 9;
    public static final int MSG_EXTRA_21 = 21;
    public static final int MSG_EXTRA_22 = 22;
    public static final int MSG_EXTRA_23 = 23;
    public static final int MSG_EXTRA_24 = 24;
    public static final int MSG_EXTRA_25 = 25;
    public static final int MSG_EXTRA_26 = 26;
    private static final String TAG = "WebViewInject";
    /**
     * Receives every message built here; the methods that test it for null drop the call silently
     * when it is absent.
     */
    private Handler handler;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void startNativeActivity(String url, boolean isOpenSelf) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "startNativeActivity url:" + url + " needFullScreen = " + isOpenSelf);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_START_ACTIVITY);
            msg.obj = url;
            msg.arg1 = FLAG_NONE;
            msg.arg2 = isOpenSelf ? FLAG_FULL : FLAG_NONE;
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void startNativeActivity(String url, int isOpenSelf) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "startNativeActivity url:" + url + ",flag = " + isOpenSelf);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_START_ACTIVITY);
            msg.obj = url;
            msg.arg1 = isOpenSelf;
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void shareImg(String money, String downLoadZxingUrl) {
        if (Logger.isDebug()) {
            Logger.e(TAG, "shareWebPage money:" + money + ", downLoadZxingUrl = " + downLoadZxingUrl);
        }
        ShareBean shareBean = new ShareBean();
        shareBean.gravity = Gravity.CENTER;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("money",money);
            jsonObject.put("bitmap",downLoadZxingUrl);
            // If building the JSON fails, extra keeps the ShareBean default and the share is still
            // sent.
            shareBean.extra = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareBean.shareWay = -1;
        // Obtained without the handler, so what is set by hand before sending.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putParcelable(DATA_KEY, shareBean);
        msg.setData(data);
        msg.what = MSG_SHARE;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void startNativeActivity(String url) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "startNativeActivity url:" + url);
        }
        startNativeActivity(url, FLAG_NONE);
    }

    @JavascriptInterface
    public void startVideoUploadActivity() {
        if (Logger.isDebug()) {
            Logger.i(TAG, "startVideoUploadActivity");
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_VIDEO_UPLOAD);
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void setNativeSubtitle(String subtitle, String url) {
        if (Logger.isDebug()) {
            Logger.i(TAG, "setNativeSubtitle name:" + subtitle + " url:" + url);
        }
        if (handler != null) {
            // The receiver reads the two values under the keys "subtitle" and "url".
            Message msg = handler.obtainMessage(MSG_SUBTITLE);
            Bundle data = new Bundle();
            data.putString("subtitle", subtitle);
            data.putString("url", url);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void bindPhone() {
        if (Logger.isDebug()) {
            Logger.i(TAG, "bindPhone");
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_BIND_PHONE);
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void shareWebPage(String title, String description, String imgUrl, String webUrl, String shareFrom, int shareWay) {
        if (Logger.isDebug()) {
            Logger.i(TAG, "shareWebPage title:" + title + " description:" + description + " imgUrl:" + imgUrl + " webUrl:" + webUrl + " shareFrom:" + shareFrom + " shareWay:" + shareWay);
        }
        ShareBean shareBean = new ShareBean();
        shareBean.shareTitle = title;
        shareBean.shareContent = description;
        shareBean.shareThumbUrl = imgUrl;
        shareBean.shareWebUrl = webUrl;
        try {
            // shareFrom must be a decimal number and fills both page and from, so "3" sets both to
            // 3; text such as "home" or null throws NumberFormatException, which leaves both at
            // the ShareBean defaults.
            shareBean.page = Integer.valueOf(shareFrom);
            shareBean.from = Integer.valueOf(shareFrom);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        shareBean.shareWay = shareWay;
        shareBean.shareType = 2;
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putParcelable(DATA_KEY, shareBean);
        msg.setData(data);
        msg.what = MSG_SHARE;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void requestWxAuthorize() {
        if (Logger.isDebug()) {
            Logger.i(TAG, "requestWxAuthorize");
        }
        Message msg = handler.obtainMessage(MSG_WX_AUTHORIZE);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setDialogOverlayStatus(boolean isOverlay) {
        if (Logger.isDebug()) {
            Logger.i(TAG, "setDialogOverlayStatus isOverlay:" + isOverlay);
        }
        Message msg = handler.obtainMessage(MSG_DIALOG_OVERLAY);
        msg.obj = isOverlay;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setNativeSubtitle(String subtitle) {
    }

    @JavascriptInterface
    public String getNativePublicParams() {
        Map paramsMap = CommonParams.getInstance().getParams();
        if (paramsMap == null) {
            return "";
        }
        if (Logger.isDebug()) {
            Logger.i(TAG, "getNativePublicParams map:" + new JSONObject(paramsMap).toString());
        }
        return new JSONObject(paramsMap).toString();
    }

    @JavascriptInterface
    public void checkPackageUpdate() {
        // Sends no logging and no data, only the update code.
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_PACKAGE_UPDATE);
            handler.sendMessage(message);
        }
    }
}
