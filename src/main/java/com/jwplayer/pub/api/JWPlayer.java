/*
 * Declares the player as an app uses it: commands for playback, ads, captions, audio and quality,
 * getters for state, parts the app can reach or replace, listener registration keyed by EventType,
 * and picture-in-picture control. Several setters have matching getters beside a list getter, such
 * as setCurrentQuality with getCurrentQuality and getQualityLevels, or setCurrentCaptions with
 * getCurrentCaptions and getCaptionsList.
 */
package com.jwplayer.pub.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

import java.util.List;
import java.util.Locale;

/**
 * The player as an app sees it: commands, the last known state, and listeners registered per
 * {@link EventType}. A listener must implement the listener interface of the type it is added for.
 */
public interface JWPlayer {

    /**
     * Told, on the main thread, once the player object exists and its parts are wired.
     */
    interface PlayerInitializationListener {
        /**
         * Receives the initialized JWPlayer itself, so the listener needs no other reference to
         * it.
         */
        void onPlayerInitialized(JWPlayer player);
    }

    // Commands
    void setup(PlayerConfig playerConfig);
    /**
     * Passing the returned config to PlayerConfig.Builder(PlayerConfig) copies its values, so a
     * changed config can be built from it and given to setup.
     */
    PlayerConfig getConfig();
    void next();
    void play();
    void pause();
    void stop();
    void seek(double position);
    void setFullscreen(boolean fullscreen, boolean allowRotation);
    void setControls(boolean controls);
    void playAd(String... tags);
    void pauseAd(boolean pause);
    void setExternalLinkHandler(ExternalLinkHandler externalLinkHandler);
    void openRelatedOverlay();
    void closeRelatedOverlay();
    void playlistItem(int index);
    void setCurrentQuality(int index);
    /**
     * Takes a double, the type getPlaybackRate returns, while PlayerEventHandler.setPlaybackRate
     * takes a float; the config's getPlaybackRates lists 0.5 to 2.0 by default.
     */
    void setPlaybackRate(double playbackRate);
    /**
     * Captions can be picked by track number here, or by language as a Locale or a String in the
     * next two overloads; getCurrentCaptions reports a number.
     */
    void setCurrentCaptions(int track);
    void setCurrentCaptions(Locale languageCode);
    void setCurrentCaptions(String languageCode);
    void setCurrentAudioTrack(int track);
    void setMute();
    void setMute(boolean mute);
    void setVolume(int volume);
    void setForceControlsVisibility(boolean force);
    void setAnalyticsListener(AnalyticsListener analyticsListener);
    void allowBackgroundAudio(boolean allow);

    // Last known state, as the page and the providers reported it
    PlayerState getState();
    double getPosition();
    /**
     * Ad playback has its own position, kept apart from getPosition.
     */
    double getAdPosition();
    double getDuration();
    boolean getFullscreen();
    List<PlaylistItem> getPlaylist();
    int getPlaylistIndex();
    PlaylistItem getPlaylistItem(int index);
    PlaylistItem getPlaylistItem();
    int getBuffer();
    List<QualityLevel> getQualityLevels();
    int getCurrentQuality();
    double getPlaybackRate();
    VisualQualityEvent getVisualQuality();
    List<Caption> getCaptionsList();
    int getCurrentCaptions();
    int getCurrentAudioTrack();
    List<AudioTrack> getAudioTracks();
    boolean getMute();
    int getVolume();
    boolean getControls();
    boolean isControlBarVisible();
    List<ExternalMetadata> getExternalMetadata();
    void setExternalMetadata(List<ExternalMetadata> items);

    // Parts the app can reach or replace
    FriendlyAdObstructions getFriendlyAdObstructions();
    void setFullscreenHandler(FullscreenHandler fullscreenHandler);
    ExoPlayerSettings getExoPlayerSettings();
    /**
     * Takes one of the fifteen UiGroup values and returns its view model typed only as
     * IBaseViewModel.
     */
    IBaseViewModel getViewModelForUiGroup(UiGroup group);

    void skipAd();
    void openAdClickthrough();
    /**
     * Holds a single callback listener: the removal below takes no argument, so it clears
     * whichever one is set.
     */
    void setPlaylistItemCallbackListener(VideoPlayerEvents.PlaylistItemCallbackListener playlistItemCallbackListener);
    void removePlaylistItemCallbackListener();

    // Listeners: add and remove report whether anything changed
    boolean addListener(EventType eventType, EventListener listener);
    /**
     * Registers one listener for several event types at once; by the rule on this interface, it
     * must implement the listener interface of every type passed.
     */
    boolean addListeners(EventListener eventListener, EventType... eventTypes);
    boolean removeListener(EventType eventType, EventListener listener);
    boolean removeListeners(EventListener eventListener, EventType... eventTypes);
    void removeAllListeners(EventListener listener);

    // Picture-in-picture
    boolean registerActivityForPip(Activity activity, ActionBar supportActionBar);
    boolean deregisterActivityForPip();
    boolean enterPictureInPictureMode();
    boolean exitPictureInPictureMode();
    boolean isInPictureInPictureMode();
    /**
     * Its parameters match Android's Activity.onPictureInPictureModeChanged(boolean,
     * Configuration), so an activity can forward its own callback's arguments.
     */
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);
    void setPipOnBackground(boolean isEnabled);
    /**
     * Takes an android.util.Rational, the type Android's PictureInPictureParams.Builder uses for
     * the aspect ratio.
     */
    void setPipAspectRatio(Rational newPipAspectRatio);
    void setPipSourceRectHint(Rect rect);
    /** No longer does anything. */
    @Deprecated
    void openSharingOverlay();
    /** No longer does anything. */
    @Deprecated
    void closeSharingOverlay();

    String getVersionCode();
}
