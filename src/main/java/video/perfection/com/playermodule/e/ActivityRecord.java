package video.perfection.com.playermodule.e;

import android.app.Activity;

/**
 * 该接口用于约定Activity返回时，所需要做的记录
 */
public interface ActivityRecord {
    /**
     * 页面类型，决定返回时的关闭方式
     */
    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
    int TYPE_4 = 4;
    int TYPE_5 = 5;


    /**
     * 获取类型
     *
     * @return 页面类型
     */
    int getType();

    /**
     * 获取用于匹配的tag值
     *
     * @return tag值
     */
    String getTag();

    /**
     * 获取对应的Activity
     *
     * @return Activity
     */
    Activity getActivity();

}
