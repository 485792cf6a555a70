/*
 * Fills the captions submenu from player events and sends the viewer's choice back to the player.
 * On attach it listens for caption-list, caption-changed and playlist-item events. A list event
 * stores the tracks in the inherited items, shows the icon when there is more than one track and
 * selects the event's current index. A changed event only moves the selection, and a new playlist
 * item clears the list, the selection and the icon. selectItem maps the chosen caption back to its
 * position in items and hands that index to the player delegate.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.bridge.PlayerDelegate;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.ui.ControlsVisibilityController;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.List;

/**
 * Settings submenu for the caption tracks (the first entry turns captions off); a choice selects
 * the track by its position in the list.
 */
public final class CaptionsMenuViewModel extends SubmenuViewModel<Caption> implements
        VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnPlaylistItemListener {

    private final CaptionsEventRelay captionsEvents;
    private final PlaylistEventRelay playlistEvents;
    /**
     * Track changes reach the player only through this delegate, and only as an index into the
     * current list.
     */
    private final PlayerDelegate captionsController;
    /**
     * Visibility of the menu icon, kept apart from the submenu layer's own visibility.
     */
    private final MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();

    public CaptionsMenuViewModel(CaptionsEventRelay captionsEvents,
                                 PlaylistEventRelay playlistEvents,
                                 PlaybackEventRelay core,
                                 ControlsVisibilityController controlsVisibilityController,
                                 PlayerDelegate captionsController) {
        super(core, UiGroup.SETTINGS_CAPTIONS_SUBMENU, controlsVisibilityController);
        this.captionsEvents = captionsEvents;
        this.playlistEvents = playlistEvents;
        this.captionsController = captionsController;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        captionsEvents.addListener(CaptionsEvents.CAPTIONS_LIST, this);
        captionsEvents.addListener(CaptionsEvents.CAPTIONS_CHANGED, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // setPlayerConfig runs detach and then attach. Every new config therefore starts with the
        // icon and the layer hidden until the next captions list arrives.
        menuIconVisible.setValue(false);
        setUiLayerVisibility(false);
    }

    @Override
    public void detach() {
        // Removes exactly the three listeners that attach adds, so a detach followed by attach
        // leaves one registration of each.
        super.detach();
        captionsEvents.removeListener(CaptionsEvents.CAPTIONS_LIST, this);
        captionsEvents.removeListener(CaptionsEvents.CAPTIONS_CHANGED, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public void selectItem(Object item) {
        super.selectItem(item);
        // items is null before the first captions list and after a new playlist item; in that case
        // the delegate is not called.
        List<Caption> captions = items.getValue();
        if (captions != null && captions.contains(item)) {
            // Example: with items [Off, English, French], choosing French sends track 2. indexOf
            // returns the first equal entry, so if two captions are equal the earlier position is
            // sent.
            captionsController.setCaptionTrack(captions.indexOf(item));
        }
    }

    @Override
    public LiveData<Boolean> isMenuIconVisible() {
        return menuIconVisible;
    }

    @Override
    public void onCaptionsList(CaptionsListEvent captionsListEvent) {
        List<Caption> captions = captionsListEvent.getCaptions();
        items.setValue(captions);
        // One entry leaves the icon hidden; for example, a list of [Off, English] has size 2 and
        // shows it.
        menuIconVisible.setValue(captions.size() > 1);
        selectAt(captionsListEvent.getCurrentCaptionIndex());
    }

    @Override
    public void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        // Only the selection follows the new track; the list and the icon are left as they are.
        selectAt(captionsChangedEvent.getCurrentTrack());
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Clears the previous item's tracks so the menu shows nothing stale. Until the next
        // captions list arrives, selectItem passes nothing on because items is null.
        items.setValue(null);
        selectedItem.setValue(null);
        menuIconVisible.setValue(false);
    }
}
