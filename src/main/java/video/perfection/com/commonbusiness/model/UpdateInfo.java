/*
 * Holds app update details that Gson parses from the keys version, name, description, download,
 * mode and suggest. It also has local fields for how the download is announced, where it comes
 * from, and its signature. The int constants are the allowed values of toastType and updateType.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * 升级信息描述
 *
 */
public class UpdateInfo {

    /**
     * 升级后的版本
     */
    @Expose
    @SerializedName(value = "version")
    public int versionCode;

    @Expose
    @SerializedName(value = "name")
    public String versionName;

    @Expose
    @SerializedName(value = "description")
    public String updateInfo;

    @Expose
    @SerializedName(value = "download")
    public String downloadUrl;

    /**
     * Despite the field name, mode is an int, and this class does not interpret its values.
     */
    @Expose
    @SerializedName(value = "mode")
    public int isForceUpdate;

    /**
     * 公告通知用一句话简要描述升级信息
     */
    @Expose
    @SerializedName(value = "suggest")
    public String updateInfoSimple;

    //下载提示方式
    public @DOWNLAOD_TIP_WAY
    int toastType = NOTIFY_DOWNLAOD_DIALOG;


    //下载页地址
    public String downloadPage = null;

    //升级方式
    public @UPDATE_WAY
    int updateType = WAY_UPDATE_FROM_DOWNLAOD;

    //下载签名
    public String downloadSign;


    /**
     * Source-only annotation marking toastType. Its values are the NOTIFY_ constants, and
     * toastType starts at NOTIFY_DOWNLAOD_DIALOG, which is 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DOWNLAOD_TIP_WAY {
    }


    public static final int NOTIFY_DOWNLAOD_DIALOG = 1; //弹窗提示下载
    public static final int NOTIFY_DOWNLAOD_NOTIFY = 2; //通知提示下载
    public static final int NOTIFY_DOWNLAOD_SLIENT = 3; //不提示，后台静默下载

    /**
     * Source-only annotation marking updateType. Its values are the WAY_UPDATE_ constants, and
     * updateType starts at WAY_UPDATE_FROM_DOWNLAOD, which is 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UPDATE_WAY {
    }

    public static final int WAY_UPDATE_FROM_MARKET = 1; //从market更新
    public static final int WAY_UPDATE_FROM_DOWNLAOD = 2; //从后台下载更新
    public static final int WAY_UPDATE_FROM_WEB = 3; //从第三方web下载更新

    @Override
    public String toString() {
        // Gives the full dump only when Logger.isDebug() is true and an empty string otherwise.
        // Even the debug form leaves out isForceUpdate, the type fields, downloadPage and
        // downloadSign.
        if (Logger.isDebug()) {
            return "UpdateInfo{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", updateInfo='" + updateInfo + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", updateInfoSimple='" + updateInfoSimple + '\'' +
                    '}';
        }
        return "";
    }


}
