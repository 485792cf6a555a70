/*
 * Backs the settings menu by combining the quality, audio, captions and playback-rate submenus
 * into a map of visible tabs. It also tracks fullscreen, a reset request, the chosen quality and
 * rate, and the selected submenu. setUiLayerVisibility is the central step: opening the menu
 * outside fullscreen while playing pauses playback, closing it resumes, and it suppresses the
 * next-up listeners and moves focus. Each submenu selection requests a reset and closes the menu.
 * attach posts the observer registration to the handler and detach cancels and removes it, so
 * detach expects attach to have run first.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.ui.viewmodels.SettingsMenuViewModel;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.NextUpListener;
import com.jwplayer.ui.ViewUtils;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A ViewModelImplementor to report data to the SettingsMenuView.
 */
public final class SettingsMenuViewModelImpl extends BaseViewModel implements VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlaylistItemListener, SettingsMenuViewModel
{
    /**
     * Used only to pause and resume playback as the menu opens and closes.
     */
    private final PlayerEventHandler playerEventHandler;
    private ResizeEventRelay fullscreenEmitter;
    private PlaylistEventRelay playlistEmitter;
    private PlayerLayer playerStateProvider;
    /**
     * These listeners are suppressed while the menu is open outside fullscreen and released when
     * that ends.
     */
    private List<NextUpListener> visibilityListeners;
    /**
     * The suppression state last applied to visibilityListeners. Comparing against it means
     * setAllSuppressed runs only on a change.
     */
    boolean menuVisible = false;
    private ControlsVisibilityController uiLayerController;
    /**
     * The state to restore when the menu closes. It is captured in attach and again whenever
     * opening the menu pauses playback.
     */
    private PlayerState lastPlayerState;
    private QualityMenuViewModel qualityMenu;
    private CaptionsMenuViewModel captionsMenu;
    private AudioTracksMenu audioMenu;
    private PlaybackRatesMenu playbackRateMenu;
    private Handler handler;
    /**
     * Kept so that detach can cancel the posted registration if it has not run yet.
     */
    private Runnable registerObservers;
    private Observer qualityObserver;
    private Observer captionsObserver;
    private Observer audioObserver;
    private Observer playbackRateObserver;
    private Observer qualityIconObserver;
    private Observer captionsIconObserver;
    private Observer audioIconObserver;
    private Observer playbackRateIconObserver;

    public SettingsMenuViewModelImpl(PlaybackEventRelay eventDispatcher,
                                     PlaylistEventRelay playlistEmitter,
                                     ResizeEventRelay fullscreenEmitter,
                                     QualityMenuViewModel qualityMenu,
                                     CaptionsMenuViewModel captionsMenu,
                                     AudioTracksMenu audioMenu,
                                     PlaybackRatesMenu playbackRateMenu,
                                     Handler handler,
                                     PlayerEventHandler playerEventHandler,
                                     PlayerLayer playerStateProvider,
                                     List<NextUpListener> visibilityListeners,
                                     ControlsVisibilityController uiLayerController)
    {
        super(eventDispatcher);
        this.playlistEmitter = playlistEmitter;
        this.fullscreenEmitter = fullscreenEmitter;
        this.playerEventHandler = playerEventHandler;
        this.playerStateProvider = playerStateProvider;
        this.visibilityListeners = visibilityListeners;
        this.uiLayerController = uiLayerController;
        this.handler = handler;
        this.qualityMenu = qualityMenu;
        this.captionsMenu = captionsMenu;
        this.audioMenu = audioMenu;
        this.playbackRateMenu = playbackRateMenu;

        // No value is set here. attach gives most of these their starting values, while
        // visibleTabs stays empty until the first refreshTabs.
        this.visibleTabs = new MutableLiveData<>();
        this.hasAtLeastOneVisibleTab = new MutableLiveData<>();
        this.fullscreen = new MutableLiveData<>();
        this.resetMenu = new MutableLiveData<>();
        this.currentQualityLevel = new MutableLiveData<>();
        this.currentPlaybackRate = new MutableLiveData<>();
        this.selectedSubmenu = new MutableLiveData<>();
    }

