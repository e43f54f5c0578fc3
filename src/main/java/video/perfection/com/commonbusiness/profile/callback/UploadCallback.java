package video.perfection.com.commonbusiness.profile.callback;

/**
 * Result of a file upload: the uploaded file's address, or why it failed.
 */
public interface UploadCallback {

    void onSuccess(String url);

    void onFailure(String message);
}
