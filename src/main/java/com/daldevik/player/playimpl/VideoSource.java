/*
 * A mutable holder for one playback request: the URI, request headers, the loop and loop-check
 * flags, and a PlaybackConfig. Setters store references as given, and fields start as null or
 * false.
 */
package com.daldevik.player.playimpl;

import android.net.Uri;

import java.util.Map;

public class VideoSource {
  private Uri uri;
  private Map<String, String> headers;
  private boolean loop;
  /**
   * Separate from loop; setting one flag does not change the other.
   */
  private boolean needLoopCheck;
  private PlaybackConfig config;

  public Uri getUri() {
    return uri;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public boolean isLoop() {
    return loop;
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
  }

  public PlaybackConfig getConfig() {
    return config;
  }

  public void setConfig(PlaybackConfig config) {
    this.config = config;
  }

  public boolean isNeedLoopCheck() {
    return needLoopCheck;
  }

  public void setNeedLoopCheck(boolean needLoopCheck) {
    this.needLoopCheck = needLoopCheck;
  }
}
