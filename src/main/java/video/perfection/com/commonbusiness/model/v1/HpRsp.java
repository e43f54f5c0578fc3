/*
 * Holds the two integers exp and totalExp, which Gson reads from JSON keys of the same names.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HpRsp {
    @Expose @SerializedName(value = "exp")public int exp;
    @Expose @SerializedName(value = "totalExp")public int totalExp;
}
