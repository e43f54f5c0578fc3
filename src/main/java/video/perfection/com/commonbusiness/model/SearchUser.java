/*
 * Groups one user search result from JSON into three parts: identity, basic profile and follow
 * relation. Each part has a getter and a setter.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchUser {

    /**
     * 用户身份
     */
    @Expose
    @SerializedName(value = "ident")
    private UserIdentity identity;
    /**
     * Each nested object stays null when its key is missing from the result, so callers should
     * check before reading from it.
     */
    @Expose
    @SerializedName(value = "basic")
    private UserBasic userBasic;
    @Expose
    @SerializedName(value = "relation")
    private Relation relation;

    public UserIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(UserIdentity identity) {
        this.identity = identity;
    }

    public void setUserBasic(UserBasic userBasic) {
        this.userBasic = userBasic;
    }

    public UserBasic getUserBasic() {
        return userBasic;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public Relation getRelation() {
        return relation;
    }
}
