package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Holds one binding entry per platform, and any of the ten may be null. The "weibo" key fills
 * sinaBindBean and the "wechat" key fills wxBindBean, so field names do not always match their
 * keys.
 */
public class AccountBindingWrap {
    @c_2(a = "facebook")
    @a_2
    private AccountBindingBean facebookBindBean;
    @c_2(a = "google")
    @a_2
    private AccountBindingBean googleBindBean;
    @c_2(a = "phone")
    @a_2
    private AccountBindingBean phoneBindBean;
    @c_2(a = "qq")
    @a_2
    private AccountBindingBean qqBindBean;
    @c_2(a = "weibo")
    @a_2
    private AccountBindingBean sinaBindBean;
    @c_2(a = "wechat")
    @a_2
    private AccountBindingBean wxBindBean;
    @c_2(a = "instagram")
    @a_2
    private AccountBindingBean instagramBindBean;
    @c_2(a = "line")
    @a_2
    private AccountBindingBean lineBindBean;
    @c_2(a = "talk")
    @a_2
    private AccountBindingBean talkBindBean;
    @c_2(a = "twitter")
    @a_2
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

    /**
     * The value lands in phoneBindBean, the field read by getPhoneBindBean and isNull.
     */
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
     * True only when all ten bindings are null. A new platform field must be added to this check
     * too, or a wrap holding only that binding would still count as null.
     */
    public boolean isNull() {
        return this.getFacebookBindBean() == null && this.getGoogleBindBean() == null && this.getInstagramBindBean() == null && this.getLineBindBean() == null && this.getTalkBindBean() == null && this.getTwitterBindBean() == null && this.getQqBindBean() == null && this.getWxBindBean() == null && this.getSinaBindBean() == null && this.getPhoneBindBean() == null;
    }

}
