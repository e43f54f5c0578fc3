/*
 * Parcelable share request sent from a plugin to the host over the binder, and rebuilt on the
 * receiving side through CREATOR.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a plugin asks the host to share, handed over the binder.
 */
public class ShareBean implements Parcelable {

    public ShareBean() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, so the two change together.
     */
    protected ShareBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
