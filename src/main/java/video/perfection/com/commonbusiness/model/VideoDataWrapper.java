/*
 * Holds one page of a video feed parsed from JSON. This is the videos under medias, plus optional
 * lists of recommendation reasons, ad styles, pinned items, list items and surveys, along with a
 * count, an impression id and a page token. It implements BaseVideoItemWrap, which reads the
 * videos, reasons and pinned items, and Parcelable, which copies all nine values in a fixed order.
 * isValid treats the page as usable when either the page token or the impression id is non-empty.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.model.v3.BaseVideoItemWrap;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.model.v3.media.NotConcernListItem;

public class VideoDataWrapper implements Parcelable, BaseVideoItemWrap {
    public VideoDataWrapper() {
    }

    @Expose
    @SerializedName(value = "medias")
    private List<KdVideoItem> videos = null;//实际视频数据

    @Expose
    @SerializedName(value = "debug")
    private List<RecommendVideoReasonBean> recommendVideoReasonBeans = null;//推荐理由

    @Expose
    @SerializedName(value = "adNew")
    private List<RecommendAdStyle> adNew = null;//广告样式


    @Expose
    @SerializedName(value = "top")
    private List<KdVideoItem> top = null;//置顶数据

    @Expose
    @SerializedName(value = "list")
    private List<NotConcernListItem> notConcernList = null;

    @Expose
    @SerializedName(value = "surveys")
    private List<KdSurveyItem> surveys = null;//评价与调查问卷

    /**
     * Taken from JSON as is; nothing here checks it against the size of videos.
     */
    @Expose
    @SerializedName(value = "count")
    private int count;

    @Expose
    @SerializedName(value = "impressionId")
    private String impressionId;

    @Expose
    @SerializedName(value = "pageToken")
    private String pageToken;

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageToken() {
        return pageToken;
    }

    public List<KdVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<KdVideoItem> videos) {
        this.videos = videos;
    }

    public List<RecommendVideoReasonBean> getRecommendReasons() {
        return recommendVideoReasonBeans;
    }

    public void setRecommendReasons(List<RecommendVideoReasonBean> recommendVideoReasonBeans) {
        this.recommendVideoReasonBeans = recommendVideoReasonBeans;
    }

    /**
     * True if at least one of pageToken and impressionId is non-empty. For example, pageToken null
     * and impressionId "x" give true, while a page with videos but neither value counts as
     * invalid.
     */
    public boolean isValid() {
        return (!TextUtils.isEmpty(pageToken) || (!TextUtils.isEmpty(impressionId)));
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RecommendAdStyle> getAdNew() {
        return adNew;
    }

    public void setAdNew(List<RecommendAdStyle> adNew) {
        this.adNew = adNew;
    }

    /**
     * Surveys have a getter but no setter, so they come only from JSON or a Parcel.
     */
    public List<KdSurveyItem> getSurveys() {
        return surveys;
    }

    public static final Creator<VideoDataWrapper> CREATOR = new Creator<VideoDataWrapper>() {
        @Override
        public VideoDataWrapper createFromParcel(Parcel source) {
            return new VideoDataWrapper(source);
        }

        @Override
        public VideoDataWrapper[] newArray(int size) {
            return new VideoDataWrapper[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.impressionId);
        dest.writeString(this.pageToken);
        dest.writeList(this.videos);
        dest.writeList(this.recommendVideoReasonBeans);
        dest.writeList(this.notConcernList);
        dest.writeList(this.top);
        dest.writeList(this.adNew);
        dest.writeList(this.surveys);
    }

    /**
     * Reads in the same order as writeToParcel. A list that was null when written comes back
     * empty, so the difference between a missing list and an empty list is lost in transit.
     */
    protected VideoDataWrapper(Parcel in) {
        this.count = in.readInt();
        this.impressionId = in.readString();
        this.pageToken = in.readString();

        // Each list is created before readList fills it, so these lists are never null after
        // unparcelling.
        this.videos = new ArrayList<>();
        // Each element class's loader is passed so Parcel can find the element classes while
        // reading.
        in.readList(this.videos, KdVideoItem.class.getClassLoader());

        recommendVideoReasonBeans = new ArrayList<>();
        in.readList(this.recommendVideoReasonBeans, RecommendVideoReasonBean.class.getClassLoader());

        notConcernList = new ArrayList<>();
        in.readList(this.notConcernList, NotConcernListItem.class.getClassLoader());

        top = new ArrayList<>();
        in.readList(this.top, KdVideoItem.class.getClassLoader());

        adNew = new ArrayList<>();
        in.readList(this.adNew, RecommendAdStyle.class.getClassLoader());

        surveys = new ArrayList<>();
        in.readList(this.surveys, KdSurveyItem.class.getClassLoader());
    }

    @Override
    public List<KdVideoItem> getTop() {
        return top;
    }

    public void setTop(List<KdVideoItem> top) {
        this.top = top;
    }

    public List<NotConcernListItem> getNotConcernList() {
        return notConcernList;
    }

    public void setNotConcernList(List<NotConcernListItem> notConcernList) {
        this.notConcernList = notConcernList;
    }
}
