/*
 * Holds a user's profile parsed from JSON, where the eight string fields with @SerializedName map
 * to JSON keys, and carries it between Android components as a Parcelable or through Java
 * serialization. writeToParcel and the Parcel constructor must handle the same ten values in the
 * same order: the eight strings, then isFollow and isSearchKanDianId as one byte each. The class
 * also acts as a highlight item. getHightLightStr hands out the user name, and a caller stores the
 * styled result back through setSpannableStringBuilder.
 */
package video.perfection.com.commonbusiness.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import video.perfection.com.commonbusiness.model.v3.media.IHightlightItem;

public class UserBasic implements Parcelable, Serializable, IHightlightItem {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the field layout
     * stays compatible; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 5778683524909460325L;
    /**
     * Required by the Parcelable contract; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<UserBasic> CREATOR = new Creator<UserBasic>() {
        @Override
        public UserBasic createFromParcel(Parcel source) {
            return new UserBasic(source);
        }

        @Override
        public UserBasic[] newArray(int size) {
            return new UserBasic[size];
        }
    };

    @SerializedName(value = "userId")
    @Expose
    private String userId;

    /**
     * The JSON key nickName fills userName, which getHightLightStr also returns.
     */
    @SerializedName(value = "nickName")
    @Expose
    private String userName;

    @SerializedName(value = "userIcon")
    @Expose
    private String userIcon;

    @SerializedName(value = "summary")
    @Expose
    private String summary;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "addTime")
    private String addTime;

    @Expose
    @SerializedName(value = "sex")
    private String sex;

    @Expose
    @SerializedName(value = "birthday")
    private String birthday;

    /**
     * transient makes Java serialization skip the styled text, and the Parcel methods skip it too,
     * so it is null after either round trip.
     */
    private transient SpannableStringBuilder spannableStringBuilder;
    private boolean isFollow;

    private boolean isSearchKanDianId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setSearchKanDianId(boolean searchKanDianId) {
        isSearchKanDianId = searchKanDianId;
    }

    public boolean isSearchKanDianId() {
        return isSearchKanDianId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * True only when sex is exactly "1" or "2". String.matches must match the whole string, so
     * "12" or " 1" fail, and the isEmpty check rules out null before matches is called.
     */
    public boolean isSexOk() {
        return !TextUtils.isEmpty(sex) && sex.matches("[12]");
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    @Override
    public String getHightLightStr() {
        return userName;
    }

    @Override
    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    /**
     * All fields start null or false.
     */
    public UserBasic() {
    }

    /**
     * Copies the eight JSON-backed strings from another instance. isFollow, isSearchKanDianId and
     * the spannable text are not copied and stay false or null. A null argument yields an empty
     * object, not an exception.
     */
    public UserBasic(UserBasic userBasic) {
        if (null != userBasic) {
            this.userId = userBasic.userId;
            this.userName = userBasic.userName;
            this.userIcon = userBasic.userIcon;
            this.summary = userBasic.summary;
            this.status = userBasic.status;
            this.addTime = userBasic.addTime;
            this.sex = userBasic.sex;
            this.birthday = userBasic.birthday;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userIcon);
        dest.writeString(this.summary);
        dest.writeString(this.status);
        dest.writeString(this.addTime);
        dest.writeString(this.sex);
        dest.writeString(this.birthday);
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSearchKanDianId ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Any nonzero byte counts as true.
     */
    protected UserBasic(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userIcon = in.readString();
        this.summary = in.readString();
        this.status = in.readString();
        this.addTime = in.readString();
        this.sex = in.readString();
        this.birthday = in.readString();
        this.isFollow = in.readByte() != 0;
        this.isSearchKanDianId = in.readByte() != 0;
    }
}
