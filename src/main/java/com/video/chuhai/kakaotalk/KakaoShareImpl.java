/*
 * Shares content to KakaoTalk as a default feed template through KakaoLinkService. share builds
 * one feed whose title is the share title and content joined together and whose description is the
 * content alone. The card and its single button both link to the web URL for web and mobile. The
 * service's response is mapped onto the share callback, and no activity result handling is needed.
 */
package com.video.chuhai.kakaotalk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.kakao.auth.KakaoSDK;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.video.chuhai.base.IShareCallback;
import com.video.chuhai.base.IShareProd;
import com.video.chuhai.entity.ShareContent;
import com.video.chuhai.third.R;

import java.util.HashMap;
import java.util.Map;

public class KakaoShareImpl implements IShareProd {

    private static final String TAG = "KakaoShareImpl";

    @Override
    public void share(final Activity activity, final ShareContent shareContent, final IShareCallback shareCallback) {
        Log.d(TAG, "share() called with: activity = [" + activity + "], shareContent = [" + shareContent + "], shareCallback = [" + shareCallback + "]");
        // Without an activity there is nothing to send from, so the error text is read through the
        // SDK's current activity instead.
        if (activity == null) {
            shareCallback.onError(KakaoSDK.getCurrentActivity().getString(R.string.play_tip_error_because_params));
            return;
        }

        // Title and content are joined with no separator, so title "Hi" and content "there" give
        // "Hithere".
        String text = shareContent.getTitle() + shareContent.getContent();
        String imageurl = shareContent.getImageUrl();
        String link = shareContent.getWebUrl();
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(text, imageurl,
                        LinkObject.newBuilder().setWebUrl(link)
                                .setMobileWebUrl(link)
                                .build())
                        .setDescrption(shareContent.getContent())
                        .build())
                .addButton(new ButtonObject(text, LinkObject.newBuilder().setWebUrl(link).setMobileWebUrl(link).build()))
                .build();

        // No server callback arguments are sent, and the empty map is passed on as is.
        Map<String, String> serverCallbackArgs = new HashMap<>();
        ResponseCallback<KakaoLinkResponse> responseCallback = new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onSuccess(KakaoLinkResponse response) {
                notifySuccess(response);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                shareCallback.onError(errorResult.getErrorMessage());
            }

            // The response itself is not inspected, so any success from the service counts as a
            // completed share.
            public void notifySuccess(KakaoLinkResponse result) {
                shareCallback.onSuccess();
            }
        };
        KakaoLinkService.getInstance().sendDefault(activity, params, serverCallbackArgs, responseCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }
}
