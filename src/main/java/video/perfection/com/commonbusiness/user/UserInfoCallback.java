/*
 * Receives the outcome of an asynchronous user-info load: the updated KdUserInfo on success, or a
 * description on failure.
 */
package video.perfection.com.commonbusiness.user;

import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;

/**
 * 通过接口把回调传递出去
 */
public interface UserInfoCallback {
    void onUserInfoUpdated(KdUserInfo kdUserInfo);
    void onFailure(String desc);
}
