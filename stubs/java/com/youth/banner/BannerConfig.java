package com.youth.banner;

/**
 * Stand-in for Banner's BannerConfig: the banner styles and default timing.
 */
public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int TIME = 2000;
}
