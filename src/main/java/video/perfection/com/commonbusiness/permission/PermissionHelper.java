/*
 * Checks and requests Android runtime permissions and related switches (notifications, location
 * providers) through static methods. checkPermission branches on the device API level and a cached
 * target SDK, and before Android 6.0 it probes the camera and microphone by opening them. A
 * request flows from requestPermissions through an optional rationale dialog and the system prompt
 * to onRequestPermissionsResult, which matches the code and callback that requestPermissions
 * stored in static fields. Each new request overwrites those fields, so only the latest one can be
 * answered.
 */
package video.perfection.com.commonbusiness.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import video.perfection.com.commonbusiness.R;

public final class PermissionHelper {

    /**
     * Cached target SDK; -1 means not loaded, and it stays -1 if the lookup fails, so the lookup
     * repeats on each checkPermission call.
     */
    private static int targetSdkVersion = -1;
    /**
     * Code of the latest requestPermissions call; results carrying another code are ignored.
     */
    private static int pendingRequestCode;
    /**
     * Callback of the latest request, used by the rationale dialog's cancel button and by
     * onRequestPermissionsResult.
     */
    private static PermissionCallback pendingCallback;

    /**
     * Stops at the first failing check, so before Android 6.0 the microphone is probed only if the
     * camera probe succeeded.
     */
    public static boolean hasMediaPermissions(Context context) {
        return hasStoragePermission(context) && hasCameraPermission(context) && hasAudioPermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        // At API 16 and below the storage check is skipped and counts as granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean hasAudioPermission(Context context) {
        return checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasLocationPermission(Context context) {
        return checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Reads the app-level notification switch through the support library.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isNotificationAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 检查权限：
     * -> Android 6.0 及以上：target API 23+ 使用 Context 检查，否则使用兼容方法检查；
     * -> Android 6.0 以下：相机和录音权限通过实际调用检测；
     */
    public static boolean checkPermission(Context context, String permission) {
        // Stays true for permissions not probed below on pre-6.0 devices, so READ_PHONE_STATE on
        // Android 5.x reports granted.
        boolean result = true;

        // 初始化 target SDK version
        if (targetSdkVersion < 0) {
            initTargetSdkVersion(context);
        }

        // Android 6.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A target of 22, or -1 after a failed lookup, takes the compat branch.
            if (targetSdkVersion >= 23) {
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {// 兼容 target API 22 运行于 Android 6.0 手机上
                // PermissionChecker also consults the app op, so a permission revoked in settings
                // for an older-target app reads as not granted.
                result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            // Before 6.0 there is no runtime check, so the camera and microphone are tested by
            // using the hardware, and that result is returned directly.
            if (permission.equals(Manifest.permission.CAMERA)) {
                return checkCameraPermission();
            }

            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                return checkAudioRecordPermission();
            }
        }

        return result;
    }

    /**
     * On NameNotFoundException the trace is printed and the cached value is left unchanged.
     */
    public static void initTargetSdkVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the audio permission by actually starting a recording.
     */
    public static boolean checkAudioRecordPermission() {
        // True only if a 44100 Hz stereo 16-bit microphone recorder reaches the recording state; a
        // failed initialization skips startRecording and so gives false, as does any exception.
        boolean recordingGranted = false;
        AudioRecord audioRecord = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBuffer);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            }
            int recordingState = audioRecord.getRecordingState();
            if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                recordingGranted = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Releasing in finally frees the microphone on every path.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }

