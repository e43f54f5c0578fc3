package video.perfection.com.commonbusiness.db;

/**
 * A stored HP record: public fields with no accessors, read and written directly by callers.
 */
public class HpInfo extends com.raizlabs.android.dbflow.structure.b_2 {
    public int _id;
    public int currentHp;
    public int  maxHp;
    public String  uid;
}
