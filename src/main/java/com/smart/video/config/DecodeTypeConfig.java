/*
 * Asks the server for a preferred MP4 decode type and stores it in AppPreferences. fetchDecodeType
 * returns early when AppConfig holds a play_setting_decode_type other than -1, when the network
 * check fails, or after a success. From Init it moves to Requesting and runs the request on the
 * thread pool, so calls made during a request do nothing. A response marks Success and stores the
 * type only if it is 1, 2 or 3, while an error returns the state to Init so the next fetch tries
 * again.
 */
package com.smart.video.config;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.DeviceInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Map;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.PlayDecodeTypeWrapper;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.playcorelib.config.NetworkConfig;

/**
 * 播放解码类型配置拉取
 */
public class DecodeTypeConfig {
  /**
   * The holder creates the instance when it is first loaded, which happens on the first
   * getInstance call.
   */
  private static class DecodeTypeConfigHolder {
    private static DecodeTypeConfig instance = new DecodeTypeConfig();
  }

  private enum DecodeState {
    Init,
    Requesting,
    Success
  }

  private final String tag = "DecodeTypeConfiguration";
  private DecodeState state = DecodeState.Init;

  private DecodeTypeConfig() {

  }

  public static DecodeTypeConfig getInstance() {
    if (DecodeTypeConfigHolder.instance == null) {
      synchronized (DecodeTypeConfig.class) {
        if (DecodeTypeConfigHolder.instance == null) {
          DecodeTypeConfigHolder.instance = new DecodeTypeConfig();
        }
      }
    }
    return DecodeTypeConfigHolder.instance;
  }

  /**
   * Returning to Init lets the next fetchDecodeType send a new request, even after Success.
   */
  public void reset() {
    state = DecodeState.Init;
  }

  public void fetchDecodeType() {
    if (Logger.isDebug()) {
      Logger.debug(tag, "mInitConfigureStatus = " + state);
    }
    if (AppConfig.getInstance().getInt("play_setting_decode_type", -1) != -1) {
      return;
    }
    if (!PlaybackHelper.checkNetworkAvailable(false)) {
      if (Logger.isDebug()) {
        Logger.debug(tag, "network not avaliable");
      }
      return;
    }

    if (DecodeState.Success == state) {
      return;
    }

    if (DecodeState.Init == state) {
      //设置状态为正在拉取
      state = DecodeState.Requesting;
      ThreadPoolManager.getInstance().submit(new Runnable() {
        @Override
        public void run() {
          requestDecodeType();
        }
      });
    }
  }

  private void requestDecodeType() {
    final Map<String, String> requestBody = new DeviceInfo().getDeviceInfo(AppContext.getContext());
    requestBody.put("soVersion", String.valueOf(NetworkConfig.getInstance().getRetryCount()));
    ApiServiceManager.getInstance().getApiService().getPlayerType(requestBody)
            .compose(RxTransformers.forFlowableResult())
            .subscribe(new Consumer<PlayDecodeTypeWrapper>() {
              @Override
              public void accept(@NonNull PlayDecodeTypeWrapper result) throws Exception {
                DecodeTypeConfig.this.state = DecodeState.Success;
                // Any reply, even one with a type outside 1 to 3, counts as Success, so no further
                // request is made until reset; an out-of-range type leaves the stored value
                // unchanged.
                if (result.getPlayerType() == 1 || result.getPlayerType() == 2 || result.getPlayerType() == 3) {
                  AppPreferences.getInstance().putInt("mediaDecodeTypeForMp4", result.getPlayerType());
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(@NonNull Throwable throwable) throws Exception {
                // Failure clears Requesting so the next fetchDecodeType call can retry.
                DecodeTypeConfig.this.state = DecodeState.Init;
              }
            });
  }
}
