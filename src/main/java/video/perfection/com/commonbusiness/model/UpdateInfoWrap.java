/*
 * Wraps the UpdateInfo found under key version, or null if absent.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfoWrap {

    @Expose
    @SerializedName(value = "version")
    public UpdateInfo versionInfo;

}
