package video.perfection.com.commonbusiness.user;

/**
 * Result of an account request that answers done or failed.
 */
public interface PhoneBindCallback {

    void onSuccess();

    void onFailure(String code, String msg);
}
