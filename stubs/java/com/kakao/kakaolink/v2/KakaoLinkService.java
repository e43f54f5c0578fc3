package com.kakao.kakaolink.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.KakaoSDK;
import com.kakao.message.template.TemplateParams;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Kakao SDK's KakaoLinkService, written from the app's callers: sendDefault hands
 * the template to the KakaoTalk app (a kakaolink://send intent for package com.kakao.talk) and
 * reports success, or reports failure when KakaoTalk is not installed. The answer arrives on the
 * main thread.
 */
public class KakaoLinkService {
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(final Context context, final TemplateParams params, final Map<String, String> serverCallbackArgs,
                            final ResponseCallback<KakaoLinkResponse> callback) {
        KakaoSDK.rememberActivity(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!KakaoSDK.isKakaoTalkInstalled(context)) {
                    callback.onFailure(new ErrorResult(-777, "KakaoTalk is not installed"));
                    return;
                }
                try {
                    JSONObject template = params.toJSONObject();
                    Uri uri = Uri.parse("kakaolink://send").buildUpon()
                            .appendQueryParameter("template_json", template.toString())
                            .appendQueryParameter("extras", new JSONObject(serverCallbackArgs).toString())
                            .build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.kakao.talk");
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    // The response holds the template built on the device, while the Kakao SDK's
                    // response carries the template message returned by Kakao's server.
                    callback.onSuccess(new KakaoLinkResponse(template));
                } catch (Exception e) {
                    callback.onFailure(new ErrorResult(-1, e.toString()));
                }
            }
        });
    }
}
