/*
 * Maps the ShareDialog's success, cancel and error to the IShareCallback. Each share creates its
 * own CallbackManager, and onActivityResult must be passed on for the dialog's result to reach
 * that manager.
 */
package com.video.chuhai.fb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.video.chuhai.base.IShareCallback;
import com.video.chuhai.base.IShareProd;
import com.video.chuhai.entity.ShareContent;

/**
 * Shares the web URL with the title and text as quote through the Facebook share dialog.
 */
public class FBShareImpl implements IShareProd {

    private CallbackManager mCallbackManager;

    @Override
    public void share(Activity activity, ShareContent content, final IShareCallback callback) {
        mCallbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Only the error message is passed on; the exception object is not.
                callback.onError(error.getMessage());
            }
        });
        // A null web URL becomes Uri.parse(""), an empty Uri rather than null. Null title or
        // content are joined as the text "null", so title "Hi" with no content gives the quote
        // "Hi\nnull".
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(content.getWebUrl() == null ? "" : content.getWebUrl()))
                .setQuote(content.getTitle() + "\n" + content.getContent())
                .build();
        shareDialog.show(linkContent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
