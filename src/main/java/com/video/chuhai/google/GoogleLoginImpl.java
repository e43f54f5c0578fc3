/*
 * Runs a Google sign-in as an activity-result round trip. login stores the callback and starts the
 * sign-in intent with the request code Utils.RC_LOGIN_GOOGLE, asking for email and profile.
 * onActivityResult reads the signed-in account from the result intent and reports success, cancel
 * or error to the stored callback.
 */
package com.video.chuhai.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.ILoginProd;
import com.video.chuhai.base.Utils;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs in with Google sign-in through Google Play services. The host activity forwards
 * onActivityResult here.
 */
public class GoogleLoginImpl implements ILoginProd {

    /**
     * Google's status code for a sign-in the user cancelled.
     */
    private static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Kept from login until onActivityResult. A second login replaces it, so only the latest
     * caller receives the result.
     */
    private ILoginCallback mLoginCallback;

    @Override
    public void login(Activity activity, ILoginCallback callback) {
        mLoginCallback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), Utils.RC_LOGIN_GOOGLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or results that arrive before any login, are ignored.
        if (requestCode != Utils.RC_LOGIN_GOOGLE || mLoginCallback == null) {
            return;
        }
        try {
            // getResult(ApiException.class) rethrows a failed sign-in as ApiException, which the
            // catch below sorts into cancel or error.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // A missing photo becomes an empty string.
            String photo = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
            // rawData is a JSON object with the keys id, DisplayName, email and image. image holds
            // the same photo string as the result.
            HashMap<String, String> rawDataMap = new HashMap<>();
            rawDataMap.put("id", account.getId());
            rawDataMap.put("DisplayName", account.getDisplayName());
            rawDataMap.put("email", account.getEmail());
            rawDataMap.put("image", photo);
            mLoginCallback.onSuccess(new LoginResult.Builder()
                    .id(account.getId())
                    .name(account.getDisplayName())
                    .photo(photo)
                    .rawData(new JSONObject(rawDataMap).toString())
                    .build());
        } catch (ApiException e) {
            if (e.getStatusCode() == SIGN_IN_CANCELLED) {
                mLoginCallback.onCancel();
            } else {
                mLoginCallback.onError(new LoginError(e.getMessage(), e));
            }
        }
    }
}
