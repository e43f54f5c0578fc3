package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A statistics event kept for a later resend: its JSON and its type. Mapped by DeliverCacheAdapter.
 */
public class DeliverCacheModel extends BaseModel {
    private int _id;
    private String data;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
