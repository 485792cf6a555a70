/*
 * Sends orientation and connection-type values to the player's JavaScript. Each value is wrapped
 * in a one-key JSON object and run through the PlayerBridge as a trigger('mobile-sdk-lt', ...)
 * call.
 */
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
  public final void onOrientationChanged(int orientation) {
    // Only 0 and 1 are accepted; any other value throws before a script is built.
    if (orientation < 0 || orientation > 1) {
      throw new IllegalArgumentException("Invalid Orientation supplied: " + orientation);
    }
    JSONObject json = new JSONObject();
    try {
      // For orientation 1 the script becomes playerInstance.trigger('mobile-sdk-lt', {"o":1});.
      json.put("o", orientation);
      bridge.runJavascript(String.format("playerInstance.trigger('mobile-sdk-lt', %s);", json), true, true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public final void sendConnectionType(int connectionType) {
    // Accepts 0 through 3; a value such as 4 throws before any JSON or script is built.
    if (connectionType < 0 || connectionType > 3) {
      throw new IllegalArgumentException("Invalid Connection Type supplied: " + connectionType);
    }
    JSONObject json = new JSONObject();
    try {
      json.put("cx", connectionType);
      bridge.runJavascript(String.format("playerInstance.trigger('mobile-sdk-lt', %s);", json), true, true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
