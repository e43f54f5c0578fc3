/*
 * Holds the phone and invite code that Gson reads from JSON; only the phone can be replaced
 * afterwards, through setPhone.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The user's private account data.
 */
public class UserPrivacy implements Serializable {

    @Expose @SerializedName(value = "phone") private String phone;
    @Expose @SerializedName(value = "inviteCode") private String inviteCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Null when the JSON has no "inviteCode" key.
     */
    public String getInviteCode() {
        return inviteCode;
    }
}
