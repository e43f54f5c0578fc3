package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A statistics event waiting for the batch upload: its JSON. Mapped by
 * StatisticsDeliverModelAdapter.
 */
public class StatisticsDeliverModel extends BaseModel {
    private int _id;
    private String data;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
