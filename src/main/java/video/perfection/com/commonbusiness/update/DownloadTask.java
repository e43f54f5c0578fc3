/*
 * Holds the parameters of one download and derives the relative directory and file name under
 * which DownloadUtils stores it. setUrl fills fileName and title from the last path segment of the
 * URL only when they are still empty, so values set before setUrl take precedence. The APK name
 * and display name must be non-empty and free of "&", the separator that getFileName places
 * between version code and display name.
 */
package video.perfection.com.commonbusiness.update;

import android.text.TextUtils;

public final class DownloadTask {
    private static final String APKS_DIR = "apks";
    private static final String APK_EXTENSION = ".apk";
    private static final String PARAM_SEPARATOR = "&";

    private String apkName;
    private int versionCode;
    private String displayName;
    private DownloadType downloadType;
    private String url;
    private String mimeType;
    private String title;

    /**
     * Set by setFileName or derived from the URL in setUrl.
     */
    private String fileName;

    /**
     * The type is fixed at construction; there is no setter.
     */
    public DownloadTask(DownloadType downloadType) {
        if(downloadType == null) {
            throw new IllegalArgumentException("DownloadType can't be null");
        }
        this.downloadType = downloadType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 设置下载文件的版本号
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * 设置apk 安装包名字
     *
     * @param apkName 不能包含"&"
     */
    public void setApkName(String apkName) {
        // validateName throws before assignment, so a rejected name leaves the old value in place.
        validateName(apkName);
        this.apkName = apkName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置下载文件的URL地址
     *
     * @param url 不能为空
     */
    public void setUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("download url can't be null");
        }
        this.url = url;
        // Position of the query string, used to cut it off the file name.
        int startIndex = this.url.indexOf("?");

        String fileName = null;
        int index = this.url.lastIndexOf("/");
        if(index > 0) {
            if(startIndex > index) {
                fileName = this.url.substring(index + 1, startIndex);
            } else {
                fileName = this.url.substring(index + 1);
            }
        }

        if(!TextUtils.isEmpty(fileName)) {
            if(TextUtils.isEmpty(this.fileName)) {
                this.fileName = fileName;
            }

            if(TextUtils.isEmpty(this.title)) {
                this.title = fileName;
            }
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * 用于给Apk 设置显示名称
     *
     * @param displayName 不能包含"&"
     */
    public void setDisplayName(String displayName) {
        // Null or empty input is ignored and keeps the previous value instead of throwing.
        if (!TextUtils.isEmpty(displayName)) {
            validateName(displayName);
            this.displayName = displayName;
        }
    }

    public DownloadType getDownloadType() {
        return downloadType;
    }

    public void setFileName(String fileName) {
        // Trims surrounding spaces; null is stored as null.
        this.fileName = fileName != null ? fileName.trim() : fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * 设置下载文件的文件类型
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 设置下载任务的title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Apk tasks need apkName, other types need fileName; all need a url.
     */
    public boolean isValid() {
        if(DownloadType.Apk == downloadType) {
            return !TextUtils.isEmpty(apkName) && !TextUtils.isEmpty(url);
        } else {
            return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url);
        }
    }

    public String getRelativeDir() {
        if(DownloadType.Apk == downloadType) {
            // apkName "demo" gives "apks/demo"; other types return "", so their files sit directly
            // in the download directory.
            return APKS_DIR + "/" + apkName;
        }
        return "";
    }

    /**
     * 获取下载文件名称，Apk 类型且设置了显示名称时格式为:versionCode&displayName.apk，如 1&WPS Office.apk
     */
    public String getFileName() {
        // Without a display name this form applies to every type: fileName plus ".apk", so
        // "app.apk" from a URL becomes "app.apk.apk", or the title (possibly null) when no
        // fileName is set.
        if(TextUtils.isEmpty(displayName)) {
            return TextUtils.isEmpty(fileName) ? title : (fileName + APK_EXTENSION);
        } else {
            if(downloadType == DownloadType.Apk) {
                // With versionCode 3 and displayName "Demo" this yields "3&Demo.apk".
                return versionCode + PARAM_SEPARATOR + (TextUtils.isEmpty(displayName) ? "" : displayName) + APK_EXTENSION;
            } else {
                return fileName == null ? "" : fileName;
            }
        }
    }

    /**
     * Returns a bare Apk task with no fields set, and only for URLs containing "/apks/"; it stays
     * invalid until a name and url are set.
     */
    public static DownloadTask fromUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        if(url.contains("/" + APKS_DIR + "/")) {
            return createApkTask(url);
        }
        return null;
    }

    private static DownloadTask createApkTask(String url) {
        try {
            return new DownloadTask(DownloadType.Apk);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Trimming applies only to the check; callers store the untrimmed value.
     */
    private void validateName(String name) {
        name = name != null ? name.trim() : name;
        if (TextUtils.isEmpty(name) || name.contains("&")) {
            throw new IllegalArgumentException(name + " is null or contain \"&\" character");
        }
    }
}
