package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseInstanceId, written from the app's callers. Firebase cannot be
 * reached here, so the instance id and messaging token are made on this device the first time
 * they are asked for and kept in preferences. When a token is first made it is announced, as
 * Firebase does, with a NEW_TOKEN intent to the app's FirebaseMessagingService (the service whose
 * intent filter takes com.google.firebase.MESSAGING_EVENT).
 */
public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(applicationContext());
        }
        return instance;
    }

    public String getId() {
        return value("id");
    }

    public String getToken() {
        return value("token");
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = getId();
        final String token = getToken();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private synchronized String value(String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            String token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).putString("token", token).commit();
            announce(token);
            value = "id".equals(key) ? id : token;
        }
        return value;
    }

    /**
     * Starts the app's messaging service (the one that takes MESSAGING_EVENT) with the new token.
     */
    private void announce(String token) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName()), 0);
        if (services != null && !services.isEmpty()) {
            context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                    .setClassName(context.getPackageName(), services.get(0).serviceInfo.name)
                    .putExtra("token", token));
        }
    }

    private static Context applicationContext() {
        try {
            return ((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null)).getApplicationContext();
        } catch (Exception e) {
            throw new IllegalStateException("FirebaseApp is not initialized in this process", e);
        }
    }
}
