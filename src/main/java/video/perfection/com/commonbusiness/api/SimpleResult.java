/*
 * Payload that maps the server's "ret" integer to returnCode; if "ret" is missing, the field stays
 * 0.
 */
package video.perfection.com.commonbusiness.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleResult {

    @SerializedName("ret")
    @Expose
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
