/*
 * Keeps a local copy of the player's state, which is updated from events and never queried from
 * the page. The constructor registers this one object with twelve relays for twenty-six event
 * types. Each handler overwrites the matching fields with the event's values, so a read returns
 * what the last event of that type carried, or the default set here if no such event has come yet.
 * load and reset set fields directly when a new config is taken, and the three setters change the
 * copy without waiting for an event.
 */
package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEvents;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;

import java.util.List;

/**
 * The player's state as the player's own parts and the public getters read it. It follows the
 * events of the primary relays, so it holds what the page last reported.
 */
public class PlayerLayer implements VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnPlaybackRateChangedListener,
        AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnAudioTracksListener,
        VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnBufferChangeListener,
        VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnLevelsChangedListener,
        VideoPlayerEvents.OnVisualQualityListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnVolumeListener, VideoPlayerEvents.OnControlsListener,
        VideoPlayerEvents.OnControlBarVisibilityListener, VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnSetupErrorListener {
    /**
     * Replaced by load; the constructor only stores the config it is given and does not read its
     * playlist.
     */
    public PlayerConfig playerConfig;
    /**
     * IDLE before any event; reset and onIdle return it there, and both onError and onSetupError
     * set ERROR.
     */
    public PlayerState playerState = PlayerState.IDLE;
    /**
     * Private with getters: only onTime, onSeeked and reset write position, and only onTime writes
     * duration.
     */
    private double position;
    private double duration;
    /**
     * Position within the current ad, set only by AD_TIME events; reset and load leave it as it
     * is.
     */
    public double adPosition;
    /**
     * A whole percent, truncated from the event's double; reset sets it to 0.
     */
    public int buffer;
    /**
     * 1 stands for normal speed until the first PLAYBACK_RATE_CHANGED event.
     */
    public double playbackRate = 1;
    public List<PlaylistItem> playlist;
    /**
     * An index into playlist; load can leave it out of range, and playlistItem is then null.
     */
    public int playlistIndex;
    public PlaylistItem playlistItem;
    public List<QualityLevel> qualityLevels;
    /**
     * currentQuality, currentCaptions and currentAudioTrack are indexes into their lists, and they
     * start at 0 even while the lists are still null.
     */
    public int currentQuality;
    /**
     * Holds the whole last event, not copies of its fields; null until the first VISUAL_QUALITY
     * event.
     */
    public VisualQualityEvent visualQuality;
    public List<Caption> captionsList;
    public int currentCaptions;
    public List<AudioTrack> audioTracks;
    public int currentAudioTrack;
    public boolean isMuted;
    /**
     * Defaults before any VOLUME or CONTROLS event: full volume and controls on.
     */
    public int volume = 100;
    public boolean controls = true;
    public boolean controlBarVisible;
    public boolean fullscreen;

    public PlayerLayer(PlaybackEventRelay playbackRelay, AdvertisingEventRelay adRelay, AudioEventRelay audioRelay,
                       BufferEventRelay bufferRelay, CaptionsEventRelay captionsRelay, PlaylistEventRelay playlistRelay,
                       QualityEventRelay qualityRelay, SeekEventRelay seekRelay, VolumeEventRelay volumeRelay,
                       ControlsEventRelay controlsRelay, ResizeEventRelay resizeRelay, GeneralEventRelay generalRelay,
                       PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        // this is registered for each type on its own; a type left out here would leave its field
        // at the default.
        playbackRelay.addListener(PlayerEventType.PLAY, this);
        playbackRelay.addListener(PlayerEventType.PAUSE, this);
        playbackRelay.addListener(PlayerEventType.BUFFER, this);
        playbackRelay.addListener(PlayerEventType.IDLE, this);
        playbackRelay.addListener(PlayerEventType.COMPLETE, this);
        playbackRelay.addListener(PlayerEventType.ERROR, this);
        playbackRelay.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        adRelay.addListener(AdEventType.AD_TIME, this);
        audioRelay.addListener(AudioTrackEventType.AUDIO_TRACKS, this);
        audioRelay.addListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, this);
        bufferRelay.addListener(BufferEvents.BUFFER_CHANGE, this);
        captionsRelay.addListener(CaptionsEvents.CAPTIONS_LIST, this);
        captionsRelay.addListener(CaptionsEvents.CAPTIONS_CHANGED, this);
        playlistRelay.addListener(PlaylistEventType.PLAYLIST, this);
        playlistRelay.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        qualityRelay.addListener(QualityEventType.LEVELS, this);
        qualityRelay.addListener(QualityEventType.LEVELS_CHANGED, this);
        qualityRelay.addListener(QualityEventType.VISUAL_QUALITY, this);
        seekRelay.addListener(SeekEventType.TIME, this);
        seekRelay.addListener(SeekEventType.SEEKED, this);
        volumeRelay.addListener(VolumeEventType.MUTE, this);
        volumeRelay.addListener(VolumeEventType.VOLUME, this);
        controlsRelay.addListener(ControlsEventType.CONTROLS, this);
        controlsRelay.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, this);
        resizeRelay.addListener(FullscreenEventType.FULLSCREEN, this);
        generalRelay.addListener(SetupEventType.SETUP_ERROR, this);
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Sets the local copy only; nothing is sent to the page, and the next MUTE event overwrites
     * it.
     */
    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    /**
     * Like setMuted, this and setControlsVisible change only this copy until the next CONTROLS or
     * CONTROLBAR_VISIBILITY event.
     */
    public void setControls(boolean controls) {
        this.controls = controls;
    }

    public void setControlsVisible(boolean visible) {
        controlBarVisible = visible;
    }

    /**
     * Back to a stopped player: idle at the start, nothing buffered.
     */
    public void reset() {
        // duration, playbackRate, the lists and the current indexes are kept; only state, position
        // and buffer go back to their starting values.
        playerState = PlayerState.IDLE;
        position = 0;
        buffer = 0;
    }

    /**
     * Takes the config that is being loaded, with its playlist from the first item. An index
     * outside the playlist takes no item; the page is given the config as it is.
     */
    public void load(PlayerConfig config) {
        playerConfig = config;
        playlist = config.getPlaylist();
        playlistIndex = config.getPlaylistIndex();
        // An index of 3 in a three-item playlist, a negative index or a null playlist all give a
        // null item instead of an IndexOutOfBoundsException.
        playlistItem = playlist == null || playlistIndex < 0 || playlistIndex >= playlist.size() ? null : playlist.get(playlistIndex);
        // reset runs after the playlist fields are set, so a loaded config starts idle at position
        // 0 with nothing buffered.
        reset();
    }

    @Override
    public void onPlay(PlayEvent event) {
        playerState = PlayerState.PLAYING;
    }

    @Override
    public void onPause(PauseEvent event) {
        playerState = PlayerState.PAUSED;
    }

    @Override
    public void onBuffer(BufferEvent event) {
        playerState = PlayerState.BUFFERING;
    }

    @Override
    public void onIdle(IdleEvent event) {
        playerState = PlayerState.IDLE;
    }

    @Override
    public void onComplete(CompleteEvent event) {
        playerState = PlayerState.COMPLETE;
    }

    @Override
    public void onError(ErrorEvent event) {
        // Playback errors and setup errors both end in ERROR; only the state changes, and the
        // error itself is not kept.
        playerState = PlayerState.ERROR;
    }

    @Override
    public void onSetupError(SetupErrorEvent event) {
        playerState = PlayerState.ERROR;
    }

    @Override
    public void onPlaybackRateChanged(PlaybackRateChangedEvent event) {
        playbackRate = event.getPlaybackRate();
    }

    @Override
    public void onAdTime(AdTimeEvent event) {
        adPosition = event.getPosition();
    }

    @Override
    public void onAudioTracks(AudioTracksEvent event) {
        audioTracks = event.getAudioTracks();
    }

    @Override
    public void onAudioTrackChanged(AudioTrackChangedEvent event) {
        currentAudioTrack = event.getCurrentTrack();
    }

    @Override
    public void onBufferChange(BufferChangeEvent event) {
        // The cast truncates toward zero, so 42.9 percent is stored as 42; the event's position
        // and duration are not used here.
        buffer = (int) event.getBufferPercent();
    }

    @Override
    public void onCaptionsList(CaptionsListEvent event) {
        captionsList = event.getCaptions();
        // A new captions list also brings the selected index, so both are set together;
        // CAPTIONS_CHANGED later moves only the index.
        currentCaptions = event.getCurrentCaptionIndex();
    }

    @Override
    public void onCaptionsChanged(CaptionsChangedEvent event) {
        currentCaptions = event.getCurrentTrack();
    }

    @Override
    public void onPlaylist(PlaylistEvent event) {
        // Only the list is replaced; playlistIndex and playlistItem keep their values until the
        // next PLAYLIST_ITEM event.
        playlist = event.getPlaylist();
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        playlistIndex = event.getIndex();
        playlistItem = event.getPlaylistItem();
    }

    @Override
    public void onLevels(LevelsEvent event) {
        qualityLevels = event.getLevels();
        // Same pattern as the captions: LEVELS sets the list and the index, and LEVELS_CHANGED
        // only the index.
        currentQuality = event.getCurrentQuality();
    }

    @Override
    public void onLevelsChanged(LevelsChangedEvent event) {
        currentQuality = event.getCurrentQuality();
    }

    @Override
    public void onVisualQuality(VisualQualityEvent event) {
        visualQuality = event;
    }

    @Override
    public void onTime(TimeEvent event) {
        // Each TIME event carries both values, so duration is refreshed with every position
        // update.
        position = event.getPosition();
        duration = event.getDuration();
    }

    @Override
    public void onSeeked(SeekedEvent event) {
        // A seek moves only the position; duration stays as the last TIME event left it.
        position = event.getPosition();
    }

    @Override
    public void onMute(MuteEvent event) {
        // Mute and volume are held apart: muting leaves volume at its last value, so 80 stays 80
        // while isMuted is true.
        isMuted = event.getMute();
    }

    @Override
    public void onVolume(VolumeEvent event) {
        volume = event.getVolume();
    }

    @Override
    public void onControls(ControlsEvent event) {
        controls = event.getControls();
    }

    @Override
    public void onControlBarVisibility(ControlBarVisibilityEvent event) {
        controlBarVisible = event.isVisible();
    }

    @Override
    public void onFullscreen(FullscreenEvent event) {
        // There is no local setter for fullscreen; only FULLSCREEN events change it.
        fullscreen = event.getFullscreen();
    }
}
