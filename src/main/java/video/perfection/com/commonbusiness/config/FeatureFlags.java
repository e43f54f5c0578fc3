/*
 * Static feature switches that combine the region mode from RegionConfig with constants and a few
 * mutable static fields in ExperimentFlags. Each result is computed on every call, so a change to
 * a mutable field or to the region shows on the next check.
 */
package video.perfection.com.commonbusiness.config;

import video.perfection.com.commonbusiness.region.RegionConfig;

public class FeatureFlags {

    public static boolean isLegacyEnabled() {
        return RegionConfig.getInstance().isOverSeaOrNews() && false;
    }

    public static boolean isPlayerEnabled() {
        // True only in over-sea or news region mode, and only after some code sets cacheEnabled,
        // which starts false.
        return RegionConfig.getInstance().isOverSeaOrNews() && ExperimentFlags.cacheEnabled;
    }

    public static final class FlagGroupA {
        public static final boolean optionA = false;
        public static final boolean optionB = true;
    }

    public static final class FlagGroupB {
        public static final boolean optionA = false;
        public static final boolean optionB = true;
        public static final boolean optionC = false;
    }

    public static final class DisabledFlags {
        public static final boolean disabled = false;
    }

    public static final class ExperimentFlags {
        public static final boolean allowDownload = false;
        /**
         * Unlike the final flags, enabled, autoPlay and cacheEnabled can be reassigned at run
         * time.
         */
        public static boolean enabled = true;
        public static boolean autoPlay = true;
        public static final boolean strictOff = false;
        public static boolean cacheEnabled = false;


        public static final boolean lockedOff = false;
        private static final boolean internalOn = true;

        public static boolean isExperimentOn() {
            return !RegionConfig.getInstance().isNews() && enabled;
        }

        public static boolean isSupported() {
            return true;
        }

    }

    public static boolean isDefaultOff() {
        // FlagGroupA.optionA is the constant false, so this yields false.
        return FlagGroupA.optionA && !FlagGroupB.optionA;
    }

}
