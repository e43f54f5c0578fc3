/*
 * Routes card events from the main cards to handlers by action type, after dropping events that
 * arrive within 300 ms of the last accepted one. A few actions are handled here: opening a user's
 * home page, an admin message link, a verification page or the more-users list, or showing a share
 * dialog. The other actions go to empty protected hooks that subclasses override. All navigation
 * starts from the Activity given to the constructor.
 */
package com.smart.video.maincard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.smart.video.ui.FavMsgMoreUserListFragment;
import com.smart.video.ui.PGCHomeActivityV1;
import com.smart.video.webview.PvWebViewActivity;

import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.model.MessageAdminBean;
import video.perfection.com.commonbusiness.model.MessageContent;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 卡片事件处理的基类
 */
public class MainCardClickHandler implements CardEventListener<CardDataItemForMain, CardAction> {
    /**
     * Time in ms of the last accepted event; it starts at 0 so the first event always passes, and
     * dropped events do not update it.
     */
    private long lastClickTime;//最后一次点击时间
    protected Activity activity;
    public MainCardClickHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Being final, the debounce always runs before any hook. Example: events at 1000, 1200 and
     * 1350 ms run the first, drop the second (200 ms gap) and run the third (350 ms after 1000).
     * Action types outside 1 to 18 do nothing.
     */
    @Override
    public final void onCardEvent(CardDataItemForMain data, CardAction action) {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            if (Logger.isDebug()) {
                Logger.d("cardEvent", "ignore, because click too fast");
            }
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (action.getActionType()) {
            case 1:
                onCardClick(data, action.getCardView());
                break;

            case 2:
                openUserHome(data, action);
                break;

            case 3:
                onActionThree(data);
                break;

            case 4:
                onCardAction(data, action);
                break;

            case 5:
                onActionFive(data);
                break;

            case 6:
                onActionSix(data);
                break;

            case 7:
                openMoreUserList(data);
                break;

            case 8:
                onActionEight(data);
                break;

            case 9:
                onActionNine(data);
                break;

            case 10:
                // Action 10 passes true only when the action's extra equals 1.
                onToggle(action.getExtra() == 1);
                break;

            case 11:
                onActionEleven(data);
                break;

            case 12:
                openAdminJumpUrl(data);
                break;

            case 13:
                openVerifyPage(data);
                break;

            case 14:
                onActionFourteen();
                break;
            case 15:
                onActionFifteen();
                break;

            case 16:
                shareVideo(data);
                break;

            case 17:
                onActionSeventeen();
                break;

            case 18:
                onActionEighteen();
                break;
        }
    }

    /**
     * 打开用户主页
     *
     * @param action CardAction
     */
    protected void openUserHome(CardDataItemForMain data, CardAction action) {
        // Discovery and friend cards take the user from extra. -1 means the discovery detail's own
        // user. Any other value selects by card kind: the user at that index in the list for
        // TYPE_GOSSIP_USER, the comment user, the first video's user, or the owner user. An
        // exception along any chain leaves userInfo null.
        UserBasic userInfo = null;
        // These checks compare getPosition(), not getCardType(), with the card type constants;
        // TYPE_GOSSIP_VIDEO and TYPE_GOSSIP_PUBLISH_VIDEO with an extra other than -1 match no
        // inner branch and rely on the fallback below.
        if (data.getPosition() == CardTypeFactory.TYPE_GOSSIP_USER || data.getPosition() == CardTypeFactory.TYPE_GOSSIP_ONE_VIDEO || data.getPosition() == CardTypeFactory.TYPE_GOSSIP_VIDEO || data.getPosition() == CardTypeFactory.TYPE_GOSSIP_PUBLISH_VIDEO || data.getPosition() == CardTypeFactory.TYPE_FRIEND_USER || data.getPosition() == CardTypeFactory.TYPE_GOSSIP_COMMENT) {
            int index = action.getExtra();
            if (-1 == index) {
                try {
                    userInfo = data.getGossipDetail().getUserInfo();
                } catch (Exception e) {
                    userInfo = null;
                }
            } else {
                if (data.getPosition() == CardTypeFactory.TYPE_GOSSIP_USER) {
                    try {
                        userInfo = data.getGossipDetail().getMsgContent().getUserList().get(index);
                    } catch (Exception e) {
                    }
                } else if (data.getPosition() == CardTypeFactory.TYPE_GOSSIP_COMMENT) {
                    userInfo = null;
                    try {
                        userInfo = data.getGossipDetail().getMsgContent().getCmtUserInfo();
                    } catch (Exception e) {
                    }
                } else if (data.getPosition() == CardTypeFactory.TYPE_GOSSIP_ONE_VIDEO) {
                    try {
                        userInfo = data.getGossipDetail().getMsgContent().getVideoList().get(0).getUserInfo();
                    } catch (Exception e) {
                    }
                } else if (data.getPosition() == CardTypeFactory.TYPE_FRIEND_USER) {
                    try {
                        userInfo = data.getOwnerUser();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // This fallback also covers every card type not listed above; message cards keep their
        // user as the owner user.
        if (userInfo == null) {
            userInfo = data.getOwnerUser() != null ? data.getOwnerUser() : data.getUserInfo();
        }
        // Without a video item both ids are passed as empty strings.
        String videoId = data.getVideoItem() == null ? "" : data.getVideoItem().getVideoId();
        String contentId = data.getVideoItem() == null ? "" : data.getVideoItem().getContentId();
        // Nothing opens when no user or an empty user id was found; message category 2 passes 5 as
        // the last launch argument, every other case passes 1.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            if (data.getMsgDetail() != null && data.getMsgDetail().getMsgCategory() == 2) {
                PGCHomeActivityV1.launch(activity, userInfo.getUserId(), videoId, contentId, 5);
            } else {
                PGCHomeActivityV1.launch(activity, userInfo.getUserId(), videoId, contentId, 1);
            }
        }
    }

    /**
     * 打开管理员发送的消息里面的网页
     */
    protected void openAdminJumpUrl(CardDataItemForMain data) {
        // Opens the link only when the detail, content and admin bean are all non-null and the
        // jump URL is non-empty.
        MessageDetailBean msgDetail = data.getMsgDetail();
        if (msgDetail != null) {
            MessageContent msgContent = msgDetail.getMsgContent();
            if (msgContent != null) {
                MessageAdminBean msgAdmin = msgContent.getAdmin();
                if (msgAdmin != null) {
                    String jumpUrl = msgAdmin.getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        PvWebViewActivity.startForResult(activity, jumpUrl, 40);
                    }
                }
            }
        }
    }

    /**
     * 打开认证页面
     */
    protected void openVerifyPage(CardDataItemForMain data) {
        // Acts only when getPosition() equals TYPE_MSG_SUMMARY; a null anywhere in the detail,
        // content or verify-action chain is caught and nothing opens.
        if (data.getPosition() == CardTypeFactory.TYPE_MSG_SUMMARY) {
            try {
                String jumpUrl = data.getMsgDetail().getMsgContent().getVerifyVideoAction().getJumpUrl();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    CommonRouter.getInstance().openUrl(activity, jumpUrl, "", false);
                }
            } catch (NullPointerException e) {
            }

        }
    }

