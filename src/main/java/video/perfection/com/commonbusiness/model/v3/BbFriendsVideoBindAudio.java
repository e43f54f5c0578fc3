/*
 * Pairs a media basic record with a user record, both parsed by Gson, and can be rebuilt from
 * another instance through the BbMediaBasic and UserBasic constructors that take an existing
 * object.
 */
package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverType;

public class BbFriendsVideoBindAudio implements Serializable {
    private static final long serialVersionUID = 9087943295065609268L;
    /**
     * A null source leaves basic and user null; otherwise both are newly constructed from the
     * source's fields, even when those fields are null.
     */
    public BbFriendsVideoBindAudio(BbFriendsVideoBindAudio anotherAudio) {
        if(anotherAudio != null){
            this.basic = new BbMediaBasic(anotherAudio.basic);
            this.user = new UserBasic(anotherAudio.user);
        }
    }

    public BbFriendsVideoBindAudio() {
    }

    @Expose @SerializedName(value = "basic" )private BbMediaBasic basic;
    @Expose @SerializedName(value = "user" )    private UserBasic user;
    private List<BbMediaCoverType> covers;

    public BbMediaBasic getBasic() {
        return basic;
    }

    public UserBasic getUser() {
        return user;
    }

    public void setBasic(BbMediaBasic basic) {
        this.basic = basic;
    }

    public void setUser(UserBasic user) {
        this.user = user;
    }

    public List<BbMediaCoverType> getCovers() {
        return covers;
    }
}
