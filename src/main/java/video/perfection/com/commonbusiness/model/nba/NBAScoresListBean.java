/*
 * Wraps a JSON "list" of NBAScoresBean games; the list has no initializer, so it is null rather
 * than empty when the key is missing, and callers check for null before iterating.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NBAScoresListBean implements Serializable {

    @SerializedName("list")
    @Expose
    List<NBAScoresBean> list;

    public List<NBAScoresBean> getList() {
        return list;
    }

    public void setList(List<NBAScoresBean> list) {
        this.list = list;
    }

}
