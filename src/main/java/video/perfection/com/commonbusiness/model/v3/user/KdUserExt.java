/*
 * Gson model of a user's extension block: the strings udid, plat, pcID, ip, country and language,
 * plus a nested UserConstellation object. Each field is marked @Expose and bound to the exact JSON
 * key in its @SerializedName, so a Gson instance set to honor @Expose reads and writes all of
 * them. The accessors only get and set, with no validation or defaults, so a key absent from the
 * JSON leaves its field null.
 */
package video.perfection.com.commonbusiness.model.v3.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import video.perfection.com.commonbusiness.model.UserConstellation;

public class KdUserExt {
    @Expose
    @SerializedName(value = "udid")
    private String udid;
    @Expose
    @SerializedName(value = "plat")
    private String plat;
    @Expose
    @SerializedName(value = "pcID")
    private String pcID;
    @Expose
    @SerializedName(value = "ip")
    private String ip;
    @Expose
    @SerializedName(value = "country")
    private String country;
    @Expose
    @SerializedName(value = "language")
    private String language;
    /**
     * The Java name differs from the JSON key: the "constellation" object is stored in
     * userConstellation.
     */
    @Expose
    @SerializedName(value = "constellation")
    private UserConstellation userConstellation;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getPcID() {
        return pcID;
    }

    public void setPcID(String pcID) {
        this.pcID = pcID;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public UserConstellation getUserConstellation() {
        return userConstellation;
    }

    public void setUserConstellation(UserConstellation userConstellation) {
        this.userConstellation = userConstellation;
    }
}
