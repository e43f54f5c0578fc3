/*
 * Gives EventBus a prebuilt table of which subscriber classes handle which event types, so it can
 * resolve their handler methods by name instead of scanning each class. A static initializer fills
 * one shared map, keyed by subscriber class, once at class load, and afterwards the map is only
 * read. EventBus calls getSubscriberInfo for each class it inspects, and a null answer leaves that
 * class to its reflective scan. Each entry pairs a method name with the type of that method's
 * single event parameter, optionally with a thread mode.
 */
package video.perfection.com.commonbusiness.eventindex;

import com.kg.v1.player2.IntValue;
import com.kg.v1.player2.StatusBarColorEvent;
import com.smart.video.MainActivity;
import com.smart.video.news.GossipFragment;
import com.smart.video.news.MessageCenterFragment;
import com.smart.video.news.MessageForAllFragment;
import com.smart.video.search.SearchActivity;
import com.smart.video.search.SearchHotKeyAndHistoryFragment;
import com.smart.video.search.SearchResultFragment;
import com.smart.video.ui.AbsCardItemSimpleListFragment;
import com.smart.video.ui.AbsCommentCardItemListFragment;
import com.smart.video.ui.FollowRecommendFragment;
import com.smart.video.ui.PGCHomeFragment;
import com.smart.video.ui.UserContactFriendListFragment;
import com.smart.video.ui.UserFanListFragment;
import com.smart.video.ui.UserFavoriteVideoListFragment;
import com.smart.video.ui.UserFollowListFragment;
import com.smart.video.ui.UserHomeFragmentV1;
import com.smart.video.ui.UserLikesListFragment;
import com.smart.video.ui.UserRecommendFragment;
import com.smart.video.ui.UserRecommendFriendListFragment;
import com.smart.video.ui.UserSeachListFragment;
import com.smart.video.ui.UserSinaFriendListFragment;
import com.smart.video.ui.UserVideoListFragment;

