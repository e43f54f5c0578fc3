package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The result of an action (follow, feedback, push bind ...): whether it succeeded, optional data,
 * and the follow-feed counters some answers carry.
 */
public class ResultDataWrapper<T> implements Serializable {

    @Expose @SerializedName(value = "succ") private int succ;
    @Expose @SerializedName(value = "data") private T data;
    @Expose @SerializedName(value = "followUserNum") private int followUserNum;
    @Expose @SerializedName(value = "newVideoNum") private int newVideoNum;

    /**
     * The server answers 1 for success.
     */
    public boolean isSucc() {
        return succ == 1;
    }

    public T getData() {
        return data;
    }

    public int getFollowUserNum() {
        return followUserNum;
    }

    public int getNewVideoNum() {
        return newVideoNum;
    }
}
