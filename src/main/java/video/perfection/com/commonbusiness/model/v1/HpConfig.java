/*
 * Holds integer point amounts for various user actions, plus a lower-limit float and a page URL,
 * all parsed from JSON by Gson; genearteDefault supplies a fallback instance.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import video.perfection.com.commonbusiness.network.ApiClientFactory;

/**
 * 获取用户hp设置
 */

public class HpConfig {
    @Expose @SerializedName(value = "click_ad")public int clickAd;
    @Expose @SerializedName(value = "download_video")public int downloadVideo;
    @Expose @SerializedName(value = "first_register")public int firstRegister;
    @Expose @SerializedName(value = "hp_recovery")public int hpRecovery;
    @Expose @SerializedName(value = "inviteFriend")public int inviteFriend;
    @Expose @SerializedName(value = "look_video")public int lookVideo;
    @Expose @SerializedName(value = "share")public int share;
    @Expose @SerializedName(value = "isclose")public int isclose;
    @Expose @SerializedName(value = "hpLowLimit")public float hpLowLimit ;
    @Expose @SerializedName(value = "hp_url")public String hpUrl;

    /**
     * The field is not final, so assigning it elsewhere changes the value that later
     * genearteDefault calls put into inviteFriend.
     */
    public static int FULL_HP = -1;//排他判定

    /**
     * Builds a new instance on each call, so a caller may change the result freely; hpUrl is
     * concatenated at call time from whatever base ApiClientFactory.serverUrl() returns at that
     * moment.
     */
    public static HpConfig genearteDefault(){
        HpConfig config = new HpConfig();
        config.clickAd = 4;
        config.downloadVideo     = 4;
        config.firstRegister     = 10;
        config.hpRecovery        = 10;
        config.inviteFriend      = FULL_HP;
        config.lookVideo         = 2;
        config.share             = 10;
        config.isclose           = 0;
        config.hpLowLimit        = 0.2f;
        config.hpUrl             = ApiClientFactory.serverUrl() + "app/task/center.html";
        return config;
    }
}
