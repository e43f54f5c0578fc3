/*
 * Holds one phase record parsed by Gson. Most values are numbers, while create_time, update_time
 * and drawDay stay as raw strings that are never parsed here. A key absent from the JSON leaves
 * its field at 0 or null. Every field has a plain getter and setter, and the class is Serializable
 * so the whole record can be passed along.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TreasurePhaseDetailBean implements Serializable {

    @Expose
    @SerializedName(value = "mediaId")
    private long mediaId;

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * phase and phaseStr are separate keys. Nothing here derives one from the other, so they are
     * only in step if the JSON makes them so.
     */
    @Expose
    @SerializedName(value = "phase")
    private long phase;

    public long getPhase() {
        return phase;
    }

    public void setPhase(long phase) {
        this.phase = phase;
    }

    @Expose
    @SerializedName(value = "phaseStr")
    private String phaseStr;

    public String getPhaseStr() {
        return phaseStr;
    }

    public void setPhaseStr(String phaseStr) {
        this.phaseStr = phaseStr;
    }

    @Expose
    @SerializedName(value = "day")
    private long day;

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    @Expose
    @SerializedName(value = "totalPerson")
    private long totalPerson;

    public long getTotalPerson() {
        return totalPerson;
    }

    public void setTotalPerson(long totalPerson) {
        this.totalPerson = totalPerson;
    }

    /**
     * The JSON key is currPerson while the field and accessors say remainPerson. Look up the key,
     * not the Java name, when matching server data.
     */
    @Expose
    @SerializedName(value = "currPerson")
    private long remainPerson = 0;

    public long getRemainPerson() {
        return remainPerson;
    }

    public void setRemainPerson(long remainPerson) {
        this.remainPerson = remainPerson;
    }

    @Expose
    @SerializedName(value = "create_time")
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Expose
    @SerializedName(value = "update_time")
    private String update_time;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Kept as a raw int. No status constants are defined in this class.
     */
    @Expose
    @SerializedName(value = "status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Expose
    @SerializedName(value = "drawDay")
    private String drawDay;

    public String getDrawDay() {
        return drawDay;
    }

    public void setDrawDay(String drawDay) {
        this.drawDay = drawDay;
    }

}
