/*
 * Relays host lifecycle events to a PlaybackController. It registers itself on the Lifecycle as
 * soon as it is constructed, maps resume to onResume, both pause and stop to onPause, and destroy
 * to onDestroy.
 */
package com.longtailvideo.jwplayer.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PlaybackControllerLifecycleObserver implements LifecycleObserver {
  private PlaybackController playbackController;

  public PlaybackControllerLifecycleObserver(Lifecycle lifecycle, PlaybackController playbackController) {
    this.playbackController = playbackController;
    lifecycle.addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  private void handleLifecycleResume() {
    playbackController.onResume();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  private void handleLifecyclePause() {
    playbackController.onPause();
  }

  /**
   * Stop follows pause in the lifecycle, so onPause is normally called twice in a row for one
   * backgrounding.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void handleLifecycleStop() {
    playbackController.onPause();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private void handleLifecycleDestroy() {
    playbackController.onDestroy();
  }
}
