/*
 * Wraps one ad slot's settings, which include position, style number and type string, so a list of
 * slots can be sorted by position. The class and its nested AdStyle are both Serializable, so the
 * pair can be stored or passed as one object graph.
 */
package video.perfection.com.commonbusiness.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendAdStyle implements Comparable<RecommendAdStyle>, Serializable {
    @Expose
    @SerializedName(value = "adStyle")
    private AdStyle adStyle;

    public AdStyle getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(AdStyle adStyle) {
        this.adStyle = adStyle;
    }

    /**
     * Orders by adPos, from smallest to largest. Comparing explicitly instead of subtracting
     * avoids int overflow. For example, positions 2 and 5 give -1, and equal positions give 0.
     * Both objects must have a non-null adStyle, or the call throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull RecommendAdStyle o) {
        int pos = adStyle.getAdPos();
        int otherPos = o.adStyle.getAdPos();
        return pos < otherPos ? -1 : (pos == otherPos ? 0 : 1);
    }

    /**
     * Inner settings object. It shares its JSON key name adStyle with the outer field, but here
     * that key holds an int.
     */
    public static class AdStyle implements Serializable {
        @Expose
        @SerializedName(value = "adPos")
        private int adPos;
        @Expose
        @SerializedName(value = "adStyle")
        private int adStyle;
        @Expose
        @SerializedName(value = "adType")
        private String adType;

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public int getAdPos() {
            return adPos;
        }

        public void setAdPos(int adPos) {
            this.adPos = adPos;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }
    }
}
