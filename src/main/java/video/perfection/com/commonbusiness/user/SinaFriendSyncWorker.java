/*
 * Pages through the signed-in user's Sina friend list and uploads each non-empty page to the
 * server. start reloads the saved page token and calls requestSinaFriends. Its callback posts
 * messages to a main-looper handler: one carries the page's friends, which the handler passes to
 * uploadSinaFriends, and one calls start again for the next page. The token lives in preferences,
 * so a later start continues from the last nextPage received. autoPageCount, which nothing here
 * resets, caps the automatic follow-ups at MAX_AUTO_PAGES for the singleton's lifetime.
 */
package video.perfection.com.commonbusiness.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.kg.v1.util.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.eventindex.LoadState;
import video.perfection.com.commonbusiness.model.SinaFriendBean;
import video.perfection.com.commonbusiness.model.UserFriendDataWrapper;
import video.yixia.tv.playcorelib.util.Logger;

public class SinaFriendSyncWorker {

    /**
     * Counts follow-up page requests queued by the callback. It only grows, so after ten
     * follow-ups only explicit start calls fetch further pages.
     */
    private int autoPageCount = 0;
    private final static int MAX_AUTO_PAGES = 10;

    private String logTag = "UserSinaSyncSilentlyWorker";

    /**
     * Page token sent with the next request. start overwrites it from preferences, and the success
     * callback replaces it with the server's nextPage.
     */
    private int lastPage;
    /**
     * Bound to the main looper, so uploads and follow-up starts run there whichever thread
     * delivers the callback.
     */
    private Handler handler;

    private final static int MSG_LOAD_NEXT_PAGE = 1;
    private final static int MSG_SYNC_RESULT = 2;

    public static SinaFriendSyncWorker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class, giving one
     * lazily created worker without explicit locking.
     */
    private static class InstanceHolder {

        private static SinaFriendSyncWorker INSTANCE = new SinaFriendSyncWorker();
    }

    private SinaFriendSyncWorker() {
        handler = new SyncHandler();

    }

    public void start() {
        // Reloads the token from preferences rather than trusting the field, defaulting to 0 when
        // nothing was saved. The success callback saves each nextPage under the same key.
        lastPage = AppPreferences.getInstance().getInt("sina_friend_list_page_token", 0);
        requestSinaFriends();
    }

