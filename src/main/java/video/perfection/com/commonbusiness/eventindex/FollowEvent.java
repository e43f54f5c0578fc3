/*
 * Event telling whether a follow was made or undone, for either one user id or a list of ids. Each
 * constructor sets only its own target and leaves the other null, so receivers should check both
 * getters.
 */
package video.perfection.com.commonbusiness.eventindex;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class FollowEvent {
    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int SOURCE_TYPE_3 = 3;
    public static final int SOURCE_TYPE_4 = 4;
    public static final int SOURCE_TYPE_5 = 5;
    public static final int SOURCE_TYPE_6 = 6;
    public static final int SOURCE_TYPE_7 = 7;
    public static final int SOURCE_TYPE_8 = 8;
    /**
     * Defaults to 0, which matches none of the SOURCE_TYPE constants 1 to 8, so senders assign it
     * after construction.
     */
    public int source = 0;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceType {
    }

    private boolean followed;//是否关注
    //如果是单个关注人
    private String userId;
    //如果是一批关注人
    private List<String> userIds;

    /**
     * Passing a bare null is ambiguous between the two constructors and will not compile without a
     * cast.
     */
    public FollowEvent(boolean followed, @Nullable String userId) {
        this.followed = followed;
        this.userId = userId;
    }

    public FollowEvent(boolean followed, @Nullable List<String> userIds) {
        this.followed = followed;
        this.userIds = userIds;
    }

    public boolean isFollowed() {
        return followed;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Leaves out userIds.
        return "FollowEvent{" +
                "source=" + source +
                ", userId='" + userId + '\'' +
                ", isFollowed=" + followed +
                '}';
    }
}
