package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HpRsp {
    /**
     * The field names differ from the JSON keys "exp" and "totalExp".
     */
    @Expose @SerializedName(value = "exp")public int expE2;
    @Expose @SerializedName(value = "totalExp")public int totalExpE2;
}
