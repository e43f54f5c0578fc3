/*
 * Shares text to Viber through an ACTION_SEND intent limited to the Viber package and wrapped in a
 * chooser. share stores the callback, and onActivityResult uses it to treat any return with the
 * Viber request code as a successful share.
 */
package com.video.chuhai.viber;

import android.app.Activity;
import android.content.Intent;

import com.video.chuhai.base.IShareCallback;
import com.video.chuhai.base.IShareProd;
import com.video.chuhai.base.Utils;
import com.video.chuhai.entity.ShareContent;
import com.video.chuhai.third.R;

public class ViberShareImpl implements IShareProd {
    private static final int REQUEST_CODE = Utils.RC_SHARE_VIBER;

    private IShareCallback mShareCallback;

    @Override
    public void share(Activity activity, ShareContent shareContent, IShareCallback shareCallback) {
        mShareCallback = shareCallback;
        if (Utils.isViberInstalled(activity.getApplicationContext())) {
            try {
                Intent viberIntent = new Intent();
                // Setting the package keeps the plain-text send within Viber. The text carries the
                // title, content and web URL on separate lines.
                viberIntent.setPackage("com.viber.voip");
                viberIntent.setAction(Intent.ACTION_SEND);
                viberIntent.setType("text/plain");
                viberIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
                viberIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getTitle() + "\n" + shareContent.getContent() + "\n" + shareContent.getWebUrl());
                activity.startActivityForResult(Intent.createChooser(viberIntent, ""), REQUEST_CODE);
            } catch (Exception e) {
                // A failure to build or start the intent is reported with the exception's message.
                mShareCallback.onError(e.getMessage());
            }
        } else {
            mShareCallback.onError(activity.getString(R.string.mine_tip_install_viber));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            mShareCallback.onSuccess();
        }
    }
}