    /**
     * 打开更多用户列表
     */
    protected void openMoreUserList(CardDataItemForMain data) {
        MessageDetailBean msgDetail = data.getMsgDetail();
        // Requires a message id; the user count is added only when the message content exists, and
        // page id 15 goes to the router together with the fragment class.
        if (msgDetail != null && !TextUtils.isEmpty(msgDetail.getMsgId())) {
            Bundle bundle = new Bundle();
            bundle.putString("msgId", msgDetail.getMsgId());
            if (msgDetail.getMsgContent() != null && msgDetail.getMsgContent() instanceof MessageContent) {
                MessageContent msgContent = msgDetail.getMsgContent();
                bundle.putInt("userCount", msgContent.getUserCount());
            }
            CommonRouter.getInstance().openPageClass(activity, 15, FavMsgMoreUserListFragment.class, bundle);
        }
    }


    /**
     * Empty hooks for the remaining action types; subclasses override the ones their cards send,
     * and a hook that is not overridden makes that action a no-op.
     */
    protected void onCardClick(CardDataItemForMain data, CardItemView view) {
    }

    protected void onActionThree(CardDataItemForMain data) {

    }

    protected void onCardAction(CardDataItemForMain data, CardAction action) {

    }

    protected void onActionFive(CardDataItemForMain data) {

    }

    protected void onActionSix(CardDataItemForMain data) {

    }

    protected void onActionEight(CardDataItemForMain data) {

    }

    protected void onActionNine(CardDataItemForMain data) {

    }

    protected void onActionEleven(CardDataItemForMain data) {

    }

    protected void onActionFourteen() {

    }

    protected void onActionFifteen() {

    }
    protected void onActionSeventeen() {
    }

    protected void onActionEighteen() {
    }

    protected void onToggle(boolean check) {

    }

    private void shareVideo(CardDataItemForMain dataItem) {
        // Needs a video inside the message content and an activity that is not finishing;
        // otherwise nothing happens.
        if (dataItem != null && dataItem.getMsgDetail() != null && dataItem.getMsgDetail().getMsgContent() != null && dataItem.getMsgDetail().getMsgContent().getVideo() != null) {
            if (activity != null && !activity.isFinishing()) {
                // The sharer name is the logged-in user's name, or an empty string when there is
                // no user info or no basic info.
                ShareBean shareBean = ShareBean.translateFromVideo(3, dataItem.getMsgDetail().getMsgContent().getVideo(),
                        (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUserBasic() != null) ? UserManager.getInstance().getUserInfo().getUserBasic().getUserName() : "", 23);
                UserServiceProxy.getInstance().showShareDialog(activity, shareBean);
            }
        }
    }

}
