/*
 * Maps the JSON keys region and df onto two public String fields and does nothing beyond holding
 * them.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionWrapBean {


    /**
     * region : ap-southeast
     * df : 2
     */

    @Expose @SerializedName(value = "region")    public String region;
    @Expose @SerializedName(value = "df")public String df;

}
