package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where to upload a file (uploadUrl), and in the upload's answer, the uploaded file's address
 * (url).
 */
public class UploadFileConfigDataWrapper implements Serializable {

    @Expose @SerializedName(value = "uploadUrl") private String uploadUrl;
    @Expose @SerializedName(value = "url") private String url;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUrl() {
        return url;
    }
}
