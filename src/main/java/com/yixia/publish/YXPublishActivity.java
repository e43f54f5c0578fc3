/*
 * Runs a single video publish as a short-lived screen. On first creation it builds upload
 * parameters from the launching intent's extras and checks that a user id and token exist; without
 * them it sends the user to login and starts again once login returns OK. It then hands the
 * parameters to the publish router, with itself as the upload callback. The outcome goes back to
 * the caller as RESULT_OK or RESULT_CANCELED, and the activity finishes. A shared reference to the
 * current page is retained across configuration changes, and both upload callbacks act through it.
 */
package com.yixia.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvevio.core.publish.PublishParams;
import com.lanvevio.core.publish.PublishRouter;
import com.lanvevio.core.publish.UploadCallback;
import com.smart.video.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.yixia.tv.playcorelib.util.Logger;

public class YXPublishActivity extends FragmentActivity implements UploadCallback {
    private static final String TAG = "YXPublishActivity";

    /**
     * Request code for the login screen, and also the upload progress code that asks for login
     * again.
     */
    public static final int REQUEST_CODE_LOGIN = 100;

    /**
     * The page that shows this publish: a page recreated while the upload runs takes over from the
     * one it replaces, so the upload's callbacks to the old page reach the new one.
     */
    private AtomicReference<YXPublishActivity> shown = new AtomicReference<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");

        // When the activity is recreated, the saved extras are merged back into the intent and
        // publish is not started again; the running upload reports to this page.
        if (savedInstanceState != null) {
            getIntent().putExtras(savedInstanceState);
            // If nothing was retained, this page keeps the fresh reference that points at itself.
            if (getLastCustomNonConfigurationInstance() != null) {
                shown = (AtomicReference<YXPublishActivity>) getLastCustomNonConfigurationInstance();
                shown.set(this);
            }
        } else {
            Logger.log(TAG, "onCreate.toPublish()");
            publish();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed to the next instance, which reads it back in onCreate().
        return shown;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the launch extras into the saved state, so a recreated page gets them back into
        // its intent.
        outState.putAll(getIntent().getExtras());
        super.onSaveInstanceState(outState);
        Logger.log(TAG, "onSaveInstanceState");
    }

    private void publish() {
        Logger.log(TAG, "publish");

        // 创建 PublishParams 对象
        PublishParams params = createPublishParams(getIntent());
        // A missing cover or video ends the page with a failure toast and a cancelled result.
        if (params == null) {
            showToast(R.string.bb_publish_failed);
            finishWithResult(false);
            return;
        }

        final String id = UserManager.getInstance().getUserId();
        final String token = UserManager.getInstance().getUserToken();
        // Both values must be non-empty; the router is set up with them before the upload starts.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {

            // 设置用户信息
            PublishRouter.getInstance().setupPublish(getApplicationContext(), id, token);

            // 开始上传
            PublishRouter.getInstance().publish(params, this);

        } else {
            // 未找到用户登录信息, 跳转到登录页面
            toLogin();
        }
    }

    @Override
    public void onSuccess() {
        Logger.log(TAG, "publish.success");
        // 上传成功
        shown.get().finishWithResult(true);
    }

    @Override
    public void onProgress(int code) {
        Logger.log(TAG, "publish.failed:code:" + code);
        // code 为用户信息错误码
        if (code == REQUEST_CODE_LOGIN) {
            // Other codes are only logged; this one sends the current page to login.
            shown.get().toLogin();
        }
    }

    private void toLogin() {
        Logger.log(TAG, "toLogin");
        // Started for result from this page, so the answer arrives in onActivityResult() with
        // REQUEST_CODE_LOGIN.
        UserServiceProxy.getInstance().loginFromActivity(this, REQUEST_CODE_LOGIN, "login_from_ugc_tab",
                LoginStrategy.UPLOAD_TAG);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log(TAG,
                String.format(Locale.getDefault(), "onActivityResult(int %d, int %d, Intent data)", requestCode, resultCode));

        // A successful login restarts publish() from the beginning; a cancelled login, or any
        // other result, finishes with failure.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // 登录流程
            publish();
        } else {
            finishWithResult(false);
        }
    }

    private void finishWithResult(boolean success) {
        Logger.log(TAG, "finish");
        // 返回上传结果
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Returns null when cover or video is missing. Otherwise it sets each optional field only when
     * its extra is non-empty.
     */
    private PublishParams createPublishParams(Intent intent) {
        PublishParams params = new PublishParams();

        // 封面
        if (isMissingExtra(intent, "cover")) {
            return null;
        }
        params.setCoverPath(intent.getStringExtra("cover"));

        if (isMissingExtra(intent, "video")) {
            return null;
        }
        params.setVideoPath(intent.getStringExtra("video"));

        // audioId wins over firstMusicName when both are present; with neither, no music id is
        // set.
        if (!isMissingExtra(intent, "audioId")) {
            params.setMusicId(intent.getStringExtra("audioId"));
        } else if (!isMissingExtra(intent, "firstMusicName")) {
            params.setMusicId(intent.getStringExtra("firstMusicName"));
        }

        if (!isMissingExtra(intent, "firstMusicCover")) {
            params.setTopic(intent.getStringExtra("firstMusicCover"));
        }

        if (!isMissingExtra(intent, "launch")) {
            params.setTaskId(intent.getStringExtra("launch"));
        }

        if (!isMissingExtra(intent, "videosSource")) {
            params.setShareUrl(intent.getStringExtra("videosSource"));
        }

        // Numeric extras fall back to defaults: type 1, width and height 0, duration 0.
        params.setType(intent.getIntExtra("source", 1));
        params.setWidth(intent.getIntExtra("width", 0));
        params.setHeight(intent.getIntExtra("height", 0));
        // Duration is read as a float and truncated, e.g. 12.7 becomes 12.
        params.setDuration((long) intent.getFloatExtra("duration", 0f));
        // pkgName and title are passed on as read, null when absent.
        params.setExtra(intent.getStringExtra("pkgName"));
        params.setTitle(intent.getStringExtra("title"));

        return params;
    }

    private boolean isMissingExtra(Intent intent, String key) {
        // An extra counts as missing when it is absent or empty; a non-string value under the key
        // reads as null, so it also counts as missing.
        return !intent.hasExtra(key) || TextUtils.isEmpty(intent.getStringExtra(key));
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
    }
}
