/*
 * DBFlow model with public id, current and maximum hp, and uid fields.
 */
package video.perfection.com.commonbusiness.db;

public class HpInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
    public int _id;
    public int currentHp;
    public int  maxHp;
    public String  uid;
}
