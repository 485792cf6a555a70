/*
 * Turns the Activity window's keep-screen-on flag on for content and ad play events, and off for
 * pause, ad pause, idle, complete and error events. It registers once on the playback and ad
 * relays, and each callback just sets the flag for its event, so the last event decides.
 */
package com.longtailvideo.jwplayer.core;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;

/**
 * Keeps the screen of the player's Activity on while content or an ad plays, and lets it turn off
 * again once playback pauses, ends or fails. Without an Activity it does nothing.
 */
public final class CoreSettings implements VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnErrorListener,
        AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdPauseListener {
    /**
     * May be any Context; only an Activity has a window whose flag can be changed here.
     */
    private final Context context;

    /**
     * Buffering and the other ad events are not registered, so they leave the flag as the last of
     * these events set it.
     */
    public CoreSettings(Context context, PlaybackEventRelay playbackRelay, AdvertisingEventRelay adRelay) {
        this.context = context;
        playbackRelay.addListener(PlayerEventType.PLAY, this);
        playbackRelay.addListener(PlayerEventType.PAUSE, this);
        playbackRelay.addListener(PlayerEventType.IDLE, this);
        playbackRelay.addListener(PlayerEventType.COMPLETE, this);
        playbackRelay.addListener(PlayerEventType.ERROR, this);
        adRelay.addListener(AdEventType.AD_PLAY, this);
        adRelay.addListener(AdEventType.AD_PAUSE, this);
    }

    private void keepScreenOn(boolean on) {
        // An application or service context, or a wrapper around an Activity, fails this check,
        // and then the call does nothing.
        if (context instanceof Activity) {
            // Adding a flag that is already set or clearing one that is not changes nothing, so
            // repeated play or pause events are harmless.
            if (on) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onPlay(PlayEvent event) {
        keepScreenOn(true);
    }

    @Override
    public void onAdPlay(AdPlayEvent event) {
        keepScreenOn(true);
    }

    @Override
    public void onPause(PauseEvent event) {
        keepScreenOn(false);
    }

    @Override
    public void onAdPause(AdPauseEvent event) {
        keepScreenOn(false);
    }

    @Override
    public void onIdle(IdleEvent event) {
        // Idle, complete and error all let the screen turn off, the same as a pause.
        keepScreenOn(false);
    }

    @Override
    public void onComplete(CompleteEvent event) {
        keepScreenOn(false);
    }

    @Override
    public void onError(ErrorEvent event) {
        keepScreenOn(false);
    }
}
