/*
 * Fills the quality submenu from player events and sends the viewer's choice back to the player.
 * On attach it listens for levels, levels-changed and playlist-item events. A levels event stores
 * the list in the inherited items, shows the icon when there is more than one level and selects
 * the event's current quality. A levels-changed event only moves the selection, and a new playlist
 * item clears the list, the selection and the icon. selectItem maps the chosen level to its
 * position in items and passes that index to the quality controller.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.bridge.QualityController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.ui.ControlsVisibilityController;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;
import com.longtailvideo.jwplayer.utils.network.NetworkHelper;

import java.util.List;

/**
 * Settings submenu for the quality levels of the current item; a choice selects the level by its
 * position in the list.
 */
public final class QualityMenuViewModel extends SubmenuViewModel<QualityLevel> implements
        VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnLevelsChangedListener,
        VideoPlayerEvents.OnPlaylistItemListener {

    private final QualityEventRelay qualityEvents;
    private final PlaylistEventRelay playlistEvents;
    /**
     * Quality changes reach the player only through this controller, and only as an index into the
     * current list.
     */
    private final QualityController qualityController;
    /**
     * Visibility of the menu icon, kept apart from the submenu layer's own visibility.
     */
    private final MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();

    public QualityMenuViewModel(NetworkHelper networkHelper,
                                QualityEventRelay qualityEvents,
                                PlaylistEventRelay playlistEvents,
                                PlaybackEventRelay core,
                                ControlsVisibilityController controlsVisibilityController,
                                QualityController qualityController) {
        super(core, UiGroup.SETTINGS_QUALITY_SUBMENU, controlsVisibilityController);
        this.qualityEvents = qualityEvents;
        this.playlistEvents = playlistEvents;
        this.qualityController = qualityController;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        qualityEvents.addListener(QualityEventType.LEVELS, this);
        qualityEvents.addListener(QualityEventType.LEVELS_CHANGED, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // Each attach, including the one setPlayerConfig runs after detach, starts with the icon
        // and the layer hidden until the next levels event.
        menuIconVisible.setValue(false);
        setUiLayerVisibility(false);
    }

    @Override
    public void detach() {
        super.detach();
        // Removes the same three listeners that attach adds, so re-attaching does not double them.
        qualityEvents.removeListener(QualityEventType.LEVELS, this);
        qualityEvents.removeListener(QualityEventType.LEVELS_CHANGED, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public void selectItem(Object item) {
        super.selectItem(item);
        // items is null before the first levels event and after a new playlist item; then the
        // controller is not called.
        List<QualityLevel> levels = items.getValue();
        if (levels != null && levels.contains(item)) {
            // Example: with items [A, B, C], choosing C sends quality 2. indexOf returns the first
            // equal entry, so duplicate levels resolve to the earlier position.
            qualityController.setQuality(levels.indexOf(item));
        }
    }

    @Override
    public LiveData<Boolean> isMenuIconVisible() {
        return menuIconVisible;
    }

    @Override
    public void onLevels(LevelsEvent levelsEvent) {
        List<QualityLevel> levels = levelsEvent.getLevels();
        items.setValue(levels);
        // A single level leaves the icon hidden, since there is nothing to choose between; two or
        // more levels show it.
        menuIconVisible.setValue(levels.size() > 1);
        selectAt(levelsEvent.getCurrentQuality());
    }

    @Override
    public void onLevelsChanged(LevelsChangedEvent levelsChangedEvent) {
        // Only the selection follows the new level; the list and the icon are unchanged.
        selectAt(levelsChangedEvent.getCurrentQuality());
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Drops the previous item's levels. Until the next levels event, selectItem passes nothing
        // on because items is null.
        items.setValue(null);
        selectedItem.setValue(null);
        menuIconVisible.setValue(false);
    }
}
