/*
 * Gson model of a user's full profile, composing one nested object per JSON section (stats, basic,
 * private, ident, binding, ext and address) plus a plain defaultIcon string. Deserialization fills
 * each nested model from the key given in its @SerializedName, so renaming a Java field keeps
 * parsing intact but changing a key string breaks it. The getters and setters only pass references
 * through, and a section missing from the JSON stays null, so callers reading nested values need
 * to check for null first.
 */
package video.perfection.com.commonbusiness.model.v3.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import video.perfection.com.commonbusiness.model.AccountAddressBean;
import video.perfection.com.commonbusiness.model.AccountBindingWrap;
import video.perfection.com.commonbusiness.model.MineStatistics;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.model.UserPrivacy;

public class KdUserInfo {

    /**
     * The JSON key "stats" differs from the Java name statistics.
     */
    @Expose
    @SerializedName(value = "stats")
    private MineStatistics statistics;
    @Expose
    @SerializedName(value = "defaultIcon")
    private String defaultIcon;
    @Expose
    @SerializedName(value = "basic")
    private UserBasic userBasic;
    /**
     * "private" is a Java reserved word, so the field takes another name; the accessors keep the
     * userPravicy spelling, which Gson ignores because the key is set explicitly.
     */
    @Expose
    @SerializedName(value = "private")
    private UserPrivacy userPravicy;
    @Expose
    @SerializedName(value = "ident")
    private UserIdentity userIdentity;
    @Expose
    @SerializedName(value = "binding")
    private AccountBindingWrap accountBindingWrap;
    /**
     * Nested KdUserExt, parsed with its own keys.
     */
    @Expose
    @SerializedName(value = "ext")
    private KdUserExt userExt;
    @Expose
    @SerializedName(value = "address")
    private AccountAddressBean accountAddressBean;


    public MineStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(MineStatistics statistics) {
        this.statistics = statistics;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public UserBasic getUserBasic() {
        return userBasic;
    }

    public void setUserBasic(UserBasic userBasic) {
        this.userBasic = userBasic;
    }

    public UserPrivacy getUserPravicy() {
        return userPravicy;
    }

    public void setUserPravicy(UserPrivacy userPravicy) {
        this.userPravicy = userPravicy;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    public AccountBindingWrap getAccountBindingWrap() {
        return accountBindingWrap;
    }

    public void setAccountBindingWrap(AccountBindingWrap accountBindingWrap) {
        this.accountBindingWrap = accountBindingWrap;
    }

    public KdUserExt getUserExt() {
        return userExt;
    }

    public void setUserExt(KdUserExt userExt) {
        this.userExt = userExt;
    }

    public AccountAddressBean getAccountAddressBean() {
        return accountAddressBean;
    }

    public void setAccountAddressBean(AccountAddressBean accountAddressBean) {
        this.accountAddressBean = accountAddressBean;
    }
}
