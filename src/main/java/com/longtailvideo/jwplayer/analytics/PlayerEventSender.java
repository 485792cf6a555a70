package com.longtailvideo.jwplayer.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import com.longtailvideo.jwplayer.core.PlayerBridge;

public final class PlayerEventSender extends OrientationListener {
  private final PlayerBridge bridge;

  public PlayerEventSender(PlayerBridge bridge) {
    super();
    this.bridge = bridge;
  }

  @Override
  public final void onOrientationChanged(int o) {
    // Only 0 and 1 are accepted; anything else throws before any script runs.
    if (o < 0 || o > 1) {
      throw new IllegalArgumentException("Invalid Orientation supplied: " + o);
    }
    JSONObject json = new JSONObject();
    try {
      json.put("o", o);
      // Sends e.g. {"o":1} as the payload of the 'mobile-sdk-lt' event.
      bridge.runJavascript(String.format("playerInstance.trigger('mobile-sdk-lt', %s);", json), true, true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public final void sendConnectionType(int c) {
    // Connection types 0 to 3 are accepted; anything else throws.
    if (c < 0 || c > 3) {
      throw new IllegalArgumentException("Invalid Connection Type supplied: " + c);
    }
    JSONObject json = new JSONObject();
    try {
      json.put("cx", c);
      bridge.runJavascript(String.format("playerInstance.trigger('mobile-sdk-lt', %s);", json), true, true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
