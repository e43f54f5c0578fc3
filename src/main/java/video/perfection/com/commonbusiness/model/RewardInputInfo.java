package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * What a winner entered to claim a prize, and how it was sent.
 */
public class RewardInputInfo implements Serializable {

    @Expose @SerializedName(value = "name") private String name;
    @Expose @SerializedName(value = "phoneNum") private String phoneNum;
    @Expose @SerializedName(value = "address") private String address;
    @Expose @SerializedName(value = "operator") private String operator;
    @Expose @SerializedName(value = "code") private String code;
    @Expose @SerializedName(value = "expire_time") private String expire_time;
    @Expose @SerializedName(value = "logistics") private String logistics;
    @Expose @SerializedName(value = "logisticsNum") private String logisticsNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }
}
