package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One linked account: the name shown for it and its source (platform code).
 */
public class AccountBindingBean implements Serializable {

    @Expose @SerializedName(value = "userName") private String userName;
    @Expose @SerializedName(value = "source") private String source;

    public AccountBindingBean(String userName, String source) {
        this.userName = userName;
        this.source = source;
    }

    public String getUserName() {
        return userName;
    }

    public String getSource() {
        return source;
    }
}