    private void requestSinaFriends() {
        Logger.info("syncUserId", "getSinaFriendList hasAccessToken = " + !TextUtils.isEmpty(UserManager.getInstance().getAccessToken()) + " ,openId = " + UserManager.getInstance().getOpenId());
        // Both the access token and the open id are needed for the request, so the method
        // returns silently if either is empty.
        if (TextUtils.isEmpty(UserManager.getInstance().getAccessToken()) || TextUtils.isEmpty(UserManager.getInstance().getOpenId())) {
            return;
        }
        // Long.valueOf throws NumberFormatException for a non-numeric open id. The catch below
        // logs it and no request is made.
        final String openId = UserManager.getInstance().getOpenId();
        try {
            UserServiceProxy.getInstance().fetchSinaFriends(UserManager.getInstance().getAccessToken(), Long.valueOf(openId), lastPage, new RequestCallback<List<SinaFriendBean>>() {
                @Override
                public void onSuccess(List<SinaFriendBean> obj, int nextPage) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(logTag, "getSinaFriendList nextPage:" + nextPage + " lastPage:" + lastPage + " listSize:" + (obj == null ? 0 : obj.size()));
                    }
                    // Null or empty pages are not uploaded, but the token is still advanced below.
                    if (obj != null && obj.size() > 0) {
                        Message message = Message.obtain();
                        message.obj = obj;
                        message.what = MSG_SYNC_RESULT;
                        handler.sendMessage(message);
                    }
                    // Follows up only when the server's nextPage is above the requested page and
                    // the cap is not reached. Example: lastPage 3, nextPage 4 and autoPageCount 2
                    // queue another start and raise the count to 3; nextPage 0 or 3 ends the
                    // chain.
                    if (nextPage > lastPage && autoPageCount < MAX_AUTO_PAGES) {
                        handler.sendEmptyMessage(MSG_LOAD_NEXT_PAGE);
                        autoPageCount++;
                    }
                    lastPage = nextPage;
                    AppPreferences.getInstance().putInt("sina_friend_list_page_token", nextPage);
                    Logger.info("syncUserId", "getSinaFriendList hasSyncSinaUser = " + !UserManager.getInstance().hasSyncedSinaUser());
                    // While the user is not reported as synced, each successful page appends their
                    // id to a comma-separated list: an empty value becomes "u1", and "u1" becomes
                    // "u1,u2".
                    if (!UserManager.getInstance().hasSyncedSinaUser()) {
                        String localSyncedId = AppPreferences.getInstance().getString("friend_sync_sina_user", "");
                        if (TextUtils.isEmpty(localSyncedId)) {
                            AppPreferences.getInstance().putString("friend_sync_sina_user", UserManager.getInstance().getUserId());
                        } else {
                            AppPreferences.getInstance().putString("friend_sync_sina_user", localSyncedId + "," + UserManager.getInstance().getUserId());
                        }
                    }
                }

                @Override
                public void onFailure(String code, String error) {
                    // Failures are only logged; the token and the cap stay unchanged, so the next
                    // start asks for the same page again.
                    Logger.info(logTag, "code:" + code + " error:" + error);
                }
            });
        } catch (Exception ex) {
            Logger.info(logTag, "getSinaFriendList error :" + ex.getMessage());
        }
    }

    /**
     * Posts one page of friends as a type-2 addUserFriend request whose jsonObject is
     * {"detail":[{"name":..,"id":..},...]}. A null or empty list still posts an empty detail
     * array, and a JSONException ends the loop, keeping only the entries built before it.
     */
    protected void uploadSinaFriends(List<SinaFriendBean> list) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (list != null && !list.isEmpty()) {
            try {
                for (SinaFriendBean bean : list) {
                    JSONObject jo = new JSONObject();
                    jo.put("name", bean.getName());
                    jo.put("id", bean.getUserId());
                    jsonArray.put(jo);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            jsonObject.put("detail", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        map.put("jsonObject", jsonObject);
        ApiServiceManager.getInstance().getApiService().addUserFriend(map).compose(RxTransformers.flowableSchedulers())
                .compose(RxTransformers.forFlowableResult())
                .subscribe(new io.reactivex.functions.Consumer<UserFriendDataWrapper>() {
                    @Override
                    public void accept(@NonNull UserFriendDataWrapper userFriendDataWrapper) throws Exception {
                        Logger.info(logTag, "syncFriendContacts time = " + AppPreferences.getInstance().getLong("friend_sync_sina_time", 0));
                        // The last-sync time is keyed per user id, so LOAD_COMPLETE_FIRST_TIME is
                        // posted only on that user's first successful upload; later uploads only
                        // refresh the timestamp.
                        if (AppPreferences.getInstance().getLong("friend_sync_sina_time" + UserManager.getInstance().getUserId(), 0) == 0) {
                            EventBus.getDefault().post(LoadState.LOAD_COMPLETE_FIRST_TIME);
                        }
                        AppPreferences.getInstance().putLong("friend_sync_sina_time" + UserManager.getInstance().getUserId(), System.currentTimeMillis());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Upload errors are logged and dropped; the page is not sent again.
                        Logger.info(logTag, "uploadSinaFriends error :" + throwable.getMessage());
                    }
                });
    }

    /**
     * Static nested class, so it holds no reference to the worker and reaches the singleton
     * through getInstance.
     */
    private static class SyncHandler extends Handler {

        SyncHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_NEXT_PAGE) {
                SinaFriendSyncWorker.getInstance().start();
            } else if (msg.what == MSG_SYNC_RESULT) {
                // Only MSG_SYNC_RESULT messages carry a list in obj, so this unchecked cast
                // matches what requestSinaFriends sends.
                SinaFriendSyncWorker.getInstance().uploadSinaFriends((List<SinaFriendBean>) msg.obj);
            }
        }
    }

}
