package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest, written from the app's callers: the "me" request.
 * Graph cannot be reached here, so it answers as Graph would for the test account (id, name,
 * first_name, last_name, picture on the stand-in server; only the requested "fields"), or with an
 * error for any other token. The answer arrives on the main thread.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null || !FacebookActivity.TEST_TOKEN.equals(accessToken.getToken())) {
            return new GraphResponse(null, new FacebookRequestError(190, "Invalid OAuth access token."));
        }
        try {
            String base = System.getProperty("smartvideo.server.url", "http://127.0.0.1/");
            JSONObject all = new JSONObject()
                    .put("id", FacebookActivity.TEST_USER_ID)
                    .put("name", FacebookActivity.TEST_NAME)
                    .put("first_name", "Facebook")
                    .put("last_name", "Tester")
                    .put("picture", new JSONObject().put("data", new JSONObject()
                            .put("url", base + "files/avatar_facebook.png").put("width", 50).put("height", 50)));
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields == null) {
                return new GraphResponse(new JSONObject().put("id", all.get("id")).put("name", all.get("name")), null);
            }
            JSONObject object = new JSONObject();
            for (String field : fields.split(",")) {
                if (all.has(field.trim())) {
                    object.put(field.trim(), all.get(field.trim()));
                }
            }
            return new GraphResponse(object, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.getMessage()));
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
