/*
 * DBFlow model for one search keyword, recording when it was first and last queried and how many
 * times; toString prints all four fields.
 */
package video.perfection.com.commonbusiness.model.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SearchModel extends BaseModel {

    public String keyWord;

    public long lastQueryTime;
    public long firstQueryTime;
    public int queryCount;

    @Override public String toString() {
        return "SearchModel{" +
                "keyWord='" + keyWord + '\'' +
                ", lastQueryTime=" + lastQueryTime +
                ", firstQueryTime=" + firstQueryTime +
                ", queryCount=" + queryCount +
                '}';
    }
}
