/*
 * Holds one entry read from JSON as an integer id and a title string, and prints both through
 * toString.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchHotKeyWrap implements Serializable {

    /**
     * search : 1
     * hotTitle : 全部
     */

    private static final long serialVersionUID = 2681857519059733343L;
    /**
     * The JSON key search, not searchId, fills this field; if the key is missing, the field stays
     * 0.
     */
    @Expose @SerializedName(value = "search")public int searchId;
    @Expose @SerializedName(value = "hotTitle")public String title;

    @Override
    public String toString() {
        return "HomeNavDataWrap{" +
                "searchId=" + searchId +
                ", title='" + title + '\'' +
                '}';
    }
}
