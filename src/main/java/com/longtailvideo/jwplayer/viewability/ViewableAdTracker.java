/*
 * Runs a callback once an ad has played for two seconds while the player is viewable. An ad play,
 * or a switch to viewable during play, schedules the delayed callback. A pause, a completion, or a
 * switch to not viewable cancels it. callbackFired limits the callback to one run per ad until
 * completion resets it, and release unhooks the listeners and drops pending work.
 */
package com.longtailvideo.jwplayer.viewability;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;

public final class ViewableAdTracker implements
    AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, VideoPlayerEvents.OnViewableListener {
  private EventObservable<AdEventType> adEvents;
  private EventObservable<PlayerEvent> playerEvents;
  /**
   * Created on the constructing thread, so that thread needs a Looper, and the delayed callback
   * runs there.
   */
  private Handler handler = new Handler();

  /**
   * Starts true, so an ad that plays before any viewable event still schedules the callback.
   */
  private boolean viewable = true;
  boolean callbackFired = false;
  Runnable onViewableCallback = null;
  private boolean adPlaying = false;

  public ViewableAdTracker(EventObservable<AdEventType> adEvents, EventObservable<PlayerEvent> playerEvents, Runnable onViewableCallback) {
    this.adEvents = adEvents;
    this.playerEvents = playerEvents;
    playerEvents.addListener(PlayerEvent.VIEWABLE, this);
    adEvents.addListener(AdEventType.AD_COMPLETE, this);
    adEvents.addListener(AdEventType.AD_PAUSE, this);
    adEvents.addListener(AdEventType.AD_PLAY, this);
    this.onViewableCallback = onViewableCallback;
  }

  public final void release() {
    adEvents.removeListener(AdEventType.AD_COMPLETE, this);
    adEvents.removeListener(AdEventType.AD_PAUSE, this);
    adEvents.removeListener(AdEventType.AD_PLAY, this);
    playerEvents.removeListener(PlayerEvent.VIEWABLE, this);
    handler.removeCallbacksAndMessages(null);
  }


  @Override
  public final void onViewable(ViewableEvent viewEvent) {
    boolean viewable = viewEvent.getViewability();
    // Only changes in viewability act; a repeated event with the same value does nothing.
    if(viewable != this.viewable) {
      if(!viewable) {
        handler.removeCallbacksAndMessages(null); //if not viewable, remove the pending callback
      }else if(adPlaying && !callbackFired) {
        postCallback();
      }
    }
    this.viewable = viewable;
  }

  @Override
  public final void onAdPause(AdPauseEvent adPauseEvent) {
    adPlaying = false;
    handler.removeCallbacksAndMessages(null); //if ad is paused, dont trigger playCallback
  }

  @Override
  public final void onAdPlay(AdPlayEvent adPlayEvent) {
    adPlaying = true;
    if(viewable && !callbackFired) {
      postCallback();
    }
  }

  @Override
  public final void onAdComplete(AdCompleteEvent adCompleteEvent) {
    adPlaying = false;
    handler.removeCallbacksAndMessages(null); //if ad is done playing, don't trigger playCallback
    // Reset so the next ad can fire the callback again.
    callbackFired = false;
  }

  // Runs the callback at most once, 2 seconds after being scheduled
  private void postCallback() {
    handler.postDelayed(() -> {
      // Two plays without a pause between them can queue two runnables; this check stops the
      // second one.
      if(callbackFired) return;
      callbackFired = true;
      if(this.onViewableCallback != null) this.onViewableCallback.run();
    }, 2000L);
  }
}
