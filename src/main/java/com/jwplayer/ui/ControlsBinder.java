/*
 * Connects the player's UI group view models to the views inside the controls container. refresh()
 * applies the config through UiGroupsController, then on the handler binds the views once and
 * re-applies each layer's visibility. bind() registers LiveData observers that set visibility,
 * text, lists and images, and click listeners that call the models' actions. A layer is shown only
 * when three inputs agree in showLayer: the model's visible flag, the displayedUiGroups set and,
 * for the container, the forced-hidden flag of uiStateHolder. All observers use one lifecycle
 * owner and views are looked up by id in the container, so setConfig must come before refresh and
 * the container's layout must hold every id the binder looks up.
 */
package com.jwplayer.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.cast.CastDevice;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.ui.controls.BaseViewModel;
import com.jwplayer.ui.controls.CastingMenu;
import com.jwplayer.ui.controls.ChaptersView;
import com.jwplayer.ui.controls.ControlBarView;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.ErrorView;
import com.jwplayer.ui.controls.NextUpViewModelImpl;
import com.jwplayer.ui.controls.OverlayViewModelImpl;
import com.jwplayer.ui.controls.PlaylistOverlay;
import com.jwplayer.ui.controls.SettingsMenuViewModelImpl;
import com.jwplayer.ui.controls.SideSeekView;
import com.jwplayer.ui.controls.SubmenuViewModel;
import com.jwplayer.ui.state.ContentType;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.utils.BitmapLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Applies the player's config to the UI groups and ties each group's view model to its layer in
 * the controls container: LiveData to what the views show, the views' clicks to the models'
 * actions. A group that the config does not display stays hidden.
 */
public class ControlsBinder {

    /**
     * Source of every group's model, found in its groups map by UiGroup, and of uiStateHolder,
     * which carries the forced-hidden flag and the controls' visibility.
     */
    public final UiGroupsController uiGroupsController;
    /**
     * Null means every group may be displayed; otherwise only groups in the set can ever become
     * visible, whatever their model says.
     */
    public Set<UiGroup> displayedUiGroups;
    private final ControlsContainerView container;
    private final Handler handler;
    private final LifecycleOwner lifecycleOwner;
    private PlayerConfig config;
    /**
     * Makes bind() run once: bind() adds observers and listeners, so running it again would
     * register duplicate observers and act twice on each change.
     */
    private boolean bound;
    /**
     * The overlay image's load task holds its listener weakly.
     */
    private BitmapLoadTask.BitmapReadyListener imageListener;

