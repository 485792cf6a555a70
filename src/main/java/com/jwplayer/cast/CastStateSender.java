package com.jwplayer.cast;

import com.jwplayer.pub.api.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerBridge;

import java.util.Locale;

/**
 * Sends player state changes of the cast session to the JavaScript casting plugin.
 */
public final class CastStateSender {
  final PlayerBridge jsBridge;

  public CastStateSender(final PlayerBridge playerBridge) {
    this.jsBridge = playerBridge;
  }

  /**
   * Calls the casting plugin's setState with the lowercased enum name, for example PAUSED becomes
   * 'paused'. The US locale keeps lowercasing the same on every device locale.
   */
  public final void sendState(final PlayerState playerState) {
    String script = "setState('" + playerState.name().toLowerCase(Locale.US) + "');";
    jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
  }
}
