package com.longtailvideo.jwplayer.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

/**
 * Forwards each ad event to the web player as a playerInstance.trigger call, one method per event
 * name.
 */
public final class PlayerAdEventTrigger implements AdEventHandler {
  private final PlayerBridge player;

  public PlayerAdEventTrigger(PlayerBridge player) {
    this.player = player;
  }

  @Override
  public final void triggerAdComplete(String client) {
    // The client string is spliced into the script verbatim, so it must already be a valid
    // JavaScript expression; e.g. "'vast'" gives trigger('adComplete', 'vast');.
    String internal = String.format("trigger(%s, %s);", "'adComplete'", client);
    // Every ad event uses the same script prefix and the same two flags, so a change here should
    // be mirrored in the other methods.
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdPlay(String client) {
    String internal = String.format("trigger(%s, %s);", "'adPlay'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdPause(String client) {
    String internal = String.format("trigger(%s, %s);", "'adPause'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdClick(String client) {
    String internal = String.format("trigger(%s, %s);", "'adClick'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdSkipped(String client) {
    String internal = String.format("trigger(%s, %s);", "'adSkipped'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdImpression(String client) {
    String internal = String.format("trigger(%s, %s);", "'adImpression'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdViewableImpression(String client) {
    String internal = String.format("trigger(%s, %s);", "'adViewableImpression'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdTime(String client) {
    String internal = String.format("trigger(%s, %s);", "'adTime'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdError(String client) {
    String internal = String.format("trigger(%s, %s);", "'adError'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdRequest(String client) {
    String internal = String.format("trigger(%s, %s);", "'adRequest'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdBreakStart(String client) {
    String internal = String.format("trigger(%s, %s);", "'adBreakStart'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }

  @Override
  public final void triggerAdBreakEnd(String client) {
    String internal = String.format("trigger(%s, %s);", "'adBreakEnd'", client);
    player.runJavascript(String.format("playerInstance.%s", internal), true, true);
  }
}
