/*
 * Holds one page of users, parsed from the JSON keys pageToken and users. Setters let code also
 * build or replace the page.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListDataWrapper {

    @Expose
    @SerializedName(value = "pageToken")
    private String pageToken;

    @Expose
    @SerializedName(value = "users")
    private List<UserBasic> userBasics = null;

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public List<UserBasic> getUserBasics() {
        return userBasics;
    }

    public void setUserBasics(List<UserBasic> userBasics) {
        this.userBasics = userBasics;
    }

}
