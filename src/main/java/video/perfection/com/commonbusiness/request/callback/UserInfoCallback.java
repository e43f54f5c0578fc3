package video.perfection.com.commonbusiness.request.callback;

/**
 * Result of saving the profile. onSuccess gets, in order: icon URL, user name, id, sex code,
 * birthday and summary.
 */
public interface UserInfoCallback {

    void onSuccess(Object... data);

    void onFailure(String message);

    void onCancel();
}
