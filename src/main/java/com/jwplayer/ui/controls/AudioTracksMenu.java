/*
 * Backs the audio-track submenu. While attached, it listens for track-list, track-change and
 * playlist-item events. It publishes the track list through the inherited items, the current track
 * through selectedItem, and a menu-icon flag that is true only when more than one track is known.
 * A user pick flows from selectItem to onItemSelected, which turns the track into its list
 * position for the AudioTrackController. Call attach before events are expected and detach to
 * unregister, then release, which drops the relays so detach can no longer run.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.bridge.AudioTrackController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.ui.viewmodels.AudiotracksMenuViewModel;
import com.jwplayer.ui.HideScheduler;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

public final class AudioTracksMenu extends SubmenuViewModel<AudioTrack> implements VideoPlayerEvents.OnAudioTrackChangedListener,
        VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnPlaylistItemListener, AudiotracksMenuViewModel {

    private AudioTrackController audioTrackSelector;

    private AudioEventRelay events;

    private PlaylistEventRelay playlistEvents;

    /**
     * Has no value until attach sets it false; it turns true only through hasMultipleTracks.
     */
    private MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();

    @Override
    public final void selectItem(Object item) {
        // Casts without a check, so any object that is not an AudioTrack throws
        // ClassCastException.
        onItemSelected((AudioTrack) item);
    }

    public AudioTracksMenu(AudioEventRelay audioEvents,
                           PlaylistEventRelay playlistEvents,
                           PlaybackEventRelay core,
                           HideScheduler hideScheduler,
                           AudioTrackController audioTrackSelector) {
        super(core, UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, hideScheduler);
        this.events = audioEvents;
        this.playlistEvents = playlistEvents;
        this.audioTrackSelector = audioTrackSelector;
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        events.addListener(AudioTrackEventType.AUDIO_TRACKS, this);
        events.addListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // The icon and the layer stay hidden until an AUDIO_TRACKS event supplies a list.
        menuIconVisible.setValue(false);
        setUiLayerVisibility(false);
    }

    @Override
    public final void onItemSelected(AudioTrack item) {
        super.selectItem(item);
        Integer index = null;
        // The position comes from indexOf, so with equal duplicates the first match wins. For a
        // list [A, B, C], choosing C sends 2 to the controller; a track absent from the list, or a
        // null list, sends nothing.
        if (items.getValue() != null &&
                items.getValue().contains(item)) {
            index = items.getValue().indexOf(item);
        }
        if (index != null) {
            audioTrackSelector.setAudioTrack(index);
        }
    }

    @Override
    public final LiveData<Boolean> isMenuIconVisible() {
        return menuIconVisible;
    }

    @Override
    public final void detach() {
        super.detach();
        events.removeListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, this);
        events.removeListener(AudioTrackEventType.AUDIO_TRACKS, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        playlistEvents = null;
        events = null;
        audioTrackSelector = null;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A new playlist item invalidates the previous tracks, so list, selection and icon stay
        // cleared until the next AUDIO_TRACKS event arrives.
        items.setValue(null);
        selectedItem.setValue(null);
        menuIconVisible.setValue(false);
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent audioTracksEvent) {
        items.setValue(audioTracksEvent.getAudioTracks());
        // Two or more tracks show the icon; one track or an empty list hides it.
        menuIconVisible.setValue(hasMultipleTracks());
        if (!audioTracksEvent.getAudioTracks().isEmpty()) {
            for (AudioTrack audioTrack : audioTracksEvent.getAudioTracks()) {
                // Only the first track that is both default and auto-select becomes selected. If
                // none qualifies, selectedItem keeps its current value, which is null right after
                // a playlist item change.
                if (audioTrack.isDefaultTrack() && audioTrack.isAutoSelect()) {
                    selectedItem.setValue(audioTrack);
                    break;
                }
            }
        }
    }

    @Override
    public final void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent) {
        int currentTrackIndex = audioTrackChangedEvent.getCurrentTrack();
        AudioTrack audioTrack = null;
        // The reported index is used only if it falls inside the list. With three tracks, 0 to 2
        // select a track, while 3 or -1 leave the selection unchanged and hide the icon, even
        // though several tracks exist.
        if (items.getValue() != null && currentTrackIndex < items.getValue().size() && currentTrackIndex >= 0) {
            audioTrack = items.getValue().get(currentTrackIndex);
        }
        // The icon needs both a valid current track and more than one track; an empty or missing
        // list always hides it.
        menuIconVisible.setValue(audioTrack != null && hasMultipleTracks());
        if (audioTrack != null) {
            selectedItem.setValue(audioTrack);
        }
    }

    private boolean hasMultipleTracks() {
        return items.getValue() != null && items.getValue().size() > 1;
    }
}
