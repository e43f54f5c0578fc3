/*
 * A single shared instance, built on first use through the nested holder class, reports the region
 * "news" and a one-entry type array to callers of the RegionProvider interface.
 */
package com.melmemex.video;

import video.perfection.com.commonbusiness.region.RegionProvider;

public class NewsChannel implements RegionProvider{
    public static final String[] names = {"newspark"};
    private NewsChannel() {
    }

    public static NewsChannel getInstance() {
        return Holder.instance;
    }

    @Override
    public String[] getTypes() {
        return names;
    }

    @Override
    public String getRegion() {
        return "news";
    }

    private static class Holder {
        static NewsChannel instance = new NewsChannel();
    }
}
