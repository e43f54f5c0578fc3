/*
 * Holds the signed-in user's session in a process-wide singleton. It caches the token, user id,
 * profile object and local avatar path in memory and persists them in AppPreferences under fixed
 * keys. Getters reload from preferences while the cached value is empty, and setters write to both
 * places. The counter helpers change the cached KdUserInfo in place, so readers see the change at
 * once, then persist it on a ThreadPoolManager thread through updateUserInfo and setUserInfo. The
 * third-party credentials, bind phone and offline flag are kept only in memory.
 */
package video.perfection.com.commonbusiness.user;

import android.text.TextUtils;

import com.kg.v1.util.AppPreferences;

import video.perfection.com.commonbusiness.model.MineStatistics;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 用户数据管理
 */
public class UserManager {
    private static UserManager instance;
    private String userToken;
    private String userId;
    private KdUserInfo userInfo;
    private boolean loggedIn;
    private String bindPhone;
    private String accessToken;
    private String openId;
    private String thirdPartyToken;
    private boolean offline;//是否处于无网络状态
    private String localProfile;

    private UserManager() {
    }


    /**
     * Uses double-checked lazy creation, so the first caller builds the single instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public String getUserToken() {
        // While the token is empty, each call rereads kgUserToken, so a value stored later is
        // picked up.
        if (TextUtils.isEmpty(userToken)) {
            userToken = AppPreferences.getInstance().getString("kgUserToken", "");
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        AppPreferences.getInstance().putString("kgUserToken", userToken);
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = AppPreferences.getInstance().getString("kgUserId", "");
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        AppPreferences.getInstance().putString("kgUserId", userId);
    }

    public KdUserInfo getUserInfo() {
        if (userInfo == null) {
            try {
                // A parse exception falls back to an empty KdUserInfo, which is then cached like a
                // real one.
                userInfo = ApiClientFactory.getGson().fromJson(AppPreferences.getInstance().getString("kgUserInfo", ""), KdUserInfo.class);
            } catch (Exception e) {
                userInfo = new KdUserInfo();
            }
        }
        return userInfo;
    }

    /**
     * Null input is ignored. The user id changes only when the object carries a non-empty one,
     * whereas updateUserInfoJson sets the id from whatever the parsed object holds.
     */
    public void setUserInfo(KdUserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getUserBasic() != null && !TextUtils.isEmpty(userInfo.getUserBasic().getUserId())) {
                setUserId(userInfo.getUserBasic().getUserId());
            }
            this.userInfo = userInfo;
            AppPreferences.getInstance().putString("kgUserInfo", ApiClientFactory.getGson().toJson(userInfo));
        }
    }

    /**
     * The raw json stays in preferences even if the parse below throws, and that exception reaches
     * the caller.
     */
    public void updateUserInfoJson(String json) {
        //要先存数据
        AppPreferences.getInstance().putString("kgUserInfo", json);
        if (!TextUtils.isEmpty(json)) {
            userInfo = ApiClientFactory.getGson().fromJson(json, KdUserInfo.class);
            if (userInfo != null && userInfo.getUserBasic() != null) {
                setUserId(userInfo.getUserBasic().getUserId());
            }
        }
    }

    public void clearUserInfo() {
        userInfo = null;
        AppPreferences.getInstance().putString("kgUserInfo", null);
    }

    public boolean isLoggedIn() {
        // Once getUserInfo yields an object, the flag latches true. setLoggedIn(false) alone
        // therefore does not make this return false while a profile object is still returned.
        if (!loggedIn && getUserInfo() != null) {
            loggedIn = true;
        }
        return loggedIn && getUserInfo() != null;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String authCode) {
        this.thirdPartyToken = authCode;
    }

    public void updateUserInfo(KdUserInfo userInfoFromJson) {
        if (userInfoFromJson != null) {
            setUserInfo(userInfoFromJson);
        }
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getLocalProfile() {
        if (TextUtils.isEmpty(localProfile)) {
            localProfile = AppPreferences.getInstance().getString("kg_user_local_profile", "");
            if (!TextUtils.isEmpty(localProfile)) {
                localProfile = "file://" + localProfile;
            } else if (userInfo != null && userInfo.getUserBasic() != null) {
                localProfile = userInfo.getUserBasic().getUserIcon();
            }
        }
        return localProfile;
    }

    public void setLocalProfile(String path) {
        localProfile = "file://" + path;
        AppPreferences.getInstance().putString("kg_user_local_profile", path);
    }

    public void decreaseFollowNum() {
        final KdUserInfo current = UserManager.getInstance().getUserInfo();
        MineStatistics mineStatistics = current.getStatistics();
        int num = mineStatistics.getFollowNum();
        // The count clamps at zero, so 1 or 0 both become 0. Reaching zero also removes the stored
        // follow page data.
        num = num - 1 <= 0 ? 0 : num - 1;
        mineStatistics.setFollowNum(num);
        if (mineStatistics.getFollowNum() == 0) {
            AppPreferences.getInstance().remove("pv_index_follow_page_data");
        }
        // Persists the already changed object off the calling thread, and setUserInfo writes it to
        // kgUserInfo as JSON.
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().updateUserInfo(current);
            }
        });
    }

    public void increaseFollowNum() {
        final KdUserInfo current = UserManager.getInstance().getUserInfo();
        MineStatistics mineStatistics = current.getStatistics();
        int num = mineStatistics.getFollowNum();
        mineStatistics.setFollowNum(num + 1);
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().updateUserInfo(current);
            }
        });
    }

    public void updateFavoriteNum(boolean add, String sourceUserId) {
        final KdUserInfo current = UserManager.getInstance().getUserInfo();
        MineStatistics mineStatistics = current.getStatistics();
        if (add) {
            mineStatistics.setFavoriteNum(mineStatistics.getFavoriteNum() + 1);
        } else {
            int num = mineStatistics.getFavoriteNum();
            // The favorite count floors at 0, so 0 minus one stays 0.
            num = num - 1 < 0 ? 0 : num - 1;
            mineStatistics.setFavoriteNum(num);
        }
        // The hot count moves with the favorite count only when sourceUserId equals the current
        // getUserId.
        if (TextUtils.equals(UserManager.getInstance().getUserId(), sourceUserId)) {
            if (add) {
                int num = mineStatistics.getHotNum();
                num = num + 1;
                mineStatistics.setHotNum(num);
            } else {
                int num = mineStatistics.getHotNum();
                num = num - 1 >= 0 ? num - 1 : 0;
                mineStatistics.setHotNum(num);
            }
        }
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().updateUserInfo(current);
            }
        });
    }

    public void updateHotNum(boolean add) {
        final KdUserInfo current = UserManager.getInstance().getUserInfo();
        MineStatistics mineStatistics = current.getStatistics();
        if (add) {
            mineStatistics.setHotNum(mineStatistics.getHotNum() + 1);
        } else {
            // Applies the same floor at 0 as the favorite count.
            int num = mineStatistics.getHotNum() - 1 < 0 ? 0 : mineStatistics.getHotNum() - 1;
            mineStatistics.setHotNum(num);
        }
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().updateUserInfo(current);
            }
        });
    }

    public void updateUserProfile(final String profile, final String nickname, final String identityName, final String sex, final String birthday, final String summary) {
        final KdUserInfo current = UserManager.getInstance().getUserInfo();
        // An empty argument leaves its field unchanged. The identity name also needs an existing
        // identity object.
        if (!TextUtils.isEmpty(profile)) current.getUserBasic().setUserIcon(profile);
        if (!TextUtils.isEmpty(nickname)) current.getUserBasic().setUserName(nickname);
        if (!TextUtils.isEmpty(identityName) && current.getUserIdentity() != null)
            current.getUserIdentity().setIdName(identityName);
        if (!TextUtils.isEmpty(sex)) current.getUserBasic().setSex(sex);
        if (!TextUtils.isEmpty(birthday)) current.getUserBasic().setBirthday(birthday);
        // The summary is always overwritten, even with an empty argument, after passing through
        // ClipboardUtils.formatText.
        current.getUserBasic().setSummary(ClipboardUtils.formatText(summary));
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().updateUserInfo(current);
            }
        });
    }

    public boolean hasSyncedSinaUser() {
        // The preference holds either one user id or several ids joined by commas.
        String syncUserId = AppPreferences.getInstance().getString("friend_sync_sina_user", "");
        Logger.log("syncUserId", "hasSyncSinaUser syncUserId = " + syncUserId);
        Logger.log("syncUserId", "userId = " + getInstance().getUserId());
        Logger.log("syncUserId", "isLogin = " + getInstance().isLoggedIn());
        // For example, stored 12,34 with current user 34 gives true. A logged-out state always
        // gives false.
        if ((!TextUtils.isEmpty(syncUserId)) && getInstance().isLoggedIn()) {
            if (syncUserId.contains(",")) {
                String[] syncUserIds = syncUserId.split(",");
                for (int i = 0; i < syncUserIds.length; i++) {
                    if (getInstance().getUserId().equals(syncUserIds[i])) return true;
                }
            } else if (getInstance().getUserId().equals(syncUserId)) {
                return true;
            }
        }
        return false;
    }
}
