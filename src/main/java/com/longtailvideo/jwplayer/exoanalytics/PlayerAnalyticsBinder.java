/*
 * Keeps the ExoPlayer AnalyticsListener attached to whichever media provider is current. It
 * registers with the MediaProviderTracker on construction. On each provider change it clears the
 * listener from the old player before setting it on the new one.
 */
package com.longtailvideo.jwplayer.exoanalytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;

public final class PlayerAnalyticsBinder implements MediaProviderTracker.OnProviderChangedListener {
  public AnalyticsListener analyticsListener;
  public MediaProvider currentPlayer;
  public MediaProviderTracker analyticsProvider;

  public PlayerAnalyticsBinder(MediaProviderTracker analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
    analyticsProvider.registerListener(this);
  }

  @Override
  public final void onProviderChanged(MediaProvider mediaProvider) {
    MediaProvider player = this.currentPlayer;
    if(player != null) {
      player.getPlayer().setAnalyticsListener((AnalyticsListener) null);
    }
    currentPlayer = mediaProvider;
    // The field is read only here, so assigning analyticsListener later has no effect until the
    // next provider change.
    mediaProvider.getPlayer().setAnalyticsListener(analyticsListener);
  }
}
