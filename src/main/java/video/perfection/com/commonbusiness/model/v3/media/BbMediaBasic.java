/*
 * Basic information about one media item, mapped by Gson and Java serialization: ids, text fields,
 * timing, display URLs, a source type and two limit flags. It also serves as a highlight item. The
 * trimmed title is its highlight text, and a transient SpannableStringBuilder holds the styled
 * result built from that text. A copy constructor copies every JSON-mapped field.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaBasic implements Serializable, IHightlightItem {
    private static final long serialVersionUID = 2675708476510525918L;


    @Expose
    @SerializedName("mediaId")
    private String mediaId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("cateId")
    private String cateId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("summary")
    private String summary;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("addTime")
    private String addTime;

    @Expose
    @SerializedName("statusCode")
    private String statusCode;

    @Expose
    @SerializedName("displayUrl")
    private String displayUrl;

    @Expose
    @SerializedName("discountDescription")
    private String discountDescription;

    /**
     * Compared against SOURCE_official_TYPE (1) and SOURCE_Original_TYPE (2). When the key is
     * absent the int keeps its default of 0, which matches neither constant.
     */
    @Expose
    @SerializedName("sourceType")
    private int sourceType;

    public static final int SOURCE_official_TYPE = 1;
    public static final int SOURCE_Original_TYPE = 2;

    /**
     * The JSON key is "coverType" while the field and its accessors use the name uiType, so
     * renaming one side alone breaks the mapping.
     */
    @Expose
    @SerializedName("coverType")
    private int uiType;

    /**
     * 1.有地域限制
     */
    @Expose
    @SerializedName("regionLimit")
    private boolean regionLimit;

    /**
     * 1.非法
     */
    @Expose
    @SerializedName("showLimit")
    private boolean showLimit;

    @Expose
    @SerializedName("originDisplayUrl")
    private String originDisplayUrl;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Trims surrounding whitespace on every read, while the stored value stays untrimmed. A null
     * title stays null here, unlike getHightLightStr, which returns an empty string.
     */
    public String getTitle() {
        if (null != title) {
            return title.trim();
        }
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getDisplayUrl() {
        return this.displayUrl;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }

    public void setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getUiType() {
        return uiType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public BbMediaBasic() {

    }

    /**
     * Copies each JSON-mapped field from the source, and a null source leaves every field at its
     * default. contentId and the spannable builder are not copied, so a copy's getContentId
     * returns its mediaId until setContentId is called on it.
     */
    public BbMediaBasic(BbMediaBasic bbMediaBasic) {
        if (bbMediaBasic != null) {
            this.mediaId = bbMediaBasic.mediaId;
            this.userId = bbMediaBasic.userId;
            this.cateId = bbMediaBasic.cateId;
            this.title = bbMediaBasic.title;
            this.summary = bbMediaBasic.summary;
            this.content = bbMediaBasic.content;
            this.discountDescription = bbMediaBasic.discountDescription;
            this.duration = bbMediaBasic.duration;
            this.addTime = bbMediaBasic.addTime;
            this.statusCode = bbMediaBasic.statusCode;
            this.displayUrl = bbMediaBasic.displayUrl;
            this.sourceType = bbMediaBasic.sourceType;
            this.regionLimit = bbMediaBasic.regionLimit;
            this.showLimit = bbMediaBasic.showLimit;
            this.originDisplayUrl = bbMediaBasic.originDisplayUrl;
            this.uiType = bbMediaBasic.uiType;
        }
    }


    private String contentId;

    /**
     * 没有contentId时返回mediaId
     */
    public String getContentId() {
        // TextUtils.isEmpty treats an empty string like null. A contentId of "" with mediaId "m1"
        // therefore returns "m1".
        return !TextUtils.isEmpty(contentId) ? contentId : this.mediaId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isRegionLimit() {
        return regionLimit;
    }

    /**
     * Reads the showLimit flag, which is the same flag that isLimited combines with regionLimit.
     */
    public boolean isDeleted() {
        return showLimit;
    }


    /**
     * True when either flag is set. For example, regionLimit true with showLimit false still
     * returns true.
     */
    public boolean isLimited() {
        return showLimit || regionLimit;
    }

    @Override
    public String getHightLightStr() {
        // Never returns null. A null title gives an empty string, and any other title is trimmed
        // the same way getTitle trims it.
        return null != title ? title.trim() : "";
    }

    @Override
    public SpannableStringBuilder getSpannableStringBuilder() {
        return builder;
    }

    @Override
    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.builder = spannableStringBuilder;
    }

    /**
     * Being transient, this field is skipped by Java serialization and by Gson's default settings.
     * A deserialized or freshly copied item holds null here until setSpannableStringBuilder is
     * called.
     */
    private transient SpannableStringBuilder builder;

    public String getOriginDisplayUrl() {
        return originDisplayUrl;
    }

    public void setOriginDisplayUrl(String originDisplayUrl) {
        this.originDisplayUrl = originDisplayUrl;
    }
}
