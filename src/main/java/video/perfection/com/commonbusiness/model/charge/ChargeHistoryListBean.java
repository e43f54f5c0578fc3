/*
 * Wraps one page of charge-history records for Gson, pairing the record list with the page token
 * string sent alongside it.
 */
package video.perfection.com.commonbusiness.model.charge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeHistoryListBean implements Serializable {
    /**
     * Starts as an empty list, so a fresh instance returns an empty list, not null, until setList
     * replaces it.
     */
    @Expose
    @SerializedName("list")
    private List<ChargeHistoryBean> list = new ArrayList<>();
    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    public List<ChargeHistoryBean> getList() {
        return list;
    }

    public void setList(List<ChargeHistoryBean> list) {
        this.list = list;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }
}