    public ControlsBinder(ControlsContainerView container, Handler handler,
                          UiGroupsController uiGroupsController, LifecycleOwner lifecycleOwner) {
        this.container = container;
        this.handler = handler;
        this.uiGroupsController = uiGroupsController;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Only stores the config; it reaches the groups on the next refresh().
     */
    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /**
     * Attaches every group to the current config, then binds the views once the groups exist.
     * Both steps run on the handler after the groups are built.
     */
    public void refresh() {
        // Runs at once, before the posted block, so by the time the block runs the groups map
        // already reflects this config.
        uiGroupsController.applyConfig(config);
        handler.post(() -> {
            if (!bound) {
                bound = true;
                bind();
            }
            // A change to displayedUiGroups fires no observer, so this pass re-applies each
            // layer's visibility from the model's current value after each refresh.
            for (UiGroup group : UiGroup.values()) {
                BaseViewModel model = uiGroupsController.groups.get(group);
                View layer = layerOf(group);
                // Groups with no model or no layer are skipped, for example SIDE_SEEK and the
                // settings submenus, which layerOf maps to null.
                if (model != null && layer != null) {
                    showLayer(group, layer, model.isUiLayerVisible().getValue());
                }
            }
        });
    }

    /**
     * The container itself is the layer of PLAYER_CONTROLS_CONTAINER; any group without a case
     * here returns null, and bind() gives it no visibility observer.
     */
    private View layerOf(UiGroup group) {
        switch (group) {
            case PLAYER_CONTROLS_CONTAINER: return container;
            case OVERLAY: return find(R.id.jw_overlay);
            case CENTER_CONTROLS: return find(R.id.jw_center);
            case CONTROLBAR: return find(R.id.jw_controlbar);
            case SETTINGS_MENU: return find(R.id.jw_settings);
            case CASTING_MENU: return find(R.id.jw_casting);
            case PLAYLIST: return find(R.id.jw_playlist);
            case CHAPTERS: return find(R.id.jw_chapters);
            case NEXT_UP: return find(R.id.jw_nextup);
            case ERROR: return find(R.id.jw_error);
            default: return null;
        }
    }

    private void showLayer(UiGroup group, View layer, Boolean visible) {
        // Example: with displayedUiGroups = {CONTROLBAR}, an OVERLAY whose model says visible
        // still ends up GONE.
        boolean displayed = displayedUiGroups == null || displayedUiGroups.contains(group);
        // Only the container is affected by uiForcedHidden; the other layers ignore it, and they
        // sit inside the container anyway.
        boolean controlsOn = group != UiGroup.PLAYER_CONTROLS_CONTAINER
                || !uiGroupsController.uiStateHolder.uiForcedHidden;
        // A null visible, as before a model has a value, counts as hidden.
        layer.setVisibility(displayed && controlsOn && Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseViewModel> T model(UiGroup group) {
        return (T) uiGroupsController.groups.get(group);
    }

    private void bind() {
        for (UiGroup group : UiGroup.values()) {
            View layer = layerOf(group);
            if (layer != null) {
                observe(model(group).isUiLayerVisible(), visible -> showLayer(group, layer, visible));
            }
        }
        BaseViewModel containerModel = model(UiGroup.PLAYER_CONTROLS_CONTAINER);
        // The observed value is ignored; each change re-runs showLayer so that uiForcedHidden is
        // read again along with the container model's current flag.
        observe(uiGroupsController.uiStateHolder.isVisible(), on ->
                showLayer(UiGroup.PLAYER_CONTROLS_CONTAINER, container, containerModel.isUiLayerVisible().getValue()));
        bindCenterControls();
        bindControlBar();
        bindSettingsMenu();
        bindCastingMenu();
        bindPlaylist();
        bindNextUp();
        bindOverlay();
        bindChapters();
        ErrorView errorView = model(UiGroup.ERROR);
        // The code is read when the message changes, so a new code alone doesn't update the text;
        // a message "Failed" with code 5 shows "Failed (5)".
        observe(errorView.getErrorMessage(), message ->
                ((TextView) find(R.id.jw_error)).setText(message + " (" + errorView.getErrorCode().getValue() + ")"));
    }

    private void bindCenterControls() {
        ControlsViewModel controls = model(UiGroup.CENTER_CONTROLS);
        ControlBarView controlBar = model(UiGroup.CONTROLBAR);
        SideSeekView sideSeek = model(UiGroup.SIDE_SEEK);
        // A tap anywhere on the container reaches the center controls first and then may toggle
        // the control bar.
        container.setOnClickListener(v -> {
            controls.onUiTap();
            // The control bar toggles from a known state only; it has none before its first item.
            if (controlBar.isUiLayerVisible().getValue() != null) {
                controlBar.displayClick();
            }
        });
        show(R.id.jw_poster, controls.showPoster);
        show(R.id.jw_center_play, controls.showPlay);
        show(R.id.jw_center_pause, controls.showPause);
        show(R.id.jw_center_replay, controls.showReplay);
        show(R.id.jw_center_rewind, controls.showRewind);
        show(R.id.jw_center_forward, controls.showForward);
        show(R.id.jw_center_next, controls.showNavigation);
        show(R.id.jw_center_loading, controls.showLoading);
        show(R.id.jw_center_settings, controls.showSettings);
        show(R.id.jw_center_close, controls.showCloseButton);
        show(R.id.jw_center_title, controls.showTitle);
        show(R.id.jw_center_description, controls.showDescription);
        text(R.id.jw_center_title, controls.title);
        text(R.id.jw_center_description, controls.description);
        // Play and replay both call restart on the center controls model.
        click(R.id.jw_center_play, controls::restart);
        click(R.id.jw_center_replay, controls::restart);
        // The center buttons share actions with other groups: pause, next and settings go through
        // the control bar model, rewind and forward through the side-seek model.
        click(R.id.jw_center_pause, controlBar::pause);
        click(R.id.jw_center_rewind, sideSeek::rewind);
        click(R.id.jw_center_forward, sideSeek::fastForward);
        click(R.id.jw_center_next, controlBar::next);
        click(R.id.jw_center_settings, controlBar::onSettingsClicked);
        // PictureInPictureController sets the PiP icon's listener while an Activity is registered;
        // the button follows it whenever the center controls show or hide.
        View pip = find(R.id.jw_center_pip);
        // Whether the listener exists is checked each time the center controls' visibility
        // changes, not when the listener is set.
        observe(controls.isUiLayerVisible(), visible -> pip.setVisibility(controls.pipIconListener != null ? View.VISIBLE : View.GONE));
        // The listener is read when the button is clicked, so it picks up whichever listener is
        // set at that moment.
        click(R.id.jw_center_pip, () -> controls.pipIconListener.onClickedPipIcon());
        // Checked once, when bind() runs; the cast button is bound only if castingCallbacks exists
        // by then.
        if (controls.castingCallbacks != null) {
            show(R.id.jw_cb_cast, controls.castingCallbacks.isCastIconVisible());
            click(R.id.jw_cb_cast, controls.castingCallbacks::showCastingMenu);
        }
    }

    private void bindControlBar() {
        ControlBarView controlBar = model(UiGroup.CONTROLBAR);
        TextView play = find(R.id.jw_cb_play);
        // The label shows the action a tap performs: "Pause" while playing, "Play" in every other
        // state.
        observe(controlBar.getUiState(), state -> play.setText(state == UiState.PLAYING ? "Pause" : "Play"));
        // Any state other than PLAYING, including null, leads to play().
        play.setOnClickListener(v -> {
            if (controlBar.getUiState().getValue() == UiState.PLAYING) {
                controlBar.pause();
            } else {
                controlBar.play();
            }
        });
        // Passes each change of the bar's own visibility on to the model, with null sent as false.
        observe(controlBar.isUiLayerVisible(), visible ->
                controlBar.dispatchControlBarVisibilityEvent(Boolean.TRUE.equals(visible)));
        click(R.id.jw_cb_rewind, controlBar::seekBack10Seconds);
        SeekBar seekBar = find(R.id.jw_cb_seek);
        TextView time = find(R.id.jw_cb_time);
        // One observer serves both position and duration and reads the current value of each, so
        // either change redraws both; position 12.7 with duration -300.0 gives max 300, progress
        // 12 and the text "12 / 300".
        Observer<Double> timeObserver = value -> {
            double position = orZero(controlBar.getCurrentPlaybackPosition().getValue());
            double duration = Math.abs(orZero(controlBar.getPlaybackDuration().getValue()));
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
            time.setText((int) position + " / " + (int) duration);
        };
        observe(controlBar.getCurrentPlaybackPosition(), timeObserver);
        observe(controlBar.getPlaybackDuration(), timeObserver);
        // The buffer position uses the same whole-second scale as the progress set above.
        observe(controlBar.getBufferProgressPosition(), seekBar::setSecondaryProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress from the time observer also calls this, with fromUser false, so only
                // the user's drags update the seek thumbnail.
                if (fromUser) {
                    controlBar.updateThumbnailOnSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Auto-hide stays paused for the whole drag, so the bar can't hide under the
                // user's finger; the seek happens once, when the drag is released.
                controlBar.pauseControlsAutoHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                controlBar.seek(bar.getProgress());
                controlBar.resumeControlsAutoHide();
            }
        });
        ImageView thumbnail = find(R.id.jw_cb_thumbnail);
        observe(controlBar.thumbnailOnSeek(), thumbnail::setImageBitmap);
        View live = find(R.id.jw_cb_live);
        // The live button shows for both LIVE and DVR content and is GONE for any other content
        // type.
        observe(controlBar.getContentType(), type ->
                live.setVisibility(type == ContentType.LIVE || type == ContentType.DVR ? View.VISIBLE : View.GONE));
        // The button is disabled only at the live edge; a null value leaves it enabled.
        observe(controlBar.isAtLiveEdge(), atEdge -> live.setEnabled(!Boolean.TRUE.equals(atEdge)));
        click(R.id.jw_cb_live, controlBar::jumpToLiveEdge);
        show(R.id.jw_cb_muted, controlBar.isMuted());
        ((TextView) find(R.id.jw_cb_muted)).setText("Muted");
        show(R.id.jw_cb_cc, controlBar.isClosedCaptionsToggleVisible());
        observe(controlBar.isClosedCaptionActive(), active -> find(R.id.jw_cb_cc).setSelected(Boolean.TRUE.equals(active)));
        click(R.id.jw_cb_cc, controlBar::toggleCaptions);
        show(R.id.jw_cb_settings, controlBar.isSettingsAvailable());
        click(R.id.jw_cb_settings, controlBar::onSettingsClicked);
        View playlist = find(R.id.jw_cb_playlist);
        // The button shows only when both flags are TRUE; the one observer is attached to both, so
        // a change in either flag re-checks both.
        Observer<Boolean> playlistObserver = value -> playlist.setVisibility(
                Boolean.TRUE.equals(controlBar.isPlaylistVisible().getValue())
                        && Boolean.TRUE.equals(controlBar.isMultiItemPlaylist().getValue()) ? View.VISIBLE : View.GONE);
        observe(controlBar.isPlaylistVisible(), playlistObserver);
        observe(controlBar.isMultiItemPlaylist(), playlistObserver);
        click(R.id.jw_cb_playlist, controlBar::openPlaylistView);
        show(R.id.jw_cb_next, controlBar.isNextPlaylistItemIconVisible());
        click(R.id.jw_cb_next, controlBar::next);
        View fullscreen = find(R.id.jw_cb_fullscreen);
        observe(controlBar.isFullScreen(), on -> fullscreen.setSelected(Boolean.TRUE.equals(on)));
        // The new state is the opposite of the button's selected state, which mirrors
        // isFullScreen.
        fullscreen.setOnClickListener(v -> controlBar.setFullscreen(!fullscreen.isSelected()));
        // The chapters button and the chapter title share one visibility flag.
        show(R.id.jw_cb_chapters, controlBar.isChapterTitleVisible());
        show(R.id.jw_cb_chapter_title, controlBar.isChapterTitleVisible());
        text(R.id.jw_cb_chapter_title, controlBar.getCurrentChapterTitle());
        click(R.id.jw_cb_chapters, controlBar::showChapterMenu);
    }

    private void bindSettingsMenu() {
        SettingsMenuViewModelImpl settings = model(UiGroup.SETTINGS_MENU);
        // These two arrays are parallel: the tab at index i opens the submenu at index i, so they
        // must keep the same length and order.
        int[] tabs = {R.id.jw_tab_quality, R.id.jw_tab_audio, R.id.jw_tab_captions, R.id.jw_tab_rates};
        UiGroup[] submenus = {UiGroup.SETTINGS_QUALITY_SUBMENU, UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU,
                UiGroup.SETTINGS_CAPTIONS_SUBMENU, UiGroup.SETTINGS_PLAYBACK_SUBMENU};
        for (int i = 0; i < tabs.length; i++) {
            UiGroup submenu = submenus[i];
            View tab = find(tabs[i]);
            // Each tab adds its own observer on the same map; a submenu missing from the map hides
            // its tab.
            observe(settings.getVisibleTabs(), visibleTabs ->
                    tab.setVisibility(Boolean.TRUE.equals(visibleTabs.get(submenu)) ? View.VISIBLE : View.GONE));
            tab.setOnClickListener(v -> settings.setSelectedSubmenu(submenu));
        }
        // The list is built from the submenu's items at the time of selection, and later changes
        // to those items show only after a new selection; a click picks from that same snapshot.
        observe(settings.getSelectedSubmenu(), submenu -> {
            SubmenuViewModel<?> menu = model(submenu);
            // A submenu with no items yet shows an empty list.
            List<?> items = menu.getItems().getValue() != null ? menu.getItems().getValue() : Collections.emptyList();
            List<String> labels = new ArrayList<>();
            for (Object item : items) {
                labels.add(labelOf(item));
            }
            list(R.id.jw_settings_list, labels, position -> menu.selectItem(items.get(position)));
        });
    }

    /**
     * Quality levels, audio tracks and captions show their label or name; anything else, such as
     * the rate string "1.5", shows String.valueOf, and a null item shows "null".
     */
    private static String labelOf(Object item) {
        if (item instanceof QualityLevel) {
            return ((QualityLevel) item).getLabel();
        } else if (item instanceof AudioTrack) {
            return ((AudioTrack) item).getName();
        } else if (item instanceof Caption) {
            return ((Caption) item).getLabel();
        }
        return String.valueOf(item);
    }

    private void bindCastingMenu() {
        CastingMenu casting = model(UiGroup.CASTING_MENU);
        TextView state = find(R.id.jw_casting_state);
        // Shows the state followed by the device name, for example the state then " TV"; with no
        // name the state appears alone.
        Observer<Object> stateObserver = value -> state.setText(casting.getCastingState().getValue()
                + (casting.getCurrentlyCastingDeviceName().getValue() != null
                ? " " + casting.getCurrentlyCastingDeviceName().getValue() : ""));
        observe(casting.getCastingState(), stateObserver);
        observe(casting.getCurrentlyCastingDeviceName(), stateObserver);
        observe(casting.getAvailableDevices(), routes -> {
            List<String> names = new ArrayList<>();
            if (routes != null) {
                for (androidx.mediarouter.media.MediaRouter.RouteInfo route : routes) {
                    // The device's friendly name comes from the CastDevice stored in the route's
                    // extras.
                    names.add(CastDevice.getFromBundle(route.getExtras()).getFriendlyName());
                }
            }
            // The clicked position indexes the routes list from the same update.
            list(R.id.jw_casting_devices, names, position -> casting.beginCasting(routes.get(position)));
        });
        click(R.id.jw_casting_disconnect, casting::disconnect);
    }

    private void bindPlaylist() {
        PlaylistOverlay playlist = model(UiGroup.PLAYLIST);
        // Titles follow playlist order, so a clicked row's position is the index passed to
        // playPlaylistItem; a null playlist gives an empty list.
        observe(playlist.getPlaylist(), items -> {
            List<String> titles = new ArrayList<>();
            if (items != null) {
                for (PlaylistItem item : items) {
                    titles.add(item.getTitle());
                }
            }
            list(R.id.jw_playlist_items, titles, playlist::playPlaylistItem);
        });
        text(R.id.jw_playlist_nextup, playlist.getNextUpText());
        // The layer is hidden through the model first, then the overlay's close() runs.
        click(R.id.jw_playlist_close, () -> {
            playlist.setUiLayerVisibility(false);
            playlist.close();
        });
    }

    private void bindNextUp() {
        NextUpViewModelImpl nextUp = model(UiGroup.NEXT_UP);
        text(R.id.jw_nextup_title, nextUp.getTitle());
        TextView time = find(R.id.jw_nextup_time);
        observe(nextUp.getNextUpTimeRemaining(), seconds -> time.setText(String.valueOf(seconds)));
        click(R.id.jw_nextup, nextUp::playNextPlaylistItem);
        click(R.id.jw_nextup_close, nextUp::closeNextUpView);
    }

    private void bindOverlay() {
        OverlayViewModelImpl overlay = model(UiGroup.OVERLAY);
        show(R.id.jw_overlay_title, overlay.isTitleVisible());
        show(R.id.jw_overlay_description, overlay.isDescriptionVisible());
        text(R.id.jw_overlay_title, overlay.getTitle());
        text(R.id.jw_overlay_description, overlay.getDescription());
        ImageView image = find(R.id.jw_overlay_image);
        observe(overlay.getImageUrl(), url -> {
            // Cleared first, so the old image doesn't stay while the new one loads or when the URL
            // is empty.
            image.setImageBitmap(null);
            if (url != null && !url.isEmpty()) {
                // Storing the listener in a field keeps it reachable while its load runs; each new
                // URL replaces it.
                imageListener = (Bitmap bitmap) -> image.setImageBitmap(bitmap);
                new BitmapLoadTask(imageListener).execute(new String[] {url});
            }
        });
    }

    private void bindChapters() {
        ChaptersView chapters = model(UiGroup.CHAPTERS);
        // Each row shows a cue's text, and clicking it seeks to that cue.
        observe(chapters.getChapterList(), cues -> {
            List<String> titles = new ArrayList<>();
            for (VttCue cue : cues) {
                titles.add(cue.getText());
            }
            list(R.id.jw_chapters_list, titles, position -> chapters.seekToChapter(cues.get(position)));
        });
    }

    private interface ItemClick {
        void onItem(int position);
    }

    /**
     * Each call replaces the list's adapter and click listener, so the latest call decides both
     * the rows and what a click does; rows use the jw_list_item layout.
     */
    private void list(int id, List<String> labels, ItemClick onItem) {
        ListView list = find(id);
        list.setAdapter(new ArrayAdapter<>(container.getContext(), R.layout.jw_list_item, labels));
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long rowId) -> onItem.onItem(position));
    }

    /**
     * Every observer is tied to the one lifecycle owner, so LiveData stops delivering to it once
     * that owner is destroyed.
     */
    private <T> void observe(LiveData<T> data, Observer<? super T> observer) {
        data.observe(lifecycleOwner, observer);
    }

    /**
     * Any value other than TRUE, including null, hides the view.
     */
    private void show(int id, LiveData<Boolean> visible) {
        View view = find(id);
        observe(visible, value -> view.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE));
    }

    private void text(int id, LiveData<String> text) {
        TextView view = find(id);
        observe(text, view::setText);
    }

    private void click(int id, Runnable action) {
        find(id).setOnClickListener(v -> action.run());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        return (V) container.findViewById(id);
    }

    /**
     * A missing value counts as 0, so the time reads "0 / 0" before the first item.
     */
    private static double orZero(Double value) {
        return value != null ? value : 0;
    }
}
