/*
 * Records the current user's relation to a media item: favourite and follow flags, a like/dislike
 * code, two daily availability flags, and the local time the data was requested. All but the
 * timestamp are mapped by Gson. A copy constructor duplicates all six values, and toggleFollow and
 * the setters update the state locally.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaRelation implements Serializable {
    private static final long serialVersionUID = 7299132223500574814L;
    /**
     * 是否收藏（赞）
     */
    @Expose
    @SerializedName("favorite")
    private boolean favorite;

    /**
     * 是否关注
     */
    @Expose
    @SerializedName("follow")
    private boolean follow;


    /**
     * 0.未赞踩1.赞2.踩
     */
    @Expose
    @SerializedName("updown")
    private int updown = 0;

    /**
     * 未赞未踩
     */
    public static final int NONE_SUPPORT_OR_OPPOSITION = 0;
    /**
     * 已赞
     */
    public static final int HAVE_SUPPORT = 1;
    /**
     * 已踩
     */
    public static final int HAVE_OPPOSITION = 2;

    /**
     * 今日是否可获取钻石
     */
    @Expose
    @SerializedName("daily_diamond_available")
    private boolean dailyDiamondAvailable = false;
    /**
     * 今日阅读媒体是否可用
     */
    @Expose
    @SerializedName("daily_read_media_available")
    private boolean dailyReadMediaAvailable = false;

    /**
     * 请求时间（毫秒），默认为创建时的时间
     */
    private long requestMillis = System.currentTimeMillis();

    /**
     * The field initializer stamps requestMillis with the current time, so any instance built
     * through this constructor carries its creation time, including one Gson builds through it.
     */
    public BbMediaRelation() {

    }

    /**
     * requestMillis is copied as well, so a copy keeps the source's request time rather than its
     * own creation time. A null source leaves the defaults, with requestMillis set to now.
     */
    public BbMediaRelation(BbMediaRelation bbMediaRelation) {
        if (bbMediaRelation != null) {
            this.favorite = bbMediaRelation.favorite;
            this.follow = bbMediaRelation.follow;
            this.updown = bbMediaRelation.updown;
            this.dailyDiamondAvailable = bbMediaRelation.dailyDiamondAvailable;
            this.dailyReadMediaAvailable = bbMediaRelation.dailyReadMediaAvailable;
            this.requestMillis = bbMediaRelation.requestMillis;
        }
    }


    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Flips the local flag only. For example, true becomes false, and a second call restores true.
     */
    public void toggleFollow() {
        this.follow = !this.follow;
    }

    /**
     * Returns the value of the JSON key "updown". Compare it with NONE_SUPPORT_OR_OPPOSITION,
     * HAVE_SUPPORT and HAVE_OPPOSITION.
     */
    public int getHaveLikeOrUnLike() {
        return updown;
    }

    /**
     * Stores any int without checking it against the three constants.
     */
    public void setHaveLikeOrUnLike(int haveLikeOrUnLike) {
        this.updown = haveLikeOrUnLike;
    }

    public boolean isDailyDiamondAvailable() {
        return dailyDiamondAvailable;
    }

    public void setDailyDiamondAvailable(boolean dailyDiamondAvailable) {
        this.dailyDiamondAvailable = dailyDiamondAvailable;
    }

    public boolean isDailyReadMediaAvailable() {
        return dailyReadMediaAvailable;
    }

    public void setDailyReadMediaAvailable(boolean dailyReadMediaAvailable) {
        this.dailyReadMediaAvailable = dailyReadMediaAvailable;
    }

    /**
     * Milliseconds from System.currentTimeMillis, either at creation or as copied or set.
     */
    public long getRequestMillis() {
        return requestMillis;
    }

    public void setRequestMillis(long requestMillis) {
        this.requestMillis = requestMillis;
    }
}
