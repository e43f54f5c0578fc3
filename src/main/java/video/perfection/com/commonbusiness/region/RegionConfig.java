/*
 * Holds the process-wide RegionProvider and answers which edition is running by comparing the
 * provider's region string with the three constants. Without a provider the region is "", so every
 * is-check returns false and getTypes returns an empty array.
 */
package video.perfection.com.commonbusiness.region;

import android.text.TextUtils;

/**
 * Which edition is running, from the {@link RegionProvider} set at start-up.
 */
public class RegionConfig {

    public static final String REGION_NEWS = "news";
    public static final String REGION_OVERSEA = "oversea";
    public static final String REGION_KK = "kk";

    private static final RegionConfig instance = new RegionConfig();

    /**
     * Null until setProvider is called; each getter checks for that.
     */
    private RegionProvider provider;

    public static RegionConfig getInstance() {
        return instance;
    }

    public void setProvider(RegionProvider provider) {
        this.provider = provider;
    }

    public String getRegion() {
        return provider == null ? "" : provider.getRegion();
    }

    /**
     * The URL schemes of the edition's deep links; empty without a provider.
     */
    public String[] getTypes() {
        // Falls back to a new empty array when either the provider or its types are null, so
        // callers can always iterate the result.
        return provider == null || provider.getTypes() == null ? new String[0] : provider.getTypes();
    }

    public boolean isNews() {
        return TextUtils.equals(REGION_NEWS, getRegion());
    }

    public boolean isOverSea() {
        return TextUtils.equals(REGION_OVERSEA, getRegion());
    }

    public boolean isKk() {
        return TextUtils.equals(REGION_KK, getRegion());
    }

    /**
     * True for the oversea or news region; kk or an empty region gives false.
     */
    public boolean isOverSeaOrNews() {
        return isOverSea() || isNews();
    }
}