import video.perfection.com.commonbusiness.event.RefreshFinishedEvent;
import video.perfection.com.commonbusiness.event.RewardTaskFulfillEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus订阅者索引关系
 */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Must be declared above the static block. Java runs static initializers in textual order, so
     * register would otherwise meet this field while it is still null. Registering the same class
     * twice would keep only the later entry, since HashMap.put overwrites.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // Each SimpleSubscriberInfo takes the class, then true so EventBus goes on to examine its
        // superclasses, then the handlers. Each handler is resolved on that class by exact name
        // and parameter type, and EventBus throws when a listed method is not declared there.
        // Entries without a ThreadMode default to POSTING, which runs the handler on whatever
        // thread posted the event.
        register(new SimpleSubscriberInfo(UserFavoriteVideoListFragment.class, true, new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("onFavoriteEvent", TopicEvent.class),
                        new SubscriberMethodInfo("onLoginEvent", BoolStateEvent.class),
                        new SubscriberMethodInfo("onDigMineralEvent", UserStateEvent.class)
                }));
        // The trailing comma inside the array initializer is legal Java and adds no element, so
        // this class has one handler.
        register(new SimpleSubscriberInfo(UserFanListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFavoriteEvent", TopicEvent.class),
        }));
        // When EventBus walks up from a registered subclass of this class, it asks this index
        // again at this level and picks up these five handlers.
        register(new SimpleSubscriberInfo(AbsCommentCardItemListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLogin", BoolStateEvent.class),
                new SubscriberMethodInfo("onPostCommentEvent", CommentEvent.class),
                new SubscriberMethodInfo("onDeleteVideo", DeleteVideoEvent.class),
                new SubscriberMethodInfo("onUgcVideoDeleteConfirmEvent", CountedNameEvent.class),
                new SubscriberMethodInfo("onVideoDisLike", VideoDeleteEvent.class)
        }));
        // Method names are matched literally, so onloginEvent with a lowercase l must be spelled
        // exactly so in the class.
        register(new SimpleSubscriberInfo(MessageForAllFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onloginEvent", BoolStateEvent.class),
                new SubscriberMethodInfo("onPushMsgEvent", PushMsgNotifyEvent.class),
        }));
        register(new SimpleSubscriberInfo(UserRecommendFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        register(new SimpleSubscriberInfo(SearchActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        register(new SimpleSubscriberInfo(UserLikesListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFavoriteEvent", TopicEvent.class),
        }));
        register(new SimpleSubscriberInfo(GossipFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
                new SubscriberMethodInfo("onloginEvent", BoolStateEvent.class),
        }));
        register(new SimpleSubscriberInfo(UserFollowListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        // Of these seven handlers only onUserRewardConfigChangeEvent is forced onto the main
        // thread. Dispatch goes by event type, not by method name, so a posted TopicEvent reaches
        // onFavoriteEvent here as well as onHotEvent in PGCHomeFragment.
        register(new SimpleSubscriberInfo(UserHomeFragmentV1.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
                new SubscriberMethodInfo("onFavoriteEvent", TopicEvent.class),
                new SubscriberMethodInfo("onMineVideoDeleteEvent", CountedNameEvent.class),
                new SubscriberMethodInfo("onUserAccountEditEvent", InfoChangeEvent.class),
                new SubscriberMethodInfo("onVideoUploadEvent", VideoUploadEvent.class),
                new SubscriberMethodInfo("onLoginEvent", BoolStateEvent.class),
                new SubscriberMethodInfo("onUserRewardConfigChangeEvent", RewardConfigChangeEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(UserContactFriendListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        // MAIN runs the handler on the Android main thread: it runs directly when the event is
        // posted from that thread, and is queued to it otherwise.
        register(new SimpleSubscriberInfo(SearchResultFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onInitSearchTab", SearchNavEvent.class, ThreadMode.MAIN),
        }));
        // This is the largest entry, with 13 handlers, 4 of them on MAIN: onTitleInited,
        // onPlayViewStatusChangedEvent, onPlayHpTrigePlayevent and onRewardTaskFulfillEvent. A
        // PlayHpTriggerEvent posted from a background thread is handled on the main thread. A
        // ShareResultEvent posted from that background thread stays on it.
        register(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshFinished", RefreshFinishedEvent.class),
                new SubscriberMethodInfo("onTitleInited", HomeNavEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoadDataEvent", LoadDataEvent.class),
                new SubscriberMethodInfo("onShareResultEvent", ShareResultEvent.class),
                new SubscriberMethodInfo("onPlayViewStatusChangedEvent", IntValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoginEvent", BoolStateEvent.class),
                new SubscriberMethodInfo("onPlayHpTrigePlayevent", PlayHpTriggerEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onHpEvent", HpEvent.class),
                new SubscriberMethodInfo("onRewardTaskFulfillEvent", RewardTaskFulfillEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPushMsgEvent", PushMsgNotifyEvent.class),
                new SubscriberMethodInfo("onUpdateRetDotEvent", ListChangeEvent.class),
                new SubscriberMethodInfo("onFollowPageEvent", ConnectionEvent.class),
                new SubscriberMethodInfo("onStatusBarCompatColor", StatusBarColorEvent.class),
        }));
        // A ToggleEvent reaches both onAuthorizeEvent here and onAccountAuthorizeEvent in
        // UserRecommendFriendListFragment, and both run on the main thread. LoadState is listed
        // for no other class.
        register(new SimpleSubscriberInfo(UserSinaFriendListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAuthorizeEvent", ToggleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSinaFriendListLoadEvent", LoadState.class),
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        register(new SimpleSubscriberInfo(SearchHotKeyAndHistoryFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onHotWordChange", SearchHotKeyEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(MessageCenterFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPushMsgEvent", PushMsgNotifyEvent.class),
                new SubscriberMethodInfo("onUpdateRetDotEvent", ListChangeEvent.class),
        }));
        register(new SimpleSubscriberInfo(AbsCardItemSimpleListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
                new SubscriberMethodInfo("onFavoriteEvent", TopicEvent.class)
        }));
        register(new SimpleSubscriberInfo(PGCHomeFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
                new SubscriberMethodInfo("onHotEvent", TopicEvent.class),
        }));
        // One CountedNameEvent is handled here by onUserVideoDeleteEvent, in UserHomeFragmentV1 by
        // onMineVideoDeleteEvent, and in AbsCommentCardItemListFragment by
        // onUgcVideoDeleteConfirmEvent.
        register(new SimpleSubscriberInfo(UserVideoListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserVideoDeleteEvent", CountedNameEvent.class),
                new SubscriberMethodInfo("onVideoUploadEvent", VideoUploadEvent.class),
                new SubscriberMethodInfo("onLoginEvent", BoolStateEvent.class),
                new SubscriberMethodInfo("onRefreshEvent", RefreshEvent.class),
                new SubscriberMethodInfo("onDigMineralEvent", UserStateEvent.class),
        }));
        register(new SimpleSubscriberInfo(FollowRecommendFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        register(new SimpleSubscriberInfo(UserSeachListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLogin", BoolStateEvent.class),
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));
        // This is the 22nd and last registration, so the map ends with 22 keys because no class
        // appears twice.
        register(new SimpleSubscriberInfo(UserRecommendFriendListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountAuthorizeEvent", ToggleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));

    }

    /**
     * It is called only from the static block, so every write happens during class initialization.
     * The JVM finishes that before any thread can reach getSubscriberInfo, which gives readers a
     * fully built map.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup uses the exact class: a subclass of a registered class gets null for its own
        // level. EventBus then scans that level by reflection and asks again for each superclass.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // EventBus takes null as "not indexed" and falls back to reflection for this class.
            return null;
        }
    }
}
