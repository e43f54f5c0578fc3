/*
 * Shares text to LINE by sending an ACTION_SEND intent, aimed at LINE's share activity, through a
 * chooser. share keeps the callback in a field. onActivityResult later reports success for the
 * matching request code, whatever the result code or data.
 */
package com.video.chuhai.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.video.chuhai.base.IShareCallback;
import com.video.chuhai.base.IShareProd;
import com.video.chuhai.base.Utils;
import com.video.chuhai.entity.ShareContent;
import com.video.chuhai.third.R;

public class LineShareImpl implements IShareProd {
    private static final int REQUEST_CODE = Utils.RC_SHARE_LINE;
    private IShareCallback mShareCallback;

    @Override
    public void share(Activity activity, ShareContent shareContent, IShareCallback shareCallback) {
        mShareCallback = shareCallback;
        if (Utils.isLineInstalled(activity.getApplicationContext())) {
            // The target activity class is looked up from the installed LINE app. An empty name
            // means it could not be resolved, and a fixed error message is reported instead.
            String lineClsName = Utils.getClsNameOfLineShare(activity.getApplicationContext());
            if (!TextUtils.isEmpty(lineClsName)) {
                try {
                    Intent lineIntent = new Intent();
                    lineIntent.setClassName("jp.naver.line.android", lineClsName);
                    lineIntent.setAction(Intent.ACTION_SEND);
                    lineIntent.setType("text/plain");
                    lineIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
                    // The text body puts the title, the content and the web URL on three separate
                    // lines.
                    lineIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getTitle() + "\n" + shareContent.getContent() + "\n" + shareContent.getWebUrl());
                    activity.startActivityForResult(Intent.createChooser(lineIntent, ""), REQUEST_CODE);
                } catch (Exception e) {
                    mShareCallback.onError(e.getMessage());
                }
            } else {
                mShareCallback.onError("line 版本不正确");
            }
        } else {
            mShareCallback.onError(activity.getString(R.string.mine_tip_install_line));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            mShareCallback.onSuccess();
        }
    }
}
