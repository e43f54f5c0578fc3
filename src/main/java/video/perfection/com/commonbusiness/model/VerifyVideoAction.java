/*
 * Describes a jump action attached to a video: a description, its color, a jump type and a target
 * URL, all parsed from JSON. isValid decides whether the action is usable. A description is always
 * required, and a URL is required only when the type is web.
 */
package video.perfection.com.commonbusiness.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyVideoAction {
    //web链接
    public static final String jumpType_web = "web";

    @Expose
    @SerializedName(value = "jumpDesc")
    private String jumpDesc;
    @Expose
    @SerializedName(value = "jumpDescColor")
    private String jumpDescColor;
    @Expose
    @SerializedName(value = "jumpType")
    private String jumpType;
    @Expose
    @SerializedName(value = "jumpUrl")
    private String jumpUrl;

    public String getJumpDesc() {
        return jumpDesc;
    }

    public void setJumpDesc(String jumpDesc) {
        this.jumpDesc = jumpDesc;
    }

    public String getJumpDescColor() {
        return jumpDescColor;
    }

    public void setJumpDescColor(String jumpDescColor) {
        this.jumpDescColor = jumpDescColor;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Example: jumpDesc "Open", jumpType "web" and an empty jumpUrl give false. The same values
     * with jumpType null or any other type give true, because TextUtils.equals handles null and
     * the URL is then not checked.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(jumpDesc)) {
            return false;
        } else {
            if (TextUtils.equals(jumpType, jumpType_web) && TextUtils.isEmpty(jumpUrl)) {
                return false;
            }
        }
        return true;
    }
}
