package video.perfection.com.commonbusiness.reward;

import video.perfection.com.commonbusiness.model.RewardConfigurationWrapper;

/**
 * Process-wide holder for the latest reward configuration. getConfig returns null until setConfig
 * is called.
 */
public class RewardConfigManager {

    private RewardConfigurationWrapper config;

    private static class InstanceHolder {
        static RewardConfigManager INSTANCE = new RewardConfigManager();
    }

    private RewardConfigManager() {

    }

    /**
     * The holder class creates the instance when it is first loaded. The null checks only act if
     * INSTANCE has been cleared.
     */
    public static RewardConfigManager getInstance() {
        if (RewardConfigManager.InstanceHolder.INSTANCE == null) {
            synchronized (RewardConfigManager.class) {
                if (RewardConfigManager.InstanceHolder.INSTANCE == null) {
                    RewardConfigManager.InstanceHolder.INSTANCE = new RewardConfigManager();
                }
            }
        }
        return RewardConfigManager.InstanceHolder.INSTANCE;
    }

    public RewardConfigurationWrapper getConfig() {
        return config;
    }

    public void setConfig(RewardConfigurationWrapper config) {
        this.config = config;
    }

}
