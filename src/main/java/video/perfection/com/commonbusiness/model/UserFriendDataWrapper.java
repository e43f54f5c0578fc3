/*
 * Holds one page of a user's friends, parsed from the JSON keys pageToken and list. It has no
 * setters, so both values are filled by JSON parsing.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFriendDataWrapper {

    @Expose
    @SerializedName(value = "pageToken")
    private String pageToken;

    @Expose
    @SerializedName(value = "list")
    private List<UserBasic> users = null;

    public List<UserBasic> getUserInfoList() {
        return users;
    }

    public String getPageToken() {
        return this.pageToken;
    }

}
