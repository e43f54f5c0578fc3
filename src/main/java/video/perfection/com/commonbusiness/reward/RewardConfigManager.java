/*
 * Holds the most recently loaded reward configuration in a process-wide singleton and refreshes it
 * from the API service. refreshConfig runs the request through the shared scheduler and result
 * transformers, stores the unwrapped result with setConfig and then posts RewardConfigChangeEvent.
 * getConfig returns null until a refresh succeeds or setConfig is called.
 */
package video.perfection.com.commonbusiness.reward;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.eventindex.RewardConfigChangeEvent;
import video.perfection.com.commonbusiness.model.RewardConfigurationWrapper;
import video.perfection.com.commonbusiness.network.ApiServiceManager;

public class RewardConfigManager {

    private RewardConfigurationWrapper config;

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance at that
     * moment.
     */
    private static class InstanceHolder {
        static RewardConfigManager INSTANCE = new RewardConfigManager();
    }

    private RewardConfigManager() {

    }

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

    /**
     * Loads the reward configuration (v1/redpack/config), keeps it and posts RewardConfigChangeEvent.
     * A failure keeps the last one.
     */
    public void refreshConfig() {
        ApiServiceManager.getInstance().getApiService().getRedpackConfig()
                .compose(RxTransformers.flowableSchedulers())
                .compose(RxTransformers.forFlowableResult())
                .subscribe(new Consumer<RewardConfigurationWrapper>() {
                    @Override
                    public void accept(RewardConfigurationWrapper rewardConfig) {
                        setConfig(rewardConfig);
                        // Posted after setConfig, so event handlers that call getConfig see the
                        // new configuration.
                        EventBus.getDefault().post(new RewardConfigChangeEvent());
                    }
                }, new Consumer<Throwable>() {
                    // Supplying this handler, even with an empty body, keeps RxJava from treating
                    // a failed request as an unhandled error.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

}
