/*
 * Holds four attributes of a user's identity, mapped from the JSON keys identity, idName, level
 * and uType. All four are plain strings with no checks, so level is not parsed as a number here.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserIdentity {
    @Expose
    @SerializedName(value = "identity")
    private String identity;
    @Expose
    @SerializedName(value = "idName")
    private String idName;
    @Expose
    @SerializedName(value = "level")
    private String level;
    /**
     * JSON keys are case-sensitive, so a response that spells this key differently leaves uType
     * null.
     */
    @Expose
    @SerializedName(value = "uType")
    private String uType;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }
}
