/*
 * Holds a Gson-parsed reply that bundles a token, a user record and a follow flag. The follow flag
 * is sent as an int and read back as a boolean.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;

public class MineDataWrapper {

    @Expose
    @SerializedName(value = "token")
   private String token;
    @Expose
    @SerializedName(value = "user")
    private KdUserInfo info;
    @Expose
    @SerializedName(value = "follow")
    private int follow;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public KdUserInfo getInfo() {
        return info;
    }

    public void setInfo(KdUserInfo info) {
        this.info = info;
    }

    /**
     * Only the value 1 means following. A missing key leaves the field at 0, which reads as false.
     */
    public boolean isFollow() {
        return follow == 1;
    }
}
