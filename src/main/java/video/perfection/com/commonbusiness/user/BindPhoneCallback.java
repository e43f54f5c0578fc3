package video.perfection.com.commonbusiness.user;

/**
 * Result of an account request that answers done or failed.
 */
public interface BindPhoneCallback {

    void onSuccess();

    void onFailure(String code, String msg);
}
