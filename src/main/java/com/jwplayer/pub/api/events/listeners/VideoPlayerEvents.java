/*
 * Declares the listener interfaces for playback, playlist, media, overlay and view events. Each of
 * the first 45 extends EventListener, so it can be given to addListener, and has one method taking
 * its own event class, which lets a lambda implement it. The last nested interface differs: it
 * does not extend EventListener and returns a PlaylistItem instead of void, because its result
 * decides what plays next.
 */
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.DisplayClickEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventMessageMetadataEvent;
import com.jwplayer.pub.api.events.ExternalMetadataEvent;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.RelatedCloseEvent;
import com.jwplayer.pub.api.events.RelatedOpenEvent;
import com.jwplayer.pub.api.events.RelatedPlayEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.SharingClickEvent;
import com.jwplayer.pub.api.events.SharingCloseEvent;
import com.jwplayer.pub.api.events.SharingOpenEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.WarningEvent;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * Listener interfaces of the player's playback, playlist, media and view events, one per
 * {@link com.jwplayer.pub.api.events.EventType}.
 */
public interface VideoPlayerEvents {
    /**
     * Ready and SetupError are the two outcomes of setup; a handler waiting to issue commands
     * should listen for both so that it does not wait forever.
     */
    interface OnReadyListener extends EventListener {
        void onReady(ReadyEvent event);
    }

    interface OnSetupErrorListener extends EventListener {
        void onSetupError(SetupErrorEvent event);
    }

    /**
     * WarningEvent carries only a message and a code, with no Throwable, unlike ErrorEvent.
     */
    interface OnWarningListener extends EventListener {
        void onWarning(WarningEvent event);
    }

    /**
     * ErrorEvent.getException can be null when there is no cause, so a handler must check it
     * before use.
     */
    interface OnErrorListener extends EventListener {
        void onError(ErrorEvent event);
    }

    /**
     * Five interfaces deliver metadata in different shapes: MetaEvent a Metadata object,
     * MetadataCueParsedEvent a type string and a JSONObject, InPlaylistTimedMetadataEvent a raw
     * string, EventMessageMetadataEvent an EMSGMetadataCue and ExternalMetadataEvent an
     * ExternalMetadata.
     */
    interface OnMetaListener extends EventListener {
        void onMeta(MetaEvent event);
    }

    interface OnMetadataCueParsedListener extends EventListener {
        void onMetadataCueParsed(MetadataCueParsedEvent event);
    }

    /**
     * TimeEvent values are in seconds and final, so a stored event keeps the position of its own
     * moment.
     */
    interface OnTimeListener extends EventListener {
        void onTime(TimeEvent event);
    }

    interface OnBufferListener extends EventListener {
        void onBuffer(BufferEvent event);
    }

    interface OnBufferChangeListener extends EventListener {
        void onBufferChange(BufferChangeEvent event);
    }

    /**
     * IdleEvent, PauseEvent and PlayEvent each carry the previous PlayerState, so a handler can
     * branch on where the player came from without tracking the state itself.
     */
    interface OnIdleListener extends EventListener {
        void onIdle(IdleEvent event);
    }

    /**
     * onComplete is called per item, while onPlaylistComplete is called only after the last item.
     */
    interface OnCompleteListener extends EventListener {
        void onComplete(CompleteEvent event);
    }

    interface OnPauseListener extends EventListener {
        void onPause(PauseEvent event);
    }

    interface OnPlayListener extends EventListener {
        void onPlay(PlayEvent event);
    }

    /**
     * PlaylistEvent keeps the list reference it was given, so a handler that changes the list
     * changes shared data.
     */
    interface OnPlaylistListener extends EventListener {
        void onPlaylist(PlaylistEvent event);
    }

    interface OnPlaylistItemListener extends EventListener {
        void onPlaylistItem(PlaylistItemEvent event);
    }

    interface OnPlaylistCompleteListener extends EventListener {
        void onPlaylistComplete(PlaylistCompleteEvent event);
    }

    /**
     * SeekEvent gives both the start position and the target offset, while SeekedEvent gives only
     * the position where the seek ended.
     */
    interface OnSeekListener extends EventListener {
        void onSeek(SeekEvent event);
    }

    interface OnSeekedListener extends EventListener {
        void onSeeked(SeekedEvent event);
    }

    /**
     * Unlike onLevelsChanged, which receives only an int, this handler receives the QualityLevel
     * object together with the Mode and Reason enums.
     */
    interface OnVisualQualityListener extends EventListener {
        void onVisualQuality(VisualQualityEvent event);
    }