    @Override
    public void attach(PlayerConfig playerConfig)
    {
        super.attach(playerConfig);
        playlistEmitter.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        fullscreenEmitter.addListener(FullscreenEventType.FULLSCREEN, this);
        this.hasAtLeastOneVisibleTab.setValue(false);
        this.fullscreen.setValue(false);
        this.resetMenu.setValue(false);
        this.currentQualityLevel.setValue(null);
        this.currentPlaybackRate.setValue("");
        // Captured so that a close before any pause can still resume; see the resume check in
        // setUiLayerVisibility.
        lastPlayerState = playerStateProvider.playerState;
        // Observers are created and registered inside a posted task, so they attach on the
        // handler's thread after attach() returns. The menus' isMenuIconVisible and
        // getCurrentlySelectedItem LiveData only take effect once that task has run; detach
        // removes the task if it has not run yet.
        handler.post(registerObservers = () ->
        {
            // Any change in a submenu icon's visibility rebuilds the tab map. observeForever
            // delivers a value the LiveData already holds at once, so refreshTabs runs during
            // registration.
            qualityIconObserver = menuIconVisible -> refreshTabs();
            audioIconObserver = menuIconVisible -> refreshTabs();
            playbackRateIconObserver = menuIconVisible -> refreshTabs();
            captionsIconObserver = menuIconVisible -> refreshTabs();
            // A quality choice records the level, asks the view to reset the menu, and closes the
            // menu. If the LiveData already holds a selection, that also runs as soon as it is
            // registered.
            qualityObserver = selectedItem -> {
                currentQualityLevel.setValue((QualityLevel) selectedItem);
                resetMenu.setValue(true);
                setUiLayerVisibility(false);
            };

            audioObserver = selectedItem -> {
                resetMenu.setValue(true);
                setUiLayerVisibility(false);
            };

            playbackRateObserver = selectedItem -> {
                // The playback-rate submenu's selected item is cast to String and published as the
                // current rate.
                currentPlaybackRate.setValue((String)selectedItem);
                resetMenu.setValue(true);
                setUiLayerVisibility(false);
            };

            captionsObserver = selectedItem -> {
                resetMenu.setValue(true);
                setUiLayerVisibility(false);
            };

            // Registration order does not matter, because each observer acts independently.
            qualityMenu.isMenuIconVisible().observeForever(qualityIconObserver);
            audioMenu.isMenuIconVisible().observeForever(audioIconObserver);
            playbackRateMenu.isMenuIconVisible().observeForever(playbackRateIconObserver);
            captionsMenu.isMenuIconVisible().observeForever(captionsIconObserver);
            qualityMenu.getCurrentlySelectedItem().observeForever(qualityObserver);
            audioMenu.getCurrentlySelectedItem().observeForever(audioObserver);
            playbackRateMenu.getCurrentlySelectedItem().observeForever(playbackRateObserver);
            captionsMenu.getCurrentlySelectedItem().observeForever(captionsObserver);
        });
    }

    @Override
    public void setSelectedSubmenu(UiGroup submenu)
    {
        // Stores whichever submenu the view reports as selected; this class only publishes it.
        this.selectedSubmenu.setValue(submenu);
    }

    @Override
    public LiveData<UiGroup> getSelectedSubmenu()
    {
        return this.selectedSubmenu;
    }

    @Override
    public LiveData<HashMap<UiGroup, Boolean>> getVisibleTabs()
    {
        return visibleTabs;
    }

    @Override
    public LiveData<Boolean> getHasAtLeastOneVisibleTab()
    {
        return hasAtLeastOneVisibleTab;
    }

    @Override
    public LiveData<Boolean> shouldResetMenu()
    {
        return resetMenu;
    }

    @Override
    public LiveData<QualityLevel> getCurrentQualityLevel()
    {
        return currentQualityLevel;
    }

    @Override
    public LiveData<String> getCurrentPlaybackRate()
    {
        return currentPlaybackRate;
    }

    @Override
    public LiveData<Boolean> isFullscreen()
    {
        return fullscreen;
    }

    @Override
    public void setShouldResetMenu(boolean value)
    {
        // Lets the view clear the reset request once it has acted on it.
        this.resetMenu.setValue(value);
    }

    @Override
    public void detach()
    {
        // Observers are removed without a null check. If detach runs before the posted task from
        // attach has run, the task is dropped and these fields may still be unset.
        super.detach();
        // The pending registration is cancelled first, so it cannot add observers after this
        // detach.
        handler.removeCallbacks(registerObservers);
        playlistEmitter.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        fullscreenEmitter.removeListener(FullscreenEventType.FULLSCREEN, this);
        qualityMenu.isMenuIconVisible().removeObserver(qualityIconObserver);
        captionsMenu.isMenuIconVisible().removeObserver(captionsIconObserver);
        audioMenu.isMenuIconVisible().removeObserver(audioIconObserver);
        playbackRateMenu.isMenuIconVisible().removeObserver(playbackRateIconObserver);
        qualityMenu.getCurrentlySelectedItem().removeObserver(qualityObserver);
        audioMenu.getCurrentlySelectedItem().removeObserver(audioObserver);
        playbackRateMenu.getCurrentlySelectedItem().removeObserver(playbackRateObserver);
        captionsMenu.getCurrentlySelectedItem().removeObserver(captionsObserver);
    }

