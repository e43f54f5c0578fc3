package video.perfection.com.commonbusiness;

import android.app.Application;

import com.melmemex.video.NewsChannel;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import video.perfection.com.commonbusiness.db.DatabaseConfigHolder;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.settings.DebugConfig;

/**
 * The common business module's start-up in one call, for the Application's onCreate (after
 * AppContext is set, before anything touches a table, the region or the debug settings):
 * opens the database definitions ("isee", version 9), sets the region provider, loads the debug
 * and environment settings, and installs the default EventBus with the generated subscriber index.
 */
public final class CommonBusiness {

    private static final String SUBSCRIBER_INDEX = "video.perfection.com.commonbusiness.eventindex.EventSubscriberIndex";

    private CommonBusiness() {
    }

    public static void init(Application app) {
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(DatabaseConfigHolder.class).build());
        RegionConfig.getInstance().setProvider(NewsChannel.getInstance());
        DebugConfig.init(app);
        installEventBus();
    }

    /**
     * Installs the default EventBus with the subscriber index when the index class is present (it is
     * looked up by name because it refers to the app's pages). EventBus allows one default per
     * process: when one exists already (a second Application in the same JVM, as in tests) it is
     * kept.
     */
    static void installEventBus() {
        try {
            SubscriberInfoIndex index = (SubscriberInfoIndex) Class.forName(SUBSCRIBER_INDEX).newInstance();
            EventBus.builder().addIndex(index).installDefaultEventBus();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | EventBusException ignored) {
            // no index in this build, or a default bus exists already: EventBus.getDefault() uses reflection
        }
    }
}
