package com.kg.v1.player.mediator;

/**
 * Events the mediator broadcasts to every component except the sender. The prefix groups them by
 * origin: data_, ui_, user_, auto_, ad_ and player_.
 */
public enum PlayerEvent {
    data_onGetPlayListData,

    data_onVideoDataUpdate,

    ui_onTipLayerShow,
    ui_onTipLayerHide,

    user_changeCodeRate,    //切换码率
    user_changePlayDecode,    //切换解码器
    user_changeVrRenderType,    //切换VR效果
    user_playNext,    //播放下一个
    user_playPrevious, //播放上一个
    user_keyBack, //back键
    user_toggleScreen, //切换全屏
    user_toggleScreenLock, //切换屏幕锁定
    user_playNewVideoFromOnNewIntent, //接受到系统透传数据，播放新的视频
    user_performSingleTapEvent, //单击屏幕操作
    user_changePlayerViewStatus,
    user_click_retry_play,	//点击重试播放
    user_click_reload_play,  //点击重播
    user_click_stop_play,  //点击停播
    user_double_click,  //双击操作
    auto_play_next,  //自动播放
    auto_pre_cache_next,  //预缓存
    user_click_play_next,  //下一跳
    auto_play_next_condition_change,  //播放条件发生变化
    play_special_video,
    user_changeToFloatPlay,  //切换小屏

    ad_showPlayAd,  //展示插播广告

    player_recycle_play,
    player_showOrHide_ctrl_ui,  //隐藏/显示 主控UI
}
