/*
 * Connects Firebase push to the push library. init checks that the Google Play services package is
 * installed and asks Firebase for a token. handlerMsg passes each message to the attached view and
 * remembers it by id, and getMsgParser supplies the parser for message bodies. attachView must run
 * before handlerMsg, or messages are dropped without notice. The lifecycle and reporting callbacks
 * do nothing.
 */
package com.video.chuhai;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.util.Unobfuscatable;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

public class GoogleMessagePrensenter implements IMsgPresenter<GoogleMessage>, Unobfuscatable {


    private static final String TAG = "GooglePush";
    private Context mContext;


    /**
     * Keyed by the hash code of each message id, so ids with equal hash codes share one slot.
     */
    private SparseArray<GoogleMessage> mCacheMsg = new SparseArray<>();

    @Override
    public void onClickMsg(String msgId) {
    }

    private IPushView mIPushView;


    @Override
    public void init(Context context) {
        this.mContext = context;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Throws NameNotFoundException when the package is not installed, which skips the
            // availability check and the token request below.
            PackageInfo pkgInfo = pm.getPackageInfo("com.google.android.gms", 0);
            int verCode = pkgInfo.versionCode;
            String verName = pkgInfo.versionName;

            // A result of 0 means Google Play services are available
            boolean isGoogleServicesAvailable = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext.getApplicationContext()) == 0);

            // The returned token is not kept here; the messaging service reports tokens through
            // onNewToken.
            FirebaseInstanceId.getInstance().getToken();

            if (!isGoogleServicesAvailable) {
                Log.e(TAG, "init: isGoogleServicesAvailable = " + isGoogleServicesAvailable);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: NameNotFoundException", e);
            e.printStackTrace();
        }
    }

    @Override
    public void reportClientState(int reportTime) {

    }

    @Override
    public void handlerMsg(GoogleMessage message) {
        if (mIPushView != null) {
            mIPushView.showMsg(mContext, message);
            // Only the first message with a given id is cached; a repeat is still shown but not
            // stored again.
            if (mCacheMsg != null && message.getMsgId() != null && mCacheMsg.get(message.getMsgId().hashCode()) == null) {
                // Once the cache holds more than 50 entries it is emptied before the new one is
                // added, so 51 entries become 1.
                if (mCacheMsg.size() > 50) mCacheMsg.clear();
                mCacheMsg.put(message.getMsgId().hashCode(), message);
            }
        }
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public IMsgParser getMsgParser() {
        // A new parser is built on each call; it holds no state of its own.
        return new GooglePushMsgParse();
    }

    @Override
    public void attachView(IPushView view) {
        mIPushView = view;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return null;
    }
}
