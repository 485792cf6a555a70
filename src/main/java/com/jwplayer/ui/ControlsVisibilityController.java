package com.jwplayer.ui;

import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.ui.controls.ControlBarView;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal class that determines the user interface visibility of all controllable {@link VisibilityListener}s
 */

public final class ControlsVisibilityController implements AccessibilityManager.AccessibilityStateChangeListener,
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        CastingEvents.OnCastListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaylistCompleteListener,
        HideScheduler {

    /**
     * Anything listening to a {@link ControlsVisibilityController}
     * must implement these methods to be controlled
     */
    public interface VisibilityListener {
        void hide();

        void show();
    }

    /** All elements that should be hidden/unhidden based on the visibility state of the player once the playback begins.
     * List of {@link VisibilityListener} elements that want to be notified of user interface visibility changes
     */
    public List<VisibilityListener> listeners = new ArrayList<>();

    /**
     * The timeout in milliseconds before hiding controls
     */
    private static int hideDelayMs = 2_000;

    /** Fallback for hiding timeout. Use if the device is in accessibility mode */
    private static int accessibilityTimeoutMs = 5_000;

    /** The playing flag indicates whether the player emitted a play event. Used in creating hide conditions */

    public boolean inFocus;
    public boolean dragging;
    public boolean hovering;
    public boolean casting;
    /**
     * Set by play and ad-break events, cleared by pause, idle, error and playlist completion; the
     * hide task checks it only when it runs.
     */
    boolean playing;

    /**
     * Pending future action to take that will hide the UI
     */
    private Runnable pendingHide;
    /**
     * {@link Handler} to control the hiding and showing and cancelling of hiding of the UI
     */
    private Handler handler;
    /**
     * Holds cast event handling info
     */
    CastEventRelay castEvents;

    PlaybackEventRelay playerEvents;
    PlaylistEventRelay playlistEvents;
    AdvertisingEventRelay adEvents;
    AccessibilityManager accessibilityManager;
    private ControlsLifecycleObserver lifecycleObserver;

    public ControlsVisibilityController(
            Lifecycle lifecycle,
            Handler handler,
            PlaybackEventRelay playerEvents,
            PlaylistEventRelay playlistEvents,
            AdvertisingEventRelay adEvents,
            CastEventRelay castEvents,
            AccessibilityManager accessibilityManager
    ) {
        this.handler = handler;
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.adEvents = adEvents;
        this.castEvents = castEvents;
        this.accessibilityManager = accessibilityManager;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Let the system stretch the timeout for users who need more time with icons and
            // controls; older versions keep 5000 ms.
            accessibilityTimeoutMs = this.accessibilityManager.getRecommendedTimeoutMillis(accessibilityTimeoutMs, AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_CONTROLS);
        }

        lifecycleObserver = new ControlsLifecycleObserver(lifecycle, this);

        // Apply the current accessibility state right away, because the listener only reports
        // later changes.
        onAccessibilityStateChanged(this.accessibilityManager.isEnabled());
        this.accessibilityManager.addAccessibilityStateChangeListener(this);

        playerEvents.addListener(PlayerEventType.PLAY, this);
        playerEvents.addListener(PlayerEventType.ERROR, this);
        playerEvents.addListener(PlayerEventType.PAUSE, this);
        playerEvents.addListener(PlayerEventType.IDLE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        this.castEvents.addListener(CastEventType.CAST, this);
    }

    /**
     * Sets whether the player has user interface elements which are in focus and updates the visibility
     */
    public void setFocus(boolean inFocus) {
        this.inFocus = inFocus;
        updateVisibility(inFocus);
    }
    /**
     * Shows all elements when true, otherwise schedules hiding them
     **/
    public void updateVisibility(boolean keepVisible) {
        // True cancels any pending hide and shows every element. False only schedules a hide,
        // which takes effect after hideDelayMs and only if the conditions still hold then.
        if (keepVisible) {
            if (pendingHide != null) {
                handler.removeCallbacks(pendingHide);
            }

            for (VisibilityListener listener : listeners) {
                listener.show();
            }
        } else {
            if (pendingHide != null) {
                handler.removeCallbacks(pendingHide);
            }
            pendingHide =
                    () -> {
                        // Only hide while playing and if the user isn't interacting with the player,
                        // not dragging the scrubber and not casting
                        if (playing && !inFocus && !dragging && !casting) {
                            for (VisibilityListener listener : listeners) {
                                // Hovering over the player view here keeps the control bar view visible.
                                if (!hovering || !(listener instanceof ControlBarView)) {
                                    listener.hide();
                                }
                            }
                        }
                    };

            handler.postDelayed(pendingHide, hideDelayMs);
        }
    }


    /**
     * Toggles whether hiding UI components is blocked or not
     */
    public void setHovering(boolean isHovering) {
        this.hovering = isHovering;

        // Hovering does not cancel a pending hide; the task itself then spares the control bar.
        if (isHovering) {
            for (VisibilityListener listener : listeners) {
                // Show the control bar, or every element while casting
                if ((listener instanceof ControlBarView) || casting) {
                    listener.show();
                }
            }
        } else {
            if (pendingHide != null) {
                handler.removeCallbacks(pendingHide);
            }
            pendingHide =
                    () -> {
                        // Only hide while playing and if the user isn't interacting with the player,
                        // not dragging the scrubber and not casting
                        if (playing && !inFocus && !dragging && !casting) {
                            for (VisibilityListener listener : listeners) {
                                // Hovering over the player view here keeps the control bar view visible.
                                if (!hovering || !(listener instanceof ControlBarView)) {
                                    listener.hide();
                                }
                            }
                        }
                    };
            handler.postDelayed(pendingHide, hideDelayMs);
        }
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // An ad break counts as playing, so the hide conditions can pass during ads.
        playing = true;
        // Only IMA ad breaks hide and later restore the controls; other ad clients change the
        // playing flag only.
        if (adBreakStartEvent.getClient() == AdClient.IMA) {
            for (VisibilityListener listener : listeners) {
                listener.hide();
            }
        }
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        playing = true;
        if (adBreakEndEvent.getClient() == AdClient.IMA) {
            for (VisibilityListener listener : listeners) {
                listener.show();
            }
        }
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        playing = true;
    }

    @Override
    public void onPause(PauseEvent pauseEvent) {
        playing = false;

        // Only show if the user is casting or just over the player.
        if (hovering || casting) {
            for (VisibilityListener listener : listeners) {
                listener.show();
            }
        }
    }

    @Override
    public void onIdle(IdleEvent idleEvent) {
        playing = false;

        // While just hovering over the player, show everything except the control bar.
        // Show everything if casting.
        if (hovering || casting) {
            for (VisibilityListener listener : listeners) {
                // When idle and only hovering, the control bar stays hidden.
                if (casting || !(listener instanceof ControlBarView)) {
                    listener.show();
                }
            }
        }
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        playing = false;
        // Only show if the user is casting or just over the player.
        if (hovering || casting) {
            for (VisibilityListener listener : listeners) {
                listener.show();
            }
        }
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        playing = false;

        // Only show if the user is casting or just over the player.
        if (hovering || casting) {
            for (VisibilityListener listener : listeners) {
                listener.show();
            }
        }
    }

    /**
     * Uses the accessibility timeout as the hide delay while accessibility is enabled.
     */
    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        if (enabled) {
            // While accessibility is on, the longer timeout applies to hides scheduled afterwards;
            // a hide already posted keeps its old delay.
            hideDelayMs = accessibilityTimeoutMs;
        } else {
            // Restores the default delay, which must match the initial value of hideDelayMs.
            hideDelayMs = 2_000;
        }
    }

    @Override
    public void onCast(CastEvent castEvent) {
        // While casting, elements are shown and nothing hides them, because every hide task checks
        // casting.
        casting = castEvent.isActive();
        // Should be indefinite when casting
        if (casting) {
            for (VisibilityListener listener : listeners) {
                listener.show();
            }
        } else {
            // When casting ends, schedule a normal hide so the controls do not stay up forever.
            if (pendingHide != null) {
                handler.removeCallbacks(pendingHide);
            }
            pendingHide =
                    () -> {
                        if (playing && !inFocus && !dragging && !casting) {
                            for (VisibilityListener listener : listeners) {
                                if (!hovering || !(listener instanceof ControlBarView)) {
                                    listener.hide();
                                }
                            }
                        }
                    };
            handler.postDelayed(pendingHide, hideDelayMs);
        }
    }

    /**
     * Shows or hides the poster behind the center controls.
     */
    public void setPosterVisible(boolean visible) {
        for (VisibilityListener listener : listeners) {
            if (listener instanceof ControlsViewModel) {
                ((ControlsViewModel) listener).showPoster.setValue(visible);
            }
        }
    }

    @Override
    public void cancelHide() {
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
        }
    }

    @Override
    public void scheduleHide() {
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
        }
        pendingHide =
                () -> {
                    if (playing && !inFocus && !dragging && !casting) {
                        for (VisibilityListener listener : listeners) {
                            if (!hovering || !(listener instanceof ControlBarView)) {
                                listener.hide();
                            }
                        }
                    }
                };
        handler.postDelayed(pendingHide, hideDelayMs);
    }
}
