/*
 * Callback contract through which a card view reports which control the user tapped, passing one
 * of the TYPE_ integer codes to onClickType.
 */
package video.perfection.com.playermodule.friends.view;

public interface ClickTypeListener {
    /**
     * 关注按钮
     */
    int TYPE_SUBSCRIBE = 0x01;
    /**
     * 点击用户信息
     */
    int TYPE_USER_INFO = 0x02;
    /**
     * 不喜欢对话框回调
     */
    int TYPE_DISLIKE_REASON = 0x03;
    int TYPE_PLAY = 0x04;
    int TYPE_SHARE = 0x05;
    int TYPE_COMMENT = 0x06;
    /**
     * 点击不喜欢按钮
     */
    int TYPE_DISLIKE_BUTTON = 0x07;
    int TYPE_MORE = 0x08;

    void onClickType(int typeNum);

}