        return recordingGranted;
    }

    /**
     * Checks the camera permission by actually opening the camera.
     */
    public static boolean checkCameraPermission() {
        // Any exception, including a null camera when Camera.open finds no back-facing camera,
        // leaves granted false.
        boolean granted;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            granted = true;
        } catch (Exception e) {
            granted = false;
        }

        // Release errors are swallowed and do not change the result.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                // release时异常忽略
            }
        }

        return granted;
    }

    public static boolean isLocationEnabled(@NonNull Context context) {
        // True if either the GPS or the network provider is on.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Reads this app's post-notification mode through reflection on AppOpsManager's checkOpNoThrow
     * and OP_POST_NOTIFICATION; only MODE_ALLOWED gives true, and any reflection failure is logged
     * and gives false.
     */
    public static boolean isPostNotificationAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            int ret = 0;
            try {
                Class<?> c = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = c.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Field op = c.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument to get is ignored.
                int opValue = (Integer) op.get(Integer.class);
                Object result = checkOpNoThrowMethod.invoke(manager, opValue, uid, pkg);
                ret = (Integer) result;
                return ret == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return false;
        }
        // Below API 19 nothing is checked and posting counts as allowed.
        return true;
    }

    /**
     * A null or empty array returns with no callback at all. The code and callback are stored
     * before branching so that the dialog and onRequestPermissionsResult can find them; on the
     * prompt path the callback fires only once the activity passes its permission results to
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(final Activity context, final String rationaleMsg, final String[] permissions, final int requestCode, final PermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            return;
        }

        pendingRequestCode = requestCode;
        pendingCallback = callback;

        // 6.0 以上才需要权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If every permission is already granted, onGranted runs synchronously with no prompt.
            if (anyPermissionNotGranted(context, permissions)) {
                requestWithRationale(context, rationaleMsg, permissions, requestCode);
            } else {
                // 权限已授予
                if (callback != null) {
                    callback.onGranted(requestCode);
                }
            }
        } else {
            // 权限已授予
            if (callback != null) {
                // Before 6.0 permissions are fixed at install, so success is reported without
                // checking.
                callback.onGranted(requestCode);
            }
        }
    }

    /**
     * If any permission wants a rationale, the explanation dialog comes first; otherwise the
     * system prompt opens directly.
     */
    private static void requestWithRationale(Activity context, String rationaleMsg, final String[] permissions, int requestCode) {
        if (anyShouldShowRationale(context, permissions)) {
            showRationaleDialog(context, rationaleMsg, permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        }
    }

    /**
     * Confirm opens the system prompt, whose result returns through onRequestPermissionsResult;
     * cancel reports onCancelled instead.
     */
    private static void showRationaleDialog(final Activity activity, String rationaleMsg, final String[] permissions, final int requestCode) {
        new AlertDialog.Builder(activity, R.style.CommonDialogTheme)
                .setTitle(activity.getString(R.string.dialog_title))
                .setMessage(rationaleMsg)
                .setPositiveButton(activity.getResources().getString(R.string.common_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点确定后的处理
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Reads the shared pending callback, so if a newer request has replaced
                        // it, that newer callback gets this cancellation.
                        if (pendingCallback != null) {
                            pendingCallback.onCancelled(requestCode);
                        }
                    }
                })
                .setCancelable(false)//不可返回键取消，强迫选择
                .show();
    }

    /**
     * True when the system asks for a rationale for at least one permission, which it does after
     * an earlier denial without "don't ask again".
     */
    private static boolean anyShouldShowRationale(Activity context, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses ContextCompat directly, so the target SDK branch and hardware probes of checkPermission
     * play no part here.
     */
    private static boolean anyPermissionNotGranted(Activity context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the latest request code is answered; other codes return silently. An empty grantResults
     * array counts as not granted.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The pending state is not cleared afterwards, so a repeated result with the same code
        // triggers the callback again.
        if (pendingRequestCode != requestCode) {
            return;
        }

        // 所有授权申请返回授权，则认为授权申请成功
        if (allGranted(grantResults)) {
            // 权限已授予
            if (pendingCallback != null) {
                pendingCallback.onGranted(requestCode);
            }
        } else {
            // 否则认为授权失败
            if (pendingCallback != null) {
                pendingCallback.onDenied(requestCode);
            }
        }
    }

    /**
     * Example: [GRANTED, DENIED] stops at the second entry with false; [GRANTED, GRANTED] gives
     * true.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Independent of the pending request state and requests no permission: the positive button
     * maps to callback.onGranted, the negative to onCancelled, and a null callback is ignored.
     */
    public static void showConfirmDialog(final Activity activity, String dialogMsg, String positiveMsg, String negativeMsg, final int requestCode, final PermissionCallback callback) {
        new AlertDialog.Builder(activity, R.style.CommonDialogTheme)
                .setTitle(activity.getString(R.string.dialog_title))
                .setMessage(dialogMsg)
                .setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点确定后的处理
                        if (callback != null) {
                            callback.onGranted(requestCode);
                        }
                    }
                })
                .setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onCancelled(requestCode);
                        }
                    }
                })
                .setCancelable(false)//不可返回键取消，强迫选择
                .show();
    }
}
