/*
 * Carries the recommendation metadata attached to a video: an experiment tag, a score, the source
 * and a cover type, among others. Values are read from JSON and passed on to statistics through
 * copyForStatistic. The class can cross process or activity boundaries either as a Parcelable or
 * through Java serialization. Parcel writing and reading walk the same nine fields in the same
 * fixed order.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class RecommendVideoReasonBean implements Parcelable, Serializable {
    /**
     * A fixed id keeps previously serialized instances readable after fields change, as long as
     * the changes stay compatible.
     */
    private static final long serialVersionUID = 2581647750722818030L;
    @Expose
    @SerializedName(value = "abTest")
    private String abTest;                //埋点标志
    @Expose
    @SerializedName(value = "recScore")
    private String recScore;            //算分
    @Expose
    @SerializedName(value = "videoId")
    private String videoId;             //视频id
    @Expose
    @SerializedName(value = "recType")
    private String recType;             //推荐来源
    @Expose
    @SerializedName(value = "coverType")
    private String coverType;           //视频封面样式类型
    @Expose
    @SerializedName(value = "source")
    private String source;
    @Expose
    @SerializedName(value = "cateid")
    private String cateId;
    /**
     * The field name starts with a capital letter to match the JSON key MediaType exactly. Its
     * setter assigns without using this.
     */
    @Expose
    @SerializedName(value = "MediaType")
    private String MediaType;
    // 看点视频原始时间
    @Expose
    @SerializedName(value = "headLineTime")
    private String headLineTime;

    public RecommendVideoReasonBean() {
    }

    /**
     * Copies only abTest, recScore, videoId, recType and MediaType. coverType, source, cateId and
     * headLineTime stay null in the copy. If the argument is null, the result has every field
     * null, the same as the no-arg constructor.
     */
    public RecommendVideoReasonBean(RecommendVideoReasonBean bean) {
        if (bean != null) {
            this.abTest = bean.getAbTest();
            this.recScore = bean.getRecScore();
            this.videoId = bean.getVideoId();
            this.recType = bean.getRecType();
            this.MediaType = bean.getMediaType();
        }
    }

    public String getAbTest() {
        return abTest;
    }

    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }

    public String getRecScore() {
        return recScore;
    }

    public void setRecScore(String recScore) {
        this.recScore = recScore;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    /**
     * Writes three entries into the caller's map, replacing any existing values under the same
     * keys. A null or empty value is stored as an empty string, so the map never receives null for
     * these keys. extraMap must not be null.
     */
    public void copyForStatistic(Map<String, Object> extraMap) {
        extraMap.put("recScore", TextUtils.isEmpty(recScore) ? "" : recScore);
        extraMap.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        extraMap.put("abTest", TextUtils.isEmpty(abTest) ? "" : abTest);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    public String getHeadLineTime() {
        return headLineTime;
    }

    public void setHeadLineTime(String headLineTime) {
        this.headLineTime = headLineTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field.
     * Swapping two lines in only one of them would shift every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.abTest);
        dest.writeString(this.recScore);
        dest.writeString(this.videoId);
        dest.writeString(this.recType);
        dest.writeString(this.coverType);
        dest.writeString(this.source);
        dest.writeString(this.cateId);
        dest.writeString(this.MediaType);
        dest.writeString(this.headLineTime);
    }

    /**
     * Reads fields in the same sequence that writeToParcel wrote them. Only CREATOR and subclasses
     * call it.
     */
    protected RecommendVideoReasonBean(Parcel in) {
        this.abTest = in.readString();
        this.recScore = in.readString();
        this.videoId = in.readString();
        this.recType = in.readString();
        this.coverType = in.readString();
        this.source = in.readString();
        this.cateId = in.readString();
        this.MediaType = in.readString();
        this.headLineTime = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<RecommendVideoReasonBean> CREATOR = new Creator<RecommendVideoReasonBean>() {
        @Override
        public RecommendVideoReasonBean createFromParcel(Parcel source) {
            return new RecommendVideoReasonBean(source);
        }

        @Override
        public RecommendVideoReasonBean[] newArray(int size) {
            return new RecommendVideoReasonBean[size];
        }
    };
}
