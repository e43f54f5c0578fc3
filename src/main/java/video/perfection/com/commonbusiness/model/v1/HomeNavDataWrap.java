/*
 * Adapts a navigation entry parsed from JSON to BaseTitleNav, turning its integer navId into the
 * string id that callers receive.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeNavDataWrap implements BaseTitleNav {

    /**
     * navId : 1
     * title : 全部
     */

    private static final long serialVersionUID = 2681857519059733343L;
    @Expose @SerializedName(value = "navId")public int navId;
    @Expose @SerializedName(value = "title")public String title;

    @Override
    public String toString() {
        return "HomeNavDataWrap{" +
                "navId=" + navId +
                ", title='" + title + '\'' +
                '}';
    }


    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Never returns null: navId 1 gives "1", and a missing key leaves navId at 0, which gives "0".
     */
    @Override
    public String getId() {
        return String.valueOf(navId);
    }

    /**
     * Returns 18 for every instance, whatever data was parsed.
     */
    @Override
    public int getPagDef() {
        return 18;
    }
}
