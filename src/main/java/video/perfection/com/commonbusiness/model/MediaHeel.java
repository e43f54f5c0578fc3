/*
 * Describes one music track attached to media: id, name, duration, cover and file location, all as
 * strings. An instance can be parsed by Gson from its JSON keys, written to and rebuilt from an
 * Android Parcel, or Java-serialized. A copy constructor duplicates an instance.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaHeel implements Parcelable, Serializable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<MediaHeel> CREATOR = new Parcelable.Creator<MediaHeel>() {

        @Override public MediaHeel createFromParcel(Parcel source) {
            return new MediaHeel(source);
        }

        @Override public MediaHeel[] newArray(int size) {
            return new MediaHeel[size];
        }
    };

    /**
     * heelId  配乐id
     * musicName  配乐名字
     * musicDuration  配乐时长
     * musicCoverUrl  配乐封面
     * musicUrl  配乐文件地址
     */

    private static final long serialVersionUID = -1515906201268905038L;
    @Expose
    @SerializedName("heelId")
    private String heelId;

    @Expose
    @SerializedName("musicName")
    private String musicName;

    /**
     * Kept as a string; no parsing or units are applied here.
     */
    @Expose
    @SerializedName("musicDuration")
    private String musicDuration;

    /**
     * Filled from the "musicCoverUrl" key and stored as musicCover.
     */
    @Expose
    @SerializedName("musicCoverUrl")
    private String musicCover;

    @Expose
    @SerializedName("musicUrl")
    private String musicUrl;

    public String getHeelId() {
        return heelId;
    }

    public void setHeelId(String heelId) {
        this.heelId = heelId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(String musicDuration) {
        this.musicDuration = musicDuration;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings in a fixed order that the Parcel constructor reads back; adding or
     * moving a field means changing both together, or every later field lands in the wrong slot.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.heelId);
        dest.writeString(this.musicName);
        dest.writeString(this.musicDuration);
        dest.writeString(this.musicCover);
        dest.writeString(this.musicUrl);
    }

    public MediaHeel() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: heelId, musicName, musicDuration,
     * musicCover, musicUrl.
     */
    protected MediaHeel(Parcel in) {
        this.heelId = in.readString();
        this.musicName = in.readString();
        this.musicDuration = in.readString();
        this.musicCover = in.readString();
        this.musicUrl = in.readString();
    }

    /**
     * Copies field by field, sharing the immutable strings; a null argument gives an instance with
     * all five fields null instead of throwing.
     */
    public MediaHeel(MediaHeel heel) {
        if (heel != null){
            this.heelId= heel.heelId;
            this.musicName= heel.musicName;
            this.musicDuration= heel.musicDuration;
            this.musicCover= heel.musicCover;
            this.musicUrl= heel.musicUrl;
        }
    }
}
