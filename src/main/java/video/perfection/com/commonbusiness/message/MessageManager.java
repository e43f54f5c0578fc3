package video.perfection.com.commonbusiness.message;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.eventindex.ListChangeEvent;
import video.perfection.com.commonbusiness.model.MessageDataWrapper;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.UserManager;

/**
 * The unread message counts of the logged-in user: fetched now and then while polling, lowered
 * when a category is read. Every change posts a ListChangeEvent (CLEAR when all are cleared).
 */
public class MessageManager {

    /**
     * Message types: comments, likes of followed users, system messages, friends' activity, all.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_FOLLOW_FAVORITE = 4;
    public static final int TYPE_SYS = 8;
    public static final int TYPE_GOSSIP = 16;
    public static final int TYPE_ALL = 32;

    private static final long POLL_INTERVAL_MS = 60 * 1000;
    private static final MessageManager instance = new MessageManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            requestMessages();
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };
    private MessageDataWrapper messageData;
    private Disposable request;

    public static MessageManager getInstance() {
        return instance;
    }

    public void startPolling() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stopPolling() {
        handler.removeCallbacks(poll);
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    /**
     * Fetches the unread counts; nothing is asked while no user is logged in.
     */
    public void requestMessages() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        if (request != null && !request.isDisposed()) {
            return;
        }
        request = ApiServiceManager.getInstance().getApiService()
                .getNewMessages(new HashMap<String, Object>())
                .compose(RxTransformers.<MessageDataWrapper>forFlowableResult())
                .compose(RxTransformers.<MessageDataWrapper>flowableSchedulers())
                .subscribe(new Consumer<MessageDataWrapper>() {
                    @Override
                    public void accept(MessageDataWrapper data) throws Exception {
                        messageData = data;
                        EventBus.getDefault().post(ListChangeEvent.SHOW);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public MessageDataWrapper getMessageData() {
        return messageData;
    }

    public boolean hasUnreadMessages() {
        return messageData != null && messageData.getNum() > 0;
    }

    /**
     * The messages of type are read: their count drops to 0, and so does the total by as much.
     */
    public void markRead(int type) {
        if (messageData == null) {
            return;
        }
        if (type == TYPE_ALL) {
            clearMessages();
            return;
        }
        int read;
        switch (type) {
            case TYPE_COMMENT:
                read = messageData.getCommentNum();
                messageData.setCommentNum(0);
                break;
            case TYPE_FOLLOW_FAVORITE:
                read = messageData.getFollowfavoriteNum();
                messageData.setFollowfavoriteNum(0);
                break;
            case TYPE_SYS:
                read = messageData.getSysNum();
                messageData.setSysNum(0);
                break;
            case TYPE_GOSSIP:
                read = messageData.getBaguaNum();
                messageData.setBaguaNum(0);
                break;
            default:
                return;
        }
        messageData.setNum(Math.max(0, messageData.getNum() - read));
        EventBus.getDefault().post(ListChangeEvent.ItemChange);
    }

    public void clearMessages() {
        messageData = null;
        EventBus.getDefault().post(ListChangeEvent.CLEAR);
    }
}
