/*
 * Holds per-category message counts parsed by Gson from a JSON object, and passes them between
 * Android components as a Parcelable. The parcel carries five of the seven counts; num and
 * followfavoriteNum are not written, so an instance rebuilt from a parcel holds 0 for both. Counts
 * missing from the JSON stay 0.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDataWrapper implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, which is the only constructor
     * declared.
     */
    public static final Parcelable.Creator<MessageDataWrapper> CREATOR = new Parcelable.Creator<MessageDataWrapper>() {
        public MessageDataWrapper createFromParcel(Parcel source) {
            return new MessageDataWrapper(source);
        }

        public MessageDataWrapper[] newArray(int size) {
            return new MessageDataWrapper[size];
        }
    };
    @Expose
    @SerializedName("favoriteNum")
    private int favoriteNum;
    /**
     * Filled from the "followfavorite" key.
     */
    @Expose
    @SerializedName("followfavorite")
    private int followfavoriteNum;
    @Expose
    @SerializedName("followNum")
    private int followNum;
    /**
     * Filled from the "comment" key, which holds a count here, not comment data.
     */
    @Expose
    @SerializedName("comment")
    private int commentNum;
    /**
     * Filled from the "sys" key.
     */
    @Expose
    @SerializedName("sys")
    private int sysNum;
    @Expose
    @SerializedName("baguaNum")
    private int baguaNum;
    @Expose
    @SerializedName("num")
    private int num;

    public int getFollowfavoriteNum() {
        return this.followfavoriteNum;
    }

    public void setFollowfavoriteNum(int followfavoriteNum) {
        this.followfavoriteNum = followfavoriteNum;
    }

    /**
     * Reads five ints in the order writeToParcel wrote them: favorite, follow, comment, sys,
     * bagua. Changing one side without the other shifts every later value into the wrong field.
     */
    protected MessageDataWrapper(Parcel in) {
        this.favoriteNum = in.readInt();
        this.followNum = in.readInt();
        this.commentNum = in.readInt();
        this.sysNum = in.readInt();
        this.baguaNum = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the sequence the Parcel constructor reads against.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.favoriteNum);
        dest.writeInt(this.followNum);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.sysNum);
        dest.writeInt(this.baguaNum);
    }

    public int getFavoriteNum() {
        return this.favoriteNum;
    }

    public int getFollowNum() {
        return this.followNum;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public int getSysNum() {
        return this.sysNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setSysNum(int sysNum) {
        this.sysNum = sysNum;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getBaguaNum() {
        return this.baguaNum;
    }

    public void setBaguaNum(int baguaNum) {
        this.baguaNum = baguaNum;
    }
}
