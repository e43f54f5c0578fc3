/*
 * Holds one named environment's four API base strings, read from JSON by Gson, and renders all
 * four through toString.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevEnv {

    @Expose @SerializedName(value = "name")    public String name;
    /**
     * The JSON key seely-api contains a hyphen, which cannot appear in a Java identifier, so the
     * annotation maps that key to seelyapi.
     */
    @Expose @SerializedName(value = "seely-api")public String seelyapi;
    @Expose @SerializedName(value = "log_api")public String logApi;
    @Expose @SerializedName(value = "cloud_api")public String cloudApi;

    @Override
    public String toString() {
        return "DevEnv{" +
                "name='" + name + '\'' +
                ", seelyapi='" + seelyapi + '\'' +
                ", logApi='" + logApi + '\'' +
                ", cloudApi='" + cloudApi + '\'' +
                '}';
    }
}
