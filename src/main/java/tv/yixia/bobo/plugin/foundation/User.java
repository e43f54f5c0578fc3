/*
 * Parcelable user record passed from the host to plugins over the binder, and rebuilt in the
 * receiving process through CREATOR.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as handed to plugins over the binder.
 */
public class User implements Parcelable {

    public User() {
    }

    /**
     * Reads must match writeToParcel field for field and in the same order.
     */
    protected User(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
