/*
 * Maps a JSON object keyed by login platform name onto one AccountBindingBean per platform, with a
 * getter and setter for each. Gson fills the fields by their @SerializedName keys, and isNull then
 * tells whether the object carried any binding at all. A platform whose key is missing, or whose
 * value is JSON null, leaves its field null.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountBindingWrap {
    @SerializedName("facebook")
    @Expose
    private AccountBindingBean facebookBindBean;
    @SerializedName("google")
    @Expose
    private AccountBindingBean googleBindBean;
    /**
     * Read from the "phone" key; setPhoneBindBean writes here even though its parameter is named
     * mobileBindBean.
     */
    @SerializedName("phone")
    @Expose
    private AccountBindingBean phoneBindBean;
    @SerializedName("qq")
    @Expose
    private AccountBindingBean qqBindBean;
    /**
     * Filled from the "weibo" key, not from a key that matches the field name.
     */
    @SerializedName("weibo")
    @Expose
    private AccountBindingBean sinaBindBean;
    /**
     * Filled from the "wechat" key.
     */
    @SerializedName("wechat")
    @Expose
    private AccountBindingBean wxBindBean;
    @SerializedName("instagram")
    @Expose
    private AccountBindingBean instagramBindBean;
    @SerializedName("line")
    @Expose
    private AccountBindingBean lineBindBean;
    @SerializedName("talk")
    @Expose
    private AccountBindingBean talkBindBean;
    @SerializedName("twitter")
    @Expose
    private AccountBindingBean twitterBindBean;

    public AccountBindingBean getQqBindBean() {
        return this.qqBindBean;
    }

    public void setQqBindBean(AccountBindingBean qqBindBean) {
        this.qqBindBean = qqBindBean;
    }

    public AccountBindingBean getWxBindBean() {
        return this.wxBindBean;
    }

    public void setWxBindBean(AccountBindingBean wxBindBean) {
        this.wxBindBean = wxBindBean;
    }

    public AccountBindingBean getSinaBindBean() {
        return this.sinaBindBean;
    }

    public void setSinaBindBean(AccountBindingBean sinaBindBean) {
        this.sinaBindBean = sinaBindBean;
    }

    public AccountBindingBean getPhoneBindBean() {
        return this.phoneBindBean;
    }

    public void setPhoneBindBean(AccountBindingBean mobileBindBean) {
        this.phoneBindBean = mobileBindBean;
    }

    public AccountBindingBean getFacebookBindBean() {
        return this.facebookBindBean;
    }

    public void setFacebookBindBean(AccountBindingBean facebookBindBean) {
        this.facebookBindBean = facebookBindBean;
    }

    public AccountBindingBean getGoogleBindBean() {
        return this.googleBindBean;
    }

    public void setGoogleBindBean(AccountBindingBean googleBindBean) {
        this.googleBindBean = googleBindBean;
    }

    public AccountBindingBean getInstagramBindBean() {
        return this.instagramBindBean;
    }

    public void setInstagramBindBean(AccountBindingBean instagramBindBean) {
        this.instagramBindBean = instagramBindBean;
    }

    public AccountBindingBean getLineBindBean() {
        return this.lineBindBean;
    }

    public void setLineBindBean(AccountBindingBean lineBindBean) {
        this.lineBindBean = lineBindBean;
    }

    public AccountBindingBean getTalkBindBean() {
        return this.talkBindBean;
    }

    public void setTalkBindBean(AccountBindingBean talkBindBean) {
        this.talkBindBean = talkBindBean;
    }

    public AccountBindingBean getTwitterBindBean() {
        return this.twitterBindBean;
    }

    public void setTwitterBindBean(AccountBindingBean twitterBindBean) {
        this.twitterBindBean = twitterBindBean;
    }

    /**
     * Returns true only when all ten platform fields are null, so an empty JSON object, or one
     * holding only unrecognized keys, yields true. A single bound platform, say just "line", makes
     * it false. It reads through the getters, so a subclass overriding any getter changes the
     * result.
     */
    public boolean isNull() {
        return this.getFacebookBindBean() == null && this.getGoogleBindBean() == null && this.getInstagramBindBean() == null && this.getLineBindBean() == null && this.getTalkBindBean() == null && this.getTwitterBindBean() == null && this.getQqBindBean() == null && this.getWxBindBean() == null && this.getSinaBindBean() == null && this.getPhoneBindBean() == null;
    }

}
