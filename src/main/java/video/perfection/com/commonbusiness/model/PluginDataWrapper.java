package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The plugin versions the server offers.
 */
public class PluginDataWrapper implements Serializable {

    @Expose @SerializedName(value = "list") private List<UpdateInfoKK> list;

    public List<UpdateInfoKK> getList() {
        return list;
    }

    /**
     * One plugin: its package, version code, download address and checksum (the keys PluginConfigImpl
     * reads back from its cache of this list).
     */
    public static class UpdateInfoKK implements Serializable {
        @Expose @SerializedName(value = "package") public String mId;
        @Expose @SerializedName(value = "versionCode") public int vCode;
        @Expose @SerializedName(value = "downloadUrl") public String url;
        @Expose @SerializedName(value = "crc") public String crc;
    }
}
