/*
 * Forwards ad events to the player's JavaScript. Each of the twelve handler methods formats a
 * trigger call that names its event and passes the caller's JSON, adds the playerInstance.
 * receiver, and hands the script to the PlayerBridge. The methods differ only in the event name
 * and keep no state, so they can be called in any order.
 */
package com.longtailvideo.jwplayer.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

public final class PlayerAdEventTrigger implements AdEventHandler {
  private final PlayerBridge player;

  public PlayerAdEventTrigger(PlayerBridge player) {
    this.player = player;
  }

  @Override
  public final void triggerAdComplete(String eventJson) {
    // The event JSON is spliced into the script verbatim, so it must already be a valid
    // JavaScript expression; e.g. "{}" gives trigger('adComplete', {});.
    String trigger = String.format("trigger(%s, %s);", "'adComplete'", eventJson);
    // The second format adds the receiver, so the finished script is, for example,
    // playerInstance.trigger('adComplete', {});. The two trailing flags are the same for every
    // event.
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdPlay(String eventJson) {
    // Built the same way as triggerAdComplete; with eventJson {} the script is
    // playerInstance.trigger('adPlay', {});.
    String trigger = String.format("trigger(%s, %s);", "'adPlay'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdPause(String eventJson) {
    String trigger = String.format("trigger(%s, %s);", "'adPause'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdClick(String eventJson) {
    String trigger = String.format("trigger(%s, %s);", "'adClick'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdSkipped(String eventJson) {
    String trigger = String.format("trigger(%s, %s);", "'adSkipped'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdImpression(String eventJson) {
    String trigger = String.format("trigger(%s, %s);", "'adImpression'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdViewableImpression(String eventJson) {
    // This is a separate event name from adImpression, so one call fires only this name and never
    // both.
    String trigger = String.format("trigger(%s, %s);", "'adViewableImpression'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdTime(String eventJson) {
    // Carries whatever timing fields the caller put in eventJson; nothing is added or checked
    // here.
    String trigger = String.format("trigger(%s, %s);", "'adTime'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdError(String eventJson) {
    // Error details reach JavaScript only through eventJson, because the event name is fixed.
    String trigger = String.format("trigger(%s, %s);", "'adError'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdRequest(String eventJson) {
    String trigger = String.format("trigger(%s, %s);", "'adRequest'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdBreakStart(String eventJson) {
    // adBreakStart and adBreakEnd bracket a break only if callers invoke them in that order; this
    // class keeps no state to enforce it.
    String trigger = String.format("trigger(%s, %s);", "'adBreakStart'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }

  @Override
  public final void triggerAdBreakEnd(String eventJson) {
    String trigger = String.format("trigger(%s, %s);", "'adBreakEnd'", eventJson);
    player.runJavascript(String.format("playerInstance.%s", trigger), true, true);
  }
}
