/*
 * Outcome of a permission request, reported by request code: granted, denied or cancelled.
 */
package video.perfection.com.commonbusiness.permission;

/**
 * 权限回调
 */
public interface PermissionCallback {
    void onGranted(int requestCode);

    void onDenied(int requestCode);

    void onCancelled(int requestCode);
}
