/*
 * Drives the playlist and related-content overlay: it exposes the playlist, related items, current
 * index, discovery mode, fullscreen and countdown state as LiveData, and reacts to complete,
 * playlist, playlist-item, viewable and fullscreen events and to RelatedManager callbacks. Showing
 * the overlay pauses playback and saves the player state; hiding it resumes playback only if that
 * state was PLAYING. On completion in discovery mode it either runs a one-second countdown on the
 * main looper that plays related item 0 at zero, or plays it at once, and it reports feed
 * analytics through the RelatedManager. attach must run before events arrive; detach removes every
 * listener and stops the countdown, and release drops the references after that.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.PlaylistViewModel;
import com.jwplayer.ui.NextUpListener;
import com.jwplayer.ui.ViewUtils;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.playback.PlayerEventHandler;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.related.AdsPlayerBridge;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.feed.events.NextUpItemEvent;
import com.longtailvideo.jwplayer.feed.events.RelatedLoadedEvent;
import com.longtailvideo.jwplayer.player.PlaylistController;
import com.longtailvideo.jwplayer.utils.network.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistOverlay extends BaseViewModel implements VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnViewableListener, PlaylistViewModel, RelatedManager.RelatedEventsListener {

    private PlaybackController player;
    private PlaylistController playlistController;
    private List<NextUpListener> uiLayers;
    private PlayerLayer runtimeInfo;
    private final int unsetIndex = -1;
    private final int startIndex = 1;
    /**
     * State saved by setUiLayerVisibility when the overlay is shown; IDLE means there is nothing
     * to resume.
     */
    private PlayerState playerState;
    /**
     * Page and page items from the last onPageChanged, passed along with every overlay and play
     * report.
     */
    private int currentPage = 0;
    /**
     * Seconds left in the countdown; the runnable decrements it, and cancelling leaves it at its
     * current value.
     */
    private int countdownSeconds = 0;
    private boolean viewable = false;
    // This should be a Boolean to have three potential states.
    private Boolean autoplayOnComplete = null;

    private Handler mainHandler;
    /**
     * Each run with seconds left shows them, decrements them and reposts itself a second later.
     * For a 3-second timer the text reads 3, 2 and 1, and about three seconds in, the run that
     * finds 0 sends feedAutoAdvance and plays item 0.
     */
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            if (countdownSeconds > 0) {
                updateCountdownText();
                countdownSeconds--;
                // Delay for one second, then run this again.
                mainHandler.postDelayed(this, 1000);
            } else {
                // Send feedAutoAdvance analytic
                Integer timer = overlayModel.relatedConfig.getAutoPlayTimer();
                // A null timer counts as 0, which sendAutoAdvance labels "nextup" rather than
                // "overlay".
                int autoplayTimer = timer != null ? timer : 0;
                sendAutoAdvance(autoplayTimer);

                // In discovery mode this plays related item 0; otherwise it plays playlist item 0.
                playPlaylistItem(0);

                // Stop the countdown.
                cancelAutoplayTextUpdate();
            }
        }
    };

    private String defaultNextUpText;
    private String countdownFormat;

    private final PlayerEventHandler playbackApi;

    public RelatedManager overlayModel;

    private MutableLiveData<List<PlaylistItem>> playlist = new MutableLiveData<>();

    private MutableLiveData<List<PlaylistItem>> relatedPlaylist = new MutableLiveData<>();

    private MutableLiveData<Integer> currentIndex = new MutableLiveData<>();

    /**
     * Configured timer reported by getAutoplayTimer, kept apart from the live countdownSeconds.
     */
    private int autoplayTimer = 0;

    private MutableLiveData<Boolean> discoveryMode = new MutableLiveData<>();

    private MutableLiveData<Boolean> fullscreen = new MutableLiveData<>();

    private MutableLiveData<Boolean> countdownActive = new MutableLiveData<>();
    private NextUpToggle nextUpToggle;

    private MutableLiveData<String> nextUpText = new MutableLiveData<>();

    private MutableLiveData<String> nextUpTitle = new MutableLiveData<>();

    private PlaylistEventRelay playlistEvents;
    private ViewabilityEventRelay viewEvents;
    private PlaybackEventRelay completeEvents;
    private ResizeEventRelay fullscreenEvents;
    private NetworkHelper networkHelper;

    private List<PlaylistItem> pageItems = new ArrayList<>();

    public PlaylistOverlay(NetworkHelper networkHelper,
                           NextUpToggle nextUpToggle,
                           PlaybackEventRelay uiEvents,
                           PlaylistEventRelay playlistEvents,
                           ViewabilityEventRelay viewEvents,
                           PlaybackEventRelay completeEvents,
                           ResizeEventRelay fullscreenEvents,
                           PlaybackController player,
                           PlaylistController playlistController,
                           PlayerLayer runtimeInfo,
                           List<NextUpListener> uiLayers,
                           RelatedManager overlayModel,
                           PlayerEventHandler playbackApi) {
        super(uiEvents);
        this.networkHelper = networkHelper;
        this.nextUpToggle = nextUpToggle;
        this.playlistEvents = playlistEvents;
        this.viewEvents = viewEvents;
        this.completeEvents = completeEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.player = player;
        this.playlistController = playlistController;
        this.runtimeInfo = runtimeInfo;
        this.uiLayers = uiLayers;
        this.overlayModel = overlayModel;

        // Bound to the main looper, so the countdown runs and sets LiveData on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.playbackApi = playbackApi;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);

        defaultNextUpText = networkHelper.getDefaultText();
        countdownFormat = networkHelper.getCountdownFormat();

        // Starting from IDLE means a hide before any show does not start playback.
        playerState = PlayerState.IDLE;

        discoveryMode.setValue(false);
        countdownActive.setValue(false);

        overlayModel.listeners.add(this);

        completeEvents.addListener(PlayerEventType.COMPLETE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        viewEvents.addListener(PlayerEvent.VIEWABLE, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);

        List<PlaylistItem> playlist = config.getPlaylist();
        // An empty or missing playlist is stored as null with index -1, and setUiLayerVisibility
        // then keeps the overlay hidden.
        if (playlist != null && playlist.size() > 0) {
            this.playlist.setValue(playlist);
            this.currentIndex.setValue(config.getPlaylistIndex());
        } else {
            this.playlist.setValue(null);
            this.currentIndex.setValue(-1);
        }

        pageItems = new ArrayList<>();
        nextUpTitle.setValue("");
    }

    @Override
    public LiveData<List<PlaylistItem>> getPlaylist() {
        return playlist;
    }

    @Override
    public LiveData<List<PlaylistItem>> getRelatedPlaylist() {
        return relatedPlaylist;
    }

    @Override
    public void setUiLayerVisibility(Boolean isVisible) {
        // With no playlist the overlay is forced hidden, whatever was requested, and the layers show.
        if (playlist.getValue() == null) {
            super.setUiLayerVisibility(false);
            ViewUtils.setOverlayVisible(uiLayers, false);
            return;
        }

        // A null request counts as hide.
        boolean showOverlay = (isVisible != null) && isVisible;
        super.setUiLayerVisibility(showOverlay);
        // After completion, the layers are not hidden when the on-complete mode is "autoplay" or "show".
        if (autoplayOnComplete != null) {
            showOverlay = showOverlay && !autoplayOnComplete;
        }

        ViewUtils.setOverlayVisible(uiLayers, showOverlay);

        // On show, the player state is saved before pausing; on hide, playback resumes only if it
        // was PLAYING at that time, and the saved state is then spent.
        if (isVisible != null && isVisible) {
            // Remember original state.
            playerState = runtimeInfo.playerState;
            // showOverlay only calls this while the layer is hidden, so a repeated show does not
            // overwrite the saved PLAYING with the paused state.
            playbackApi.pause();
        } else if (playerState == PlayerState.PLAYING) {
            playerState = PlayerState.IDLE;
            playbackApi.play();
        }
    }

    @Override
    public void open() {
        showOverlay("interaction", "interaction");
    }

    public void showOverlay(String eventKey, String analyticsKey) {
        // Called from open with "interaction" and from onComplete with "complete"; the tracking
        // report carries the remaining countdown seconds.
        if (!isUiLayerVisible().getValue()) {
            setUiLayerVisibility(true);
        }

        overlayModel.setOverlayState(true, eventKey);
        overlayModel.trackOverlay(analyticsKey, "overlay", currentPage, pageItems, viewable, countdownSeconds);
    }

    @Override
    public LiveData<Integer> getCurrentPlaylistIndex() {
        return currentIndex;
    }

    @Override
    public LiveData<Boolean> getIsInDiscoveryMode() {
        return discoveryMode;
    }

    @Override
    public LiveData<Boolean> isFullscreen() {
        return fullscreen;
    }

    @Override
    public LiveData<Boolean> isCountdownActive() {
        return countdownActive;
    }

    @Override
    public Integer getAutoplayTimer() {
            return autoplayTimer;
    }

    @Override
    public Integer getCurrentAutoplayTimerValue() {
        return countdownSeconds;
    }

    @Override
    public LiveData<String> getNextUpText() {
        return nextUpText;
    }

    @Override
    public LiveData<String> getNextUpTitle() {
        return nextUpTitle;
    }

    @Override
    public void playPlaylistItem(int index) {
        // User selected a different item in the feed, or the auto-advance ran its course.
        if (!discoveryMode.getValue()) {
            // Playlist path: the controller switches items, the overlay hides (resuming playback
            // if it was playing when shown) and the RelatedManager is told the overlay closed.
            playlistController.playlistItem(index);
            setUiLayerVisibility(false);
            overlayModel.setOverlayState(false, "play");
        } else {
            playRelatedItem(index);
        }
    }

    @Override
    public void onRelatedPlaylistItemClicked(int index) {
        // User selected an item in the related mode discovery grid.
        if (relatedPlaylist.getValue() != null && index < relatedPlaylist.getValue().size()) {
            if (!discoveryMode.getValue()) {
                overlayModel.refreshItems(overlayModel.shownItems);
            }
            playRelatedItem(index);
        }
    }

    private void playRelatedItem(int index) {
        // Needs relatedPlaylist to hold a list; onRelatedLoaded or setRelatedPlaylist supplies it.
        PlaylistItem clickedItem = relatedPlaylist.getValue().get(index);

        onFeedClick(clickedItem);
        overlayModel.setOverlayState(false, "play");

        // The remaining countdown seconds go with the play request, 0 when the countdown ran out.
        playbackApi.playItem(clickedItem, index, countdownSeconds);
    }

    @Override
    public void detach() {
        super.detach();

        overlayModel.listeners.remove(this);

        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        viewEvents.removeListener(PlayerEvent.VIEWABLE, this);
        completeEvents.removeListener(PlayerEventType.COMPLETE, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        cancelAutoplayTextUpdate();

        if (relatedPlaylist.getValue() != null) {
            // The list is emptied in place without setValue, so observers are not notified of the
            // change.
            relatedPlaylist.getValue().clear();
        }
    }

    @Override
    public void release() {
        super.release();
        // A countdown posted after detach would otherwise keep running and still reach
        // overlayModel.
        mainHandler.removeCallbacks(countdownRunnable);

        playlistEvents = null;
        viewEvents = null;
        completeEvents = null;
        fullscreenEvents = null;
        player = null;
        playlistController = null;
        runtimeInfo = null;
        overlayModel = null;
        networkHelper = null;
        nextUpToggle = null;
    }

    @Override
    public void onPlaylist(PlaylistEvent playlistEvent) {
        // A new playlist leaves discovery mode; the current index is left for the next
        // playlist-item event to set.
        discoveryMode.setValue(false);
        nextUpTitle.setValue("");

        playlist.setValue(playlistEvent.getPlaylist());
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        this.currentIndex.setValue(playlistItemEvent.getIndex());
        // Hiding here resumes playback if it was PLAYING when the overlay was shown.
        setUiLayerVisibility(false);
        // This reset runs whether or not a related config exists, unlike the one in
        // cancelAutoplayTextUpdate.
        nextUpText.setValue(defaultNextUpText);
        this.cancelAutoplayTextUpdate();
    }

    @Override
    public void onNextUpItem(NextUpItemEvent nextUpItemEvent) {
        nextUpTitle.setValue(nextUpItemEvent.item.getTitle());
    }

    @Override
    public void onRelatedLoaded(RelatedLoadedEvent relatedLoadedEvent) {
        List<PlaylistItem> items = relatedLoadedEvent.items;
        // Discovery mode is entered even when no items came back; the index moves to 0 only when
        // they did.
        discoveryMode.setValue(true);
        if (items != null) {
            relatedPlaylist.setValue(items);
            currentIndex.setValue(0);
        }
        if (overlayModel.relatedConfig != null) {
            // getAutoPlayTimer returns Integer; a null timer counts as 0, as in the countdown.
            Integer timer = overlayModel.relatedConfig.getAutoPlayTimer();
            autoplayTimer = timer != null ? timer : 0;
        }
    }

    @Override
    public void onPageChanged(int newPage, List<PlaylistItem> pageItems, int oldPage) {
        currentPage = newPage;
        this.pageItems = pageItems;
        // Every call is tracked, even for the same page, but only a real page change stops the
        // countdown.
        overlayModel.trackOverlay("paged", "overlay", newPage, pageItems, viewable, countdownSeconds);

        // Changing the page cancels the countdown.
        if (newPage != oldPage) {
            cancelAutoplayTextUpdate();
        }
    }

    private void sendAutoAdvance(int autoAdvanceTimer) {
        // For example, onComplete with a timer of 0 reports "nextup", and a countdown of 5 that
        // ran out reports "overlay".
        String ui = autoAdvanceTimer == 0 ? "nextup" : "overlay";
        RelatedManager feed = overlayModel;
        AdsPlayerBridge analytics = feed.adsPlayerBridge;
        String feedMode = feed.feedMode;
        List<PlaylistItem> shownItems = feed.shownItems;
        PlaylistItem targetItem = feed.targetItem;
        JSONObject feedData = feed.feedData;
        String eventKey = feed.eventKey;
        String feedShownId = feed.feedShownId;
        // Build and send the feedAutoAdvance analytics payload.
        JSONObject payload = new JSONObject();
        PlaylistItemSerializer serializer = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        try {
            payload.put("mode", feedMode);
            payload.put("feedData", feedData);
            payload.put("feedShownId", feedShownId);
            payload.put("itemsShown", serializer.toJsonArray(shownItems));
            payload.put("ui", ui);
            // No item has been played from a feed before the first auto-advance.
            payload.put("target", targetItem != null ? serializer.toJson(targetItem) : JSONObject.NULL);
        } catch (JSONException e) {
            // On a JSON error the event is still sent, with whatever fields were put before the
            // failure.
            e.printStackTrace();
        }
        analytics.player.triggerEvent("feedAutoAdvance", AdsPlayerBridge.buildParams(payload, eventKey));
    }

    @Override
    public void onFeedClick(PlaylistItem itemClicked) {
        overlayModel.reportPlay("overlay", currentPage, pageItems, itemClicked, viewable);
    }

    @Override
    public void onViewable(ViewableEvent viewableEvent) {
        viewable = viewableEvent.getViewability();
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        // In discovery mode with a playlist, related item 0 becomes the target whatever the
        // on-complete mode.
        if (discoveryMode.getValue() && playlist.getValue().size() > 0) {
            currentIndex.setValue(0);

            RelatedConfig relatedConfig = overlayModel.relatedConfig;
            if (relatedConfig == null) {
                // No related config to act on.
                return;
            }
            String onComplete = relatedConfig.getOnComplete();

            // "autoplay" both advances and shows the overlay, "show" only shows it, "none" only
            // advances, and any other value does neither.
            boolean autoAdvanceEnabled = onComplete.equals("autoplay") || onComplete.equals("none");

            autoplayOnComplete = onComplete.equals("autoplay") || onComplete.equals("show");

            // Auto-advance only while the toggle is not set.
            if (autoAdvanceEnabled && !nextUpToggle.isToggled()) {
                // A positive timer starts the countdown; zero or less, or no timer, plays related
                // item 0 immediately, without a countdown or the overlay.
                int timer = relatedConfig.getAutoPlayTimer() != null ? relatedConfig.getAutoPlayTimer() : 0;
                // A positive timer, such as 5, sets both the configured and remaining seconds to 5
                // and starts the countdown.
                if (timer > 0) {
                    autoplayTimer = timer;
                    countdownSeconds = autoplayTimer;
                    startAutoplayTextUpdate();
                } else {
                    // We don't want the overlay to show up at all when/if the timer is <= 0.
                    autoplayOnComplete = false;
                    // Reported with the timer of 0 or less, so the payload's ui is "nextup".
                    sendAutoAdvance(timer);
                    playPlaylistItem(0);
                }
            }

            if (autoplayOnComplete) {
                showOverlay("complete", "complete");
            } else {
                // autoplayOnComplete is false on this branch, so the layer's visibility follows
                // the toggle alone.
                setUiLayerVisibility(autoplayOnComplete || nextUpToggle.isToggled());
            }
        } else if (!discoveryMode.getValue() && playlist.getValue().size() > 1) {
            // Outside discovery mode the toggle turns on unless the current item is the last: with
            // 3 items, index 1 sets it and index 2 clears it.
            boolean advance = (currentIndex.getValue() != playlist.getValue().size() - 1);
            nextUpToggle.setToggled(advance);
        }
    }

    @Override
    public void startAutoplayTextUpdate() {
        countdownActive.setValue(true);
        updateCountdownText();
        // Removing any pending run first keeps only one countdown chain alive.
        this.mainHandler.removeCallbacks(this.countdownRunnable);
        // The first run is synchronous and posts the next one; if countdownSeconds is already 0,
        // this plays item 0 at once.
        countdownRunnable.run();
    }

    @Override
    public void cancelAutoplayTextUpdate() {
        // countdownSeconds is not reset here, so getCurrentAutoplayTimerValue still reports where
        // the countdown stopped.
        countdownActive.setValue(false);
        this.mainHandler.removeCallbacks(this.countdownRunnable);
        // The text reverts to the default only when a related config exists.
        if (overlayModel.relatedConfig != null) {
            this.nextUpText.setValue(defaultNextUpText);
        }
    }

    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent) {
        fullscreen.setValue(fullscreenEvent.getFullscreen());
    }

    private void updateCountdownText() {
        String text = countdownFormat;
        if (countdownSeconds > 0) {
            // countdownFormat is a String.format pattern taking the seconds; at 0 or below the
            // pattern itself is shown unformatted.
            text = String.format(text, countdownSeconds);
        }
        nextUpText.setValue(text);
    }

    @Override
    public void exitFullscreen() {
        // player is null after release, so this call then does nothing.
        if (player != null) {
            player.fullscreenManager.setFullscreen(false);
            // The fullscreen flag is also written into the JS state map, alongside the fullscreen
            // manager.
            player.jsStateHolder.getState().put("fullscreen", false);
        }
    }

    @Override
    public void setRelatedPlaylist(RelatedLoadedEvent relatedLoadedEvent) {
        // Unlike onRelatedLoaded, this replaces the items without entering discovery mode or
        // moving the index.
        relatedPlaylist.setValue(relatedLoadedEvent.items);
    }

    @Override
    public void close() {
        // Only the closed state goes to the RelatedManager; this method does not hide the layer or
        // resume playback itself.
        overlayModel.setOverlayState(false, "interaction");
    }
}
