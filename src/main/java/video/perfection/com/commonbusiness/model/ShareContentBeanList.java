/*
 * Maps a JSON object with one entry per share channel into a separate ShareContentBean for each
 * channel, using Gson. Each field is bound to a fixed JSON key through @SerializedName, and
 * @Expose keeps it when Gson is set to skip fields without that annotation. A key missing from the
 * JSON leaves its field null, so callers must check for null before using a channel. Getters and
 * setters only read and write the public fields and do nothing else.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareContentBeanList {

    /**
     * Keys wx and wxtl are two separate entries, each with its own content bean, so filling one
     * does not fill the other.
     */
    @Expose
    @SerializedName(value = "wx")
    public ShareContentBean wechatShareContentBean;

    @Expose
    @SerializedName(value = "wxtl")
    public ShareContentBean wechatCircleShareContentBean;

    @Expose
    @SerializedName(value = "facebook")
    public ShareContentBean facebookShareContentBean;

    @Expose
    @SerializedName(value = "google")
    public ShareContentBean googleShareContentBean;

    @Expose
    @SerializedName(value = "sina")
    public ShareContentBean sinaShareContentBean;

    @Expose
    @SerializedName(value = "instagram")
    public ShareContentBean instagramShareContentBean;

    /**
     * Gson matches key names by exact case. Here the JSON must use Viber and WhatsApp with
     * capitals, while every other key is lowercase.
     */
    @Expose
    @SerializedName(value = "Viber")
    public ShareContentBean viberShareContentBean;

    @Expose
    @SerializedName(value = "WhatsApp")
    public ShareContentBean whatsAppShareContentBean;

    @Expose
    @SerializedName(value = "line")
    public ShareContentBean lineShareContentBean;

    /**
     * The key sys gets its own bean, like every other channel. Nothing here copies one channel's
     * content to another when a key is missing.
     */
    @Expose
    @SerializedName(value = "sys")
    public ShareContentBean sysShareContentBean;

    @Expose
    @SerializedName(value = "talk")
    public ShareContentBean talkShareContentBean;

    @Expose
    @SerializedName(value = "qq")
    public ShareContentBean qqShareContentBean;

    @Expose
    @SerializedName(value = "qzone")
    public ShareContentBean qzoneShareContentBean;

    @Expose
    @SerializedName(value = "twitter")
    public ShareContentBean twitterShareContentBean;

    /**
     * Each accessor returns or replaces the field itself, with no copy and no null check. A setter
     * has the same effect as assigning the public field directly.
     */
    public ShareContentBean getFacebookShareContentBean() {
        return facebookShareContentBean;
    }

    public void setFacebookShareContentBean(ShareContentBean facebookShareContentBean) {
        this.facebookShareContentBean = facebookShareContentBean;
    }

    public ShareContentBean getGoogleShareContentBean() {
        return googleShareContentBean;
    }

    public void setGoogleShareContentBean(ShareContentBean googleShareContentBean) {
        this.googleShareContentBean = googleShareContentBean;
    }

    public ShareContentBean getInstagramShareContentBean() {
        return instagramShareContentBean;
    }

    public void setInstagramShareContentBean(ShareContentBean instagramShareContentBean) {
        this.instagramShareContentBean = instagramShareContentBean;
    }

    public ShareContentBean getLineShareContentBean() {
        return lineShareContentBean;
    }

    public void setLineShareContentBean(ShareContentBean lineShareContentBean) {
        this.lineShareContentBean = lineShareContentBean;
    }

    public ShareContentBean getTalkShareContentBean() {
        return talkShareContentBean;
    }

    public void setTalkShareContentBean(ShareContentBean talkShareContentBean) {
        this.talkShareContentBean = talkShareContentBean;
    }

    public ShareContentBean getTwitterShareContentBean() {
        return twitterShareContentBean;
    }

    public void setTwitterShareContentBean(ShareContentBean twitterShareContentBean) {
        this.twitterShareContentBean = twitterShareContentBean;
    }

    public ShareContentBean getSysShareContentBean() {
        return sysShareContentBean;
    }

    public void setSysShareContentBean(ShareContentBean sysShareContentBean) {
        this.sysShareContentBean = sysShareContentBean;
    }

    public ShareContentBean getWechatShareContentBean() {
        return wechatShareContentBean;
    }

    public void setWechatShareContentBean(ShareContentBean wechatShareContentBean) {
        this.wechatShareContentBean = wechatShareContentBean;
    }

    public ShareContentBean getWechatCircleShareContentBean() {
        return wechatCircleShareContentBean;
    }

    public void setWechatCircleShareContentBean(ShareContentBean wechatCircleShareContentBean) {
        this.wechatCircleShareContentBean = wechatCircleShareContentBean;
    }

    public ShareContentBean getQqShareContentBean() {
        return qqShareContentBean;
    }

    public void setQqShareContentBean(ShareContentBean qqShareContentBean) {
        this.qqShareContentBean = qqShareContentBean;
    }

    public ShareContentBean getQzoneShareContentBean() {
        return qzoneShareContentBean;
    }

    public void setQzoneShareContentBean(ShareContentBean qzoneShareContentBean) {
        this.qzoneShareContentBean = qzoneShareContentBean;
    }

    public ShareContentBean getSinaShareContentBean() {
        return sinaShareContentBean;
    }

    public void setSinaShareContentBean(ShareContentBean sinaShareContentBean) {
        this.sinaShareContentBean = sinaShareContentBean;
    }

    public ShareContentBean getViberShareContentBean() {
        return viberShareContentBean;
    }

    public void setViberShareContentBean(ShareContentBean viberShareContentBean) {
        this.viberShareContentBean = viberShareContentBean;
    }

    public ShareContentBean getWhatsAppShareContentBean() {
        return whatsAppShareContentBean;
    }

    public void setWhatsAppShareContentBean(ShareContentBean whatsAppShareContentBean) {
        this.whatsAppShareContentBean = whatsAppShareContentBean;
    }
}
