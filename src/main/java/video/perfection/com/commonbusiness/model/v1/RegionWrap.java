/*
 * Receives the region and df values from JSON as two public strings, with no conversion or checks.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionWrap {


    /**
     * region : ap-southeast
     * df : 2
     */

    @Expose @SerializedName(value = "region")    public String region;
    @Expose @SerializedName(value = "df")public String df;

}