    /**
     * A null current or requested value counts as false. The body runs only on a real change, so
     * the pause, resume, suppression and focus steps happen once per open or close. For example,
     * opening while PLAYING outside fullscreen saves PLAYING and pauses, and closing then plays
     * and clears the saved state.
     */
    @Override
    public void setUiLayerVisibility(Boolean isVisible)
    {
        Boolean visible = isUiLayerVisible().getValue() != null ? isUiLayerVisible().getValue() : false;
        Boolean newVisible = isVisible != null ? isVisible : false;
        if (!visible.equals(newVisible))
        {
            super.setUiLayerVisibility(newVisible);

            // Next-up listeners are suppressed only while the menu is open outside fullscreen.
            Boolean isFullscreen = isFullscreen().getValue() != null ? isFullscreen().getValue() : false;
            Boolean newMenuVisible = newVisible && !isFullscreen;
            if (newMenuVisible != menuVisible)
            {
                ViewUtils.setAllSuppressed(visibilityListeners, newMenuVisible);
            }

            Boolean fullScreen = isFullscreen().getValue() != null ? isFullscreen().getValue() : false;
            if (newVisible && playerStateProvider.playerState == PlayerState.PLAYING && !fullScreen)
            {
                lastPlayerState = playerStateProvider.playerState;
                playerEventHandler.pause();
            }

            // Closing resumes whenever the last captured state was PLAYING, which includes the
            // state captured at attach. lastPlayerState is cleared after resuming.
            if (!newVisible && lastPlayerState == PlayerState.PLAYING)
            {
                lastPlayerState = null;
                playerEventHandler.play();
            }
            // Focus follows the menu's visibility, so it is taken on open and given back on close.
            uiLayerController.setFocus(newVisible);
            menuVisible = newMenuVisible;
        }
    }

    @Override
    public void release()
    {
        // Only the relays and the state provider are dropped; the submenus, handler and listeners
        // are still referenced.
        super.release();
        this.playlistEmitter = null;
        this.fullscreenEmitter = null;
        this.playerStateProvider = null;
    }

    private MutableLiveData<HashMap<UiGroup, Boolean>> visibleTabs;
    private MutableLiveData<Boolean> hasAtLeastOneVisibleTab;
    private MutableLiveData<QualityLevel> currentQualityLevel;
    private MutableLiveData<String> currentPlaybackRate;
    private MutableLiveData<Boolean> fullscreen;
    private MutableLiveData<Boolean> resetMenu;
    private MutableLiveData<UiGroup> selectedSubmenu;

    /**
     * Walks the tabs in a fixed order: quality, audio, captions, rate. A tab whose icon LiveData
     * has no value is left out of the map. For example, quality true, audio false, captions unset
     * and rate false give {quality: true, audio: false, rate: false} and a true flag. When no tab
     * is visible, the menu is closed.
     */
    private void refreshTabs()
    {
        HashMap<UiGroup, Boolean> newVisibleTabsMap = new HashMap<>();
        boolean isAtLeastOneVisible = false;
        UiGroup foundVisibleOption = null;
        for (SubmenuViewModel<?> tab : Arrays.asList(qualityMenu, audioMenu, captionsMenu, playbackRateMenu))
        {
            Boolean isTabVisible = tab.isMenuIconVisible().getValue();
            if (isTabVisible != null)
            {
                newVisibleTabsMap.put(tab.getUiGroup(), isTabVisible);
                if(isTabVisible && foundVisibleOption == null)
                {
                    foundVisibleOption = tab.getUiGroup();
                    isAtLeastOneVisible = true;
                }
            }
        }
        hasAtLeastOneVisibleTab.setValue(isAtLeastOneVisible);
        visibleTabs.setValue(newVisibleTabsMap);
        if (!isAtLeastOneVisible)
        {
            setUiLayerVisibility(false);
        }
    }

    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent)
    {
        // Leaving fullscreen closes the menu while the stored fullscreen value is still the old
        // one. Entering fullscreen keeps the menu open.
        if (!fullscreenEvent.getFullscreen()) {
            setUiLayerVisibility(false);
        }

        this.fullscreen.setValue(fullscreenEvent.getFullscreen());
    }
    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A new playlist item closes the menu, which resumes playback if the menu had paused it.
        setUiLayerVisibility(false);
    }
}
