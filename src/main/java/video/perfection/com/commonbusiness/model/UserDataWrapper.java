/*
 * Holds one list of UserBasic that Gson reads from the response's "list" key.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Recommended users.
 */
public class UserDataWrapper implements Serializable {

    @Expose @SerializedName(value = "list") private List<UserBasic> userBasics;

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public List<UserBasic> getUserBasics() {
        return userBasics;
    }
}
