/*
 * Defines the in-process contract through which plugin code passes requests to whatever
 * implementation the host installs. It covers bundle and object round trips, pay and event
 * dispatch on an Activity or Context, login-state notification and user lookup. Each call carries
 * a scene or sender id and a request id alongside its payload.
 */
package tv.yixia.bobo.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import tv.yixia.bobo.plugin.foundation.User;

public interface ChannelCooperation {

    /***
     * 传递bundle信息，返回bundle信息
     */
	Bundle sendBundle(@Nullable Context context, final String sceneId,
					  final String id, final Bundle data);

    /***
     * 传递object信息，返回object信息
     */
    Object sendObject(@Nullable Context context, final String sceneId,
                             final String id, @Nullable final Object param);


    /***
     * 在Activity上 处理支付相关信息
     */
    void startPay(Activity who, String sceneId, final String id,
				  int type, Object param);

    /***
     * 在Context上 分发事件
     */
    void dispatch(Context context, final String who,
						final String destId, final Bundle data, int type);

    /***
     * 通知外部的登录状态
     */
	void notifyLogin(final boolean isLogin, String id);

    /***
     * get user object
     */
    User getUser();

}
