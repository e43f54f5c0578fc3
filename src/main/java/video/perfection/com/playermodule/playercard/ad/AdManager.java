/*
 * Builds the ad beans that feed the ad cards and gives each one a shared event reporter.
 * getInstance returns one process-wide AdManager. Its getRepository creates a single
 * AdStatReporter on first use and returns that same object afterwards, so every bean from
 * createAdData reports through it. release and reset do nothing.
 */
package video.perfection.com.playermodule.playercard.ad;

import video.perfection.com.playermodule.playercard.ad.model.AdBean;

/**
 * 信息流广告信息管理
 */
public class AdManager {
    private String logTag = "CommonAdTag";
    public AdEventCallback repository;

    public static AdManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (AdManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AdManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static AdManager instance = new AdManager();
    }

    public AdEventCallback getRepository() {
        if(repository == null) {
           repository = new AdStatReporter();
        }
        return repository;
    }

    public synchronized void release() {
    }

    /**
     * Only "admob" yields a bean, with type 2 and an id taken from the bean's own hashCode.
     * "facebook" and any other source return null, and a null source throws NullPointerException
     * from the string switch.
     */
    public AdBean createAdData(String source) {
        AdBean adBean = null;
        switch (source) {
            case "admob":
                adBean = new AdBean();
                adBean.setType(2);
                adBean.setSource("admob");
                adBean.setId(String.valueOf(adBean.hashCode()));
                adBean.setReporter(getRepository());//初始化报告者
                break;
            case "facebook":

                break;
        }
        return adBean;
    }

    public void reset() {
    }
}
