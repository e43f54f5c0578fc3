/*
 * Holds one in-memory reward state of coins, a daily count, a reward URL and an enabled flag,
 * reached through getInstance and read and written with plain getters and setters.
 */
package com.lanvevio.core;

public class RewardConfig {

    private final String configName = "UserRewardConfiguration";
    private int coins = 0;
    private int dailyCount = 0;
    private String rewardUrl;
    /**
     * Starts true, so enable() and setEnabled(true) leave the object in the same state it was
     * created in.
     */
    private boolean enabled = true;

    private enum RewardState {
        Init, Requesting, Success
    }

    /**
     * The holder class creates the instance when it is first loaded, so getInstance returns the
     * same object on every call.
     */
    private static class RewardConfigHolder {
        private static RewardConfig INSTANCE = new RewardConfig();
    }

    public static RewardConfig getInstance() {
        if (RewardConfigHolder.INSTANCE == null) {
            synchronized (RewardConfig.class) {
                if (RewardConfigHolder.INSTANCE == null) {
                    RewardConfigHolder.INSTANCE = new RewardConfig();
                }
            }
        }
        return RewardConfigHolder.INSTANCE;
    }

    private RewardConfig() {

    }

    /**
     * Zeroes only the two counters; the reward URL and the enabled flag keep their current values.
     */
    public void reset() {
        coins = 0;
        dailyCount = 0;
    }

    public void enable() {
        enabled = true;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
