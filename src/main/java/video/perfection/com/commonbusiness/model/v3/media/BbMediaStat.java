/*
 * Per-item counters (plays, comments, favourites, ups, downs, lucky coins) that Gson maps from
 * JSON. It provides plain accessors, a copy constructor, and a one-step local adjustment of the
 * favourite count.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaStat implements Serializable {
    private static final long serialVersionUID = -4294185440936033608L;

    @Expose
    @SerializedName("playNum")
    private int playNum;

    @Expose
    @SerializedName("commentNum")
    private int commentNum;

    @Expose
    @SerializedName("favoriteNum")
    private int favoriteNum;

    @Expose
    @SerializedName("upNum")
    private int upNum;

    @Expose
    @SerializedName("downNum")
    private int downNum;

    @Expose
    @SerializedName("luckyCoin")
    private int luckyCoin;

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    /**
     * Adds one when isLike is true and subtracts one otherwise, with no bounds check. For example,
     * 0 with isLike false gives -1, and Integer.MAX_VALUE plus one wraps to Integer.MIN_VALUE.
     */
    public void increaseOrDecreaseFavorNum(boolean isLike) {
        if (isLike) {
            favoriteNum++;
        } else {
            favoriteNum--;
        }
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getDownNum() {
        return downNum;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    /**
     * Leaves every counter at 0 until Gson or the setters fill it.
     */
    public BbMediaStat() {

    }

    public int getLuckyCoin() {
        return luckyCoin;
    }

    public void setLuckyCoin(int luckyCoin) {
        this.luckyCoin = luckyCoin;
    }

    /**
     * Copies all six counters. A null source leaves every counter at 0.
     */
    public BbMediaStat(BbMediaStat bbMediaStat) {
        if (bbMediaStat != null) {
            this.playNum = bbMediaStat.playNum;
            this.commentNum = bbMediaStat.commentNum;
            this.favoriteNum = bbMediaStat.favoriteNum;
            this.upNum = bbMediaStat.upNum;
            this.downNum = bbMediaStat.downNum;
            this.luckyCoin = bbMediaStat.luckyCoin;
        }
    }
}
