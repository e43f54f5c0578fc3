/*
 * Shares text content through WhatsApp. share() checks that the app is installed, then sends a
 * plain-text send intent restricted to it and keeps the callback, so onActivityResult() can report
 * success when the matching request code comes back. Errors go to the callback at once, from
 * share() itself.
 */
package com.video.chuhai.whatsapp;

import android.app.Activity;
import android.content.Intent;

import com.video.chuhai.base.IShareCallback;
import com.video.chuhai.base.IShareProd;
import com.video.chuhai.base.Utils;
import com.video.chuhai.entity.ShareContent;
import com.video.chuhai.third.R;

public class WhatsappShareImpl implements IShareProd{
    private final static int REQUEST_CODE = Utils.RC_SHARE_WHATSAPP;
    /**
     * Replaced on every share() call; onActivityResult() reports to the latest one.
     */
    private IShareCallback mShareCallback;

    @Override
    public void share(final Activity activity, final ShareContent shareContent, final IShareCallback callback) {
        mShareCallback = callback;
        final Intent intent;

        final boolean whatsappExist = Utils.isWhatsappInstalled(activity.getApplicationContext());
        if (whatsappExist) {
            try {
                intent = new Intent();
                intent.setPackage("com.whatsapp");
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());      //邮件分享时显示主题
                // The body is the title, content and web URL on separate lines, e.g. title A,
                // content B and URL u give A, B and u on three lines.
                intent.putExtra(Intent.EXTRA_TEXT, shareContent.getTitle() + "\n" + shareContent.getContent() +
                        "\n" + shareContent.getWebUrl());
                activity.startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        } else{
            callback.onError(activity.getString(R.string.mine_tip_install_whatsapp));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with this request code counts as success, whatever the result code; other
        // request codes are ignored.
        if(REQUEST_CODE == requestCode){
            mShareCallback.onSuccess();
        }
    }
}
