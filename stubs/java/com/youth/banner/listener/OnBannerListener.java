package com.youth.banner.listener;

/**
 * Stand-in for Banner's OnBannerListener: a click on the banner image at the given position of
 * the image list.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
