/*
 * Holds one page of TreasureItemBean entries, parsed by Gson from list and pageToken. pageToken
 * can be replaced with its setter, but list has no setter, so only parsing fills it.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TreasureListBean implements Serializable {

    @Expose
    @SerializedName(value = "list")
    private List<TreasureItemBean> list;

    @Expose
    @SerializedName(value = "pageToken")
    private String pageToken;

    public List<TreasureItemBean> getList() {
        return list;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

}
