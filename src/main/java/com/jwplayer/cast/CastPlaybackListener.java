/*
 * Mirrors the remote Cast player into the web player. Each status update from the
 * RemoteMediaClient becomes a state string, a completion call or a playlist-advance call, sent
 * through CastStateSender's JavaScript bridge. While playing, this object also listens for
 * progress every 100 ms and forwards each tick as a TimeEvent to the engine and to listeners, and
 * as a triggerTime call. Creating an instance registers it with the client at once.
 */
package com.jwplayer.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.TimeEvent;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that will receive callbacks from the cast framework. Will trigger proper callback based on the RemoteMediaClient current state.
 */
public final class CastPlaybackListener extends RemoteMediaClient.Callback implements RemoteMediaClient.ProgressListener {
  /**
   * The last remote state acted on. It starts at 0, so the first status with any other state
   * counts as a change.
   */
  private int lastPlayerState = 0;
  /**
   * While set, state changes are still recorded but nothing is forwarded.
   */
  boolean stopped;
  private final CastContext castContext;
  final RemoteMediaClient remoteMediaClient;
  private final CastStateSender castStateSender;
  private final MediaStatusLogger statusLogger;
  @NonNull
  private final JWPlayer player;
  @NonNull
  private final EventObservable<SeekEventType> eventDispatcher;
  @NonNull
  private final EventObservable<SeekEventType> listenerEventDispatcher;

  public CastPlaybackListener(final CastContext castContext, final RemoteMediaClient remoteMediaClient, final CastStateSender castStateSender, final EventObservable<SeekEventType> eventDispatcher, final EventObservable<SeekEventType> listenerEventDispatcher, final MediaStatusLogger statusLogger, @NonNull final JWPlayer player) {
    this.castContext = castContext;
    this.remoteMediaClient = remoteMediaClient;
    this.castStateSender = castStateSender;
    this.statusLogger = statusLogger;
    this.player = player;
    this.eventDispatcher = eventDispatcher;
    this.listenerEventDispatcher = listenerEventDispatcher;
    this.remoteMediaClient.registerCallback(this);
  }

  @Override
  public final void onStatusUpdated() {
    super.onStatusUpdated();
    MediaStatusLogger.log(this.remoteMediaClient.getMediaStatus());
    int playerState = this.remoteMediaClient.getPlayerState();
    // A repeated state is ignored, except state 1, which is handled on every update.
    if (lastPlayerState != playerState || playerState == 1) {
      lastPlayerState = playerState;
      // Progress listening is removed on every handled change and added again only for state 2, so
      // ticks flow only while that state lasts.
      this.remoteMediaClient.removeProgressListener(this);

      if (stopped) {
        return;
      }

      if (playerState == 1) {
        // A finished item fires completion and then either ends the playlist or asks the web
        // player for the next index.
        if (this.remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
          String s1 = "triggerComplete();";
          castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + s1, true, true);

          final int nextIndex = this.player.getPlaylistIndex() + 1;

          // Example: with three items at index 2, nextIndex 3 equals the size. A last progress
          // update at the full stream duration is then sent before playlist completion.
          if (nextIndex == this.player.getPlaylist().size()) {
            long duration = this.remoteMediaClient.getMediaStatus().getMediaInfo().getStreamDuration();
            this.onProgressUpdated(duration, duration);
            String s = "triggerPlaylistComplete();";
            castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + s, true, true);
          } else {
            String s = "playlistItem(" + nextIndex + ");";
            castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + s, true, true);
          }
        } else {
          castStateSender.sendState(PlayerState.IDLE);
        }
      } else if (playerState == 2) {
        castStateSender.sendState(PlayerState.PLAYING);
        remoteMediaClient.addProgressListener(CastPlaybackListener.this, 100);
        player.allowBackgroundAudio(true);

      } else if (playerState == 3) {
        castStateSender.sendState(PlayerState.PAUSED);
      } else if (playerState == 4) {
        castStateSender.sendState(PlayerState.BUFFERING);
      }
    }
  }

  /**
   * Callback to receive when current playback advances. It'll dispatch progress to
   * JavaScript
   */
  @Override
  public final void onProgressUpdated(final long currentTime, final long duration) {
    // convert to seconds
    long start = this.remoteMediaClient.getApproximateLiveSeekableRangeStart();
    long end = this.remoteMediaClient.getApproximateLiveSeekableRangeEnd();
    // Cast reports milliseconds. A currentTime of 12500 and a duration of 60000 become 12.5 and
    // 60.0.
    double timeInSeconds = currentTime / 1000.0;
    double durationInSeconds = duration / 1000.0;

    // dispatch time update event to engine
    this.eventDispatcher.dispatch(SeekEventType.TIME, new TimeEvent(this.player, timeInSeconds, durationInSeconds));

    JSONObject range = new JSONObject();
    try {
      range.put("start", start / 1000.0);
      // An end of 0 is replaced by the duration in seconds. With no live range, the example above
      // gives start 0.0 and end 60.0.
      range.put("end", end == 0 ? durationInSeconds : end / 1000.0);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String s = "triggerTime(" + timeInSeconds + "," + durationInSeconds + "," + range.toString() + ");";
    // The web player is called after the engine dispatch and before the listener dispatch.
    castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + s, true, true);

    // dispatch time update event to listeners
    this.listenerEventDispatcher.dispatch(SeekEventType.TIME, new TimeEvent(this.player, timeInSeconds, durationInSeconds));
  }
}
