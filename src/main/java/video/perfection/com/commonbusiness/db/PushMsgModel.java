package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A push message kept for later display: its JSON and when it was stored. Mapped by
 * PushMsgModelTable.
 */
public class PushMsgModel extends BaseModel {
    private int _id;
    public String json;
    public long timestamp;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
