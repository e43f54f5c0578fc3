/*
 * Signs a user in with LINE by launching the LINE login screen for a result and decoding that
 * result into a LoginResult. login stores the caller's callback in a field so that
 * onActivityResult, which the host activity must forward to, can report the outcome later. login
 * therefore has to run before the result arrives. The result is only read for the login request
 * code, and its response code selects success, cancel or error.
 */
package com.video.chuhai.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.ILoginProd;
import com.video.chuhai.base.Utils;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;
import com.video.chuhai.third.R;

import java.util.HashMap;

import org.json.JSONObject;

public class LineLoginImpl implements ILoginProd {

    private static final String TAG = "LineLoginImpl";
    /**
     * Request code shared through Utils, which lets onActivityResult ignore results that belong to
     * other flows.
     */
    private static final int REQUEST_CODE = Utils.RC_LOGIN_LINE;

    private ILoginCallback mLoginCallback;

    @Override
    public void login(final Activity activity, final ILoginCallback loginCallback) {
        mLoginCallback = loginCallback;
        String channelId = activity.getString(R.string.line_channel_id);
        try {
            // With the LINE app installed, the app-based login intent is used; otherwise the
            // intent without LINE app auth is used. Any exception while building or starting
            // either intent goes straight to the callback as an error.
            if (Utils.isLineInstalled(activity.getApplicationContext())) {
                Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId);
                activity.startActivityForResult(loginIntent, REQUEST_CODE);
            } else {
                Intent loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(activity, channelId);
                activity.startActivityForResult(loginIntent, REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            loginCallback.onError(new LoginError(e.getMessage(), e));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    LineProfile profile = result.getLineProfile();

                    final String displayName = profile.getDisplayName();
                    Uri photoURL = profile.getPictureUrl();
                    // A profile without a picture gives an empty photo string rather than null,
                    // for both the result and the raw data.
                    String photoStr = photoURL == null ? "" : photoURL.toString();
                    final String userId = profile.getUserId();

                    // Raw data is a JSON object with the keys displayName, userId, pictureUrl and
                    // statusMessage.
                    HashMap<String, String> rawDataMap = new HashMap<>();
                    rawDataMap.put("displayName", displayName);
                    rawDataMap.put("userId", userId);
                    rawDataMap.put("pictureUrl", photoStr);
                    rawDataMap.put("statusMessage", profile.getStatusMessage());

                    LoginResult loginResult = new LoginResult.Builder()
                            .id(userId)
                            .name(displayName)
                            .photo(photoStr)
                            .rawData(new JSONObject(rawDataMap).toString())
                            .build();
                    mLoginCallback.onSuccess(loginResult);

                    result.getLineCredential();
                    break;
                case CANCEL:
                    Log.e(TAG, "LINE Login Canceled by user!!");
                    mLoginCallback.onCancel();
                    break;

                default:
                    // Any response code other than SUCCESS or CANCEL is reported with the error
                    // data rendered as text.
                    String errorMessage = result.getErrorData().toString();
                    mLoginCallback.onError(new LoginError(errorMessage));
                    Log.e(TAG, "Login FAILED!");
                    Log.e(TAG, errorMessage);
                    break;
            }
        }
    }
}
