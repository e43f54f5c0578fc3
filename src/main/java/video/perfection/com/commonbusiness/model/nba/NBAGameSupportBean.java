/*
 * Wraps one int read from the capitalised JSON key "RowsAffected"; if the key is absent the value
 * stays 0.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 比赛支持结果
 */
public class NBAGameSupportBean implements Serializable{

    /**
     * Gson matches keys case-sensitively, so the capital R has to match the response exactly.
     */
    @SerializedName("RowsAffected")
    @Expose
    private int RowsAffected;

    public int getRowsAffected() {
        return RowsAffected;
    }

    public void setRowsAffected(int RowsAffected) {
        this.RowsAffected = RowsAffected;
    }
}
