package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A saved delivery address.
 */
public class AccountAddressBean implements Serializable {

    @Expose @SerializedName(value = "name") private String name;
    @Expose @SerializedName(value = "phone") private String phone;
    @Expose @SerializedName(value = "address") private String address;

    public AccountAddressBean(String name, String phone, String address) {
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
