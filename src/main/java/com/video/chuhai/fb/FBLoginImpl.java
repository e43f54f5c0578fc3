/*
 * Runs a Facebook login in two steps and reports one outcome to the ILoginCallback. login
 * registers a new CallbackManager with LoginManager and starts the login, and the SDK delivers the
 * result through that manager. On success, requestMe sends an asynchronous Graph request and turns
 * the JSON into a LoginResult. A cancel, an SDK error or a failed profile request is each passed
 * to the callback instead.
 */
package com.video.chuhai.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.ILoginProd;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Logs in through the Facebook SDK, then reads the profile (id, name, picture) with a Graph "me"
 * request. The host activity forwards onActivityResult here.
 */
public class FBLoginImpl implements ILoginProd {

    private CallbackManager mCallbackManager;

    @Override
    public void login(Activity activity, final ILoginCallback callback) {
        // Each login creates a new manager that replaces the old one, so onActivityResult forwards
        // only to the manager of the latest login.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                requestMe(loginResult, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(new LoginError(error.getMessage(), error));
            }
        });
        // Only public_profile is requested, and the Graph request below asks for id, name,
        // picture, first_name and last_name.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    private void requestMe(com.facebook.login.LoginResult loginResult, final ILoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object or a Graph error ends the login with an error even though the
                // Facebook login itself succeeded.
                if (object == null || response.getError() != null) {
                    callback.onError(new LoginError("failed to get user info. msg=" + response.getError()));
                    return;
                }
                // The picture URL sits at picture.data.url. When either level is missing, the
                // photo is an empty string.
                JSONObject data = object.optJSONObject("picture") == null ? null : object.optJSONObject("picture").optJSONObject("data");
                // rawData keeps the full response, including first_name and last_name, which are
                // requested but not copied into fields.
                LoginResult result = new LoginResult.Builder()
                        .id(object.optString("id"))
                        .name(object.optString("name"))
                        .photo(data == null ? "" : data.optString("url"))
                        .rawData(object.toString())
                        .build();
                callback.onSuccess(result);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first login there is no manager, so the result is ignored.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
