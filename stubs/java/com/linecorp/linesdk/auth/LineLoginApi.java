package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

/**
 * Stand-in for the LINE SDK's LineLoginApi, written from the app's callers: the intent of the
 * (stand-in) LINE login screen, and the login result read back from that screen's result intent.
 * A result without a profile is a cancel when the screen was backed out of, an error otherwise.
 */
public final class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId)
                .putExtra(LineAuthenticationActivity.EXTRA_APP_AUTH, true);
    }

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId) {
        return getLoginIntent(context, channelId).putExtra(LineAuthenticationActivity.EXTRA_APP_AUTH, false);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        String error = intent.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR);
        String userId = intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID);
        if (error != null || userId == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError(error == null ? "no profile returned" : error));
        }
        String picture = intent.getStringExtra(LineAuthenticationActivity.EXTRA_PICTURE_URL);
        LineProfile profile = new LineProfile(userId, intent.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME),
                picture == null ? null : Uri.parse(picture), intent.getStringExtra(LineAuthenticationActivity.EXTRA_STATUS_MESSAGE));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile,
                new LineCredential(intent.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN)), null);
    }
}
