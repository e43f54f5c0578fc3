/*
 * Adapts a tab entry parsed from JSON to BaseTitleNav, using the tabType string itself as the id
 * instead of a number.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchNavDataWrap implements BaseTitleNav {

    private static final long serialVersionUID = 2681857519059733343L;
    @Expose @SerializedName(value = "tabType")public String requestType;
    @Expose @SerializedName(value = "tabTitle")public String title;

    @Override
    public String toString() {
        return "HomeNavDataWrap{" +
                " requestType =" + requestType +
                ", title='" + title + '\'' +
                '}';
    }


    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns requestType unchanged, so a missing tabType key gives a null id.
     */
    @Override
    public String getId() {
        return requestType;
    }

    /**
     * Always returns 30, whatever entry was parsed.
     */
    @Override
    public int getPagDef() {
        return 30;
    }
}
