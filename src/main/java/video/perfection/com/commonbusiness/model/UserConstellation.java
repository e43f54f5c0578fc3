/*
 * Holds a display label with a text color and a background color, all kept as strings parsed from
 * the JSON keys text, textColor and bgColor. It passes between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order: text, textColor, bgColor.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserConstellation implements Parcelable {
    /**
     * All three strings start null until a setter or JSON parsing fills them.
     */
    public UserConstellation() {
    }

    @SerializedName(value = "text")
    @Expose
    private String text;

    @SerializedName(value = "textColor")
    @Expose
    private String textColor;
    @SerializedName(value = "bgColor")
    @Expose
    private String bgColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.textColor);
        dest.writeString(this.bgColor);
    }

    protected UserConstellation(Parcel in) {
        this.text = in.readString();
        this.textColor = in.readString();
        this.bgColor = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<UserConstellation> CREATOR = new Parcelable.Creator<UserConstellation>() {
        @Override
        public UserConstellation createFromParcel(Parcel source) {
            return new UserConstellation(source);
        }

        @Override
        public UserConstellation[] newArray(int size) {
            return new UserConstellation[size];
        }
    };
}
