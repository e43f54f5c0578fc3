/*
 * Holds a single follow-relationship string from JSON and can be sent through a Parcel. The one
 * string is written and read back in a single step.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Relation implements Parcelable {
    @Expose
    @SerializedName(value = "follow")
    private String follow;//关注关系

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollow() {
        return follow;
    }

    public Relation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only follow. The private Parcel constructor must read exactly this one string back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.follow);
    }

    /**
     * Private, so Parcel reconstruction goes only through CREATOR.
     */
    private Relation(Parcel in) {
        this.follow = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<Relation> CREATOR = new Creator<Relation>() {
        @Override
        public Relation createFromParcel(Parcel source) {
            return new Relation(source);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };
}