    /**
     * onLevels receives the level list and the current quality; onLevelsChanged later receives
     * only the new int, so a handler that needs more than the int must keep what onLevels gave.
     */
    interface OnLevelsListener extends EventListener {
        void onLevels(LevelsEvent event);
    }

    interface OnLevelsChangedListener extends EventListener {
        void onLevelsChanged(LevelsChangedEvent event);
    }

    interface OnAudioTracksListener extends EventListener {
        void onAudioTracks(AudioTracksEvent event);
    }

    interface OnAudioTrackChangedListener extends EventListener {
        void onAudioTrackChanged(AudioTrackChangedEvent event);
    }

    interface OnCaptionsListListener extends EventListener {
        void onCaptionsList(CaptionsListEvent event);
    }

    interface OnCaptionsChangedListener extends EventListener {
        void onCaptionsChanged(CaptionsChangedEvent event);
    }

    interface OnFirstFrameListener extends EventListener {
        void onFirstFrame(FirstFrameEvent event);
    }

    /**
     * Enabling controls and showing the control bar are separate events; this handler sees only
     * the enabled flag, and onControlBarVisibility sees only the bar's visibility.
     */
    interface OnControlsListener extends EventListener {
        void onControls(ControlsEvent event);
    }

    interface OnFullscreenListener extends EventListener {
        void onFullscreen(FullscreenEvent event);
    }

    /**
     * Mute and volume arrive through separate interfaces, as a boolean and an int, so a handler
     * for one does not see the other.
     */
    interface OnMuteListener extends EventListener {
        void onMute(MuteEvent event);
    }

    interface OnVolumeListener extends EventListener {
        void onVolume(VolumeEvent event);
    }

    interface OnInPlaylistTimedMetadataListener extends EventListener {
        void onInPlaylistTimedMetadata(InPlaylistTimedMetadataEvent event);
    }

    interface OnEventMessageMetadataListener extends EventListener {
        void onEventMessageMetadata(EventMessageMetadataEvent event);
    }

    interface OnExternalMetadataListener extends EventListener {
        void onExternalMetadata(ExternalMetadataEvent event);
    }

    /**
     * Three interfaces cover the related overlay; only RelatedPlayEvent tells, through isAuto,
     * whether play began without a click.
     */
    interface OnRelatedOpenListener extends EventListener {
        void onRelatedOpen(RelatedOpenEvent event);
    }

    interface OnRelatedCloseListener extends EventListener {
        void onRelatedClose(RelatedCloseEvent event);
    }

    interface OnRelatedPlayListener extends EventListener {
        void onRelatedPlay(RelatedPlayEvent event);
    }

    /**
     * SharingClickEvent reports the chosen method string, while SharingOpenEvent and
     * SharingCloseEvent carry nothing beyond the player.
     */
    interface OnSharingOpenListener extends EventListener {
        void onSharingOpen(SharingOpenEvent event);
    }

    interface OnSharingCloseListener extends EventListener {
        void onSharingClose(SharingCloseEvent event);
    }

    interface OnDisplayClickListener extends EventListener {
        void onDisplayClick(DisplayClickEvent event);
    }

    interface OnControlBarVisibilityListener extends EventListener {
        void onControlBarVisibility(ControlBarVisibilityEvent event);
    }

    interface OnViewableListener extends EventListener {
        void onViewable(ViewableEvent event);
    }

    interface OnSharingClickListener extends EventListener {
        void onSharingClick(SharingClickEvent event);
    }

    /**
     * The rate arrives as a double, unlike volume, which is an int.
     */
    interface OnPlaybackRateChangedListener extends EventListener {
        void onPlaybackRateChanged(PlaybackRateChangedEvent event);
    }

    /**
     * PipOpenEvent and PipCloseEvent carry only the player, so a handler that needs the current
     * state must track it from these two calls.
     */
    interface OnPipOpenListener extends EventListener {
        void onPipOpen(PipOpenEvent event);
    }

    interface OnPipCloseListener extends EventListener {
        void onPipClose(PipCloseEvent event);
    }

    /**
     * Asked before each playlist item plays. It returns the item to play: the one given, a changed
     * copy, or null to skip it.
     */
    interface PlaylistItemCallbackListener {
        /**
         * Because this interface does not extend EventListener, it cannot be passed to
         * addListener. The returned item, not the argument, is what the caller goes on with, and
         * index is passed in alongside the item.
         */
        PlaylistItem beforePlaylistItem(PlaylistItem item, int index);
    }
}
