/*
 * Drives the "next up" overlay: it works out which item follows the current one, publishes that
 * item's thumbnail and title, and decides when the overlay layer shows. attach registers for
 * playlist, playlist-item, seek, time, viewable and related-manager events, and detach removes the
 * same listeners. onPlaylist stores the playlist, which onPlaylistItem then reads to pick the next
 * entry, falling back to the first related item past the end. onRelatedPlaylist can replace that
 * choice with related content. Time, seek and position events all go through updateForPosition,
 * which opens or closes the layer as the position enters or leaves the next-up window.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.NextUpViewModel;
import com.jwplayer.ui.NextUpListener;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.related.events.PositionEvent;
import com.longtailvideo.jwplayer.related.events.RelatedPlaylistEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Logic for updating the NextUpView's data as events arrive it listens to.
 */
public final class NextUpViewModelImpl extends BaseViewModel
        implements VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnSeekListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnViewableListener, NextUpViewModel, NextUpListener, RelatedManager.RelatedEventsListener
{

    private PlaylistEventRelay playlistEvents;
    private SeekEventRelay seekTimeEvents;
    private ViewabilityEventRelay viewableEvents;
    private PlaybackController playerModel;
    private com.longtailvideo.jwplayer.player.PlaylistController player;
    private RelatedManager relatedProvider;
    private PlayerEventHandler playerEventHandler;
    private NextUpToggle nextUpToggle;

    /**
     * Read from the config in attach. A positive value opens the window that many seconds after
     * the start. Zero or a negative value opens it that many seconds before the end, so an offset
     * of -10 with a duration of 120 opens it at 110.
     */
    private int nextUpOffset;
    private List<PlaylistItem> playlist;
    private List<PlaylistItem> relatedItems = new ArrayList<>();
    /**
     * Stays -1 until the first time event. While duration is negative, updateForPosition never
     * finds the position in the window.
     */
    private double duration = -1;
    private double position = -1;
    /**
     * Indexes relatedItems when showingRelated is true and the playlist otherwise, so it must
     * always be read together with that flag.
     */
    private int currentIndex;
    /**
     * The whole seconds left, truncated. It is passed on to playItem and trackOverlay.
     */
    private int remainingSeconds;
    /**
     * Set by closeNextUpView and cleared by the next onPlaylistItem. While it is set,
     * updateForPosition does nothing.
     */
    private boolean closedByUser;
    private boolean viewable = false;
    private boolean showingRelated = false;
    /**
     * While the controls are hidden, updateForPosition leaves the layer's visibility alone.
     */
    private boolean controlsHidden;
    /**
     * Null means there is nothing to offer, and updateForPosition returns at once.
     */
    private PlaylistItem nextUpItem;

    /**
     * Creates the next up view model.
     *
     * @param eventDispatcher The application's event manager
     * @param playlistEvents The application's playlist event source
     * @param seekTimeEvents The application's seek and time event source
     * @param viewableEvents The application's viewable provider
     * @param playerModel The application's player controller
     * @param player The application's player interface
     * @param relatedProvider The application's related provider
     * @param playerEventHandler The application's media controller
     * @param nextUpToggle Keeps track of next up toggle state
     */
    public NextUpViewModelImpl(PlaybackEventRelay eventDispatcher,
                        PlaylistEventRelay playlistEvents,
                        SeekEventRelay seekTimeEvents,
                        ViewabilityEventRelay viewableEvents,
                        PlaybackController playerModel,
                        com.longtailvideo.jwplayer.player.PlaylistController player,
                        RelatedManager relatedProvider,
                        PlayerEventHandler playerEventHandler,
                        NextUpToggle nextUpToggle)
    {
        super(eventDispatcher);
        this.playlistEvents = playlistEvents;
        this.seekTimeEvents = seekTimeEvents;
        this.viewableEvents = viewableEvents;
        this.playerModel = playerModel;
        this.nextUpToggle = nextUpToggle;
        this.player = player;
        this.relatedProvider = relatedProvider;
        this.playerEventHandler = playerEventHandler;
        // The LiveData objects are created here, before attach, so the getters never return null.
        this.thumbnailUrlData = new MutableLiveData<>();
        this.titleData = new MutableLiveData<>();
        this.nextUpTimeRemaining = new MutableLiveData<>();
    }

    @Override
    public void attach(PlayerConfig playerConfig)
    {
        super.attach(playerConfig);
        // Subscribes to related-playlist and position updates from the related manager; detach
        // removes this entry.
        this.relatedProvider.listeners.add(this);
        this.nextUpOffset = playerConfig.getNextUpOffset();
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.seekTimeEvents.addListener(SeekEventType.SEEK, this);
        this.seekTimeEvents.addListener(SeekEventType.TIME, this);
        this.viewableEvents.addListener(PlayerEvent.VIEWABLE, this);
    }

    /**
     * Plays whatever currentIndex points at and reports the play to the related manager with the
     * one-item list from currentNextUpItems. A related item plays through playerEventHandler
     * together with its index and remainingSeconds. A playlist item plays by index through the
     * playlist controller. The layer is hidden afterwards in both cases.
     */
    @Override
    public void playNextPlaylistItem()
    {
        if (showingRelated && relatedItems.size() > 0)
        {
            PlaylistItem nextItem = relatedItems.get(currentIndex);
            relatedProvider.reportPlay("nextup", currentIndex, currentNextUpItems(), nextItem, viewable);
            playerEventHandler.playItem(nextItem, currentIndex, remainingSeconds);
        } else {
            relatedProvider.reportPlay("nextup", currentIndex, currentNextUpItems(), playlist.get(currentIndex), viewable);
            player.playlistItem(currentIndex);
        }
        setUiLayerVisibility(false);
    }

    /**
     * A null item sets both values to null, which clears the display.
     */
    private void updateNextUpDisplay(PlaylistItem item)
    {
        String thumbnailUrl = item == null ? null : item.getImage();
        String title = item == null ? null : item.getTitle();
        thumbnailUrlData.setValue(thumbnailUrl);
        titleData.setValue(title);
    }

    /**
     * Called with the position from time events, seek offsets, related position updates, and
     * setHidden(false).
     */
    private void updateForPosition(double position)
    {
        if (nextUpItem == null || closedByUser)
        {
            return;
        }

        // Worked cases: with an offset of 10 the window opens at 10 seconds whatever the duration;
        // with an offset of -10 and a duration of 120 it opens at 110.
        boolean inWindow = false;
        if (!(duration < 0))
        {
            if (this.nextUpOffset > 0)
            {
                inWindow = (position >= this.nextUpOffset);
            }
            else
            {
                inWindow = (position >= duration + this.nextUpOffset);
            }
        }

        // For example, a duration of 120.0 and a position of 110.6 give 9.
        remainingSeconds = (int)(duration - position);

        // Visibility changes only when the window state differs from the layer's current state, so
        // repeated ticks inside the window do nothing. Even inside the window the layer stays
        // hidden once no whole second remains.
        if (!controlsHidden && inWindow != isUiLayerVisible().getValue())
        {
            setUiLayerVisibility((inWindow && remainingSeconds != 0));

            // The overlay impression is reported with the "time" trigger only when the layer opens
            // for a related item.
            if (inWindow && showingRelated)
            {
                relatedProvider.trackOverlay("time", "nextup", currentIndex, currentNextUpItems(), viewable, remainingSeconds);
            }
        }
    }

    /**
     * Returns a one-element subList view of whichever list currentIndex indexes. currentIndex must
     * be below that list's size, or subList throws IndexOutOfBoundsException.
     */
    private List<PlaylistItem> currentNextUpItems()
    {
        List<PlaylistItem> items = showingRelated ? relatedItems.subList(currentIndex, currentIndex + 1)
            : playlist.subList(currentIndex, currentIndex + 1);
        return items;
    }

    private MutableLiveData<String> thumbnailUrlData;
    private MutableLiveData<String> titleData;
    private MutableLiveData<Integer> nextUpTimeRemaining;
    
    public LiveData<String> getThumbnailUrl()
    {
        return thumbnailUrlData;
    }

    public LiveData<String> getTitle()
    {
        return titleData;
    }

    public LiveData<Integer> getNextUpTimeRemaining() { return nextUpTimeRemaining; }

    /**
     * The closure lasts until the next playlist item. Until then, updateForPosition will not
     * reopen the layer.
     */
    public void closeNextUpView() {
        setUiLayerVisibility(false);
        closedByUser = true;
        nextUpToggle.setClosed(true);
    }

    public boolean isShowingRelatedNextUps() {
        return showingRelated;
    }

    @Override
    public void detach()
    {
        // Mirrors attach, removing every listener it added.
        super.detach();
        this.relatedProvider.listeners.remove(this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.seekTimeEvents.removeListener(SeekEventType.SEEK, this);
        this.seekTimeEvents.removeListener(SeekEventType.TIME, this);
        this.viewableEvents.removeListener(PlayerEvent.VIEWABLE, this);
    }

    @Override
    public void release()
    {
        // The collaborators are set to null, so any later attach, detach or event on this instance
        // would dereference null.
        super.release();
        playlistEvents = null;
        seekTimeEvents = null;
        viewableEvents = null;
        playerModel = null;
        player = null;
        relatedProvider = null;
        playerEventHandler = null;
        nextUpToggle = null;
    }

    @Override
    public void onPlaylist(PlaylistEvent event)
    {
        // A new playlist leaves related mode, but the last related list is kept.
        showingRelated = false;
        playlist = event.getPlaylist();
    }

    @Override
    public void onSeek(SeekEvent event)
    {
        // The seek target is used as the position; the stored position field is updated only by
        // onTime.
        updateForPosition(event.getOffset());
    }

    @Override
    public void setHidden(boolean isHidden)
    {
        // Hiding the controls closes the layer. Showing them again re-checks the window at the
        // last time-event position, which is -1 before any time event.
        controlsHidden = isHidden;
        if (isHidden)
        {
            setUiLayerVisibility(false);
        }
        else
        {
            updateForPosition(position);
        }
    }

    @Override
    public void onPositionUpdate(PositionEvent positionEvent)
    {
        updateForPosition(positionEvent.position);
    }

    @Override
    public void onRelatedPlaylist(RelatedPlaylistEvent relatedPlaylistEvent)
    {
        // The first related item becomes the next-up item, and the view shows it. An empty
        // related list leaves currentIndex and nextUpItem unchanged.
        showingRelated = true;
        relatedItems = relatedPlaylistEvent.playlist;
        if (relatedItems.size() > 0)
        {
            currentIndex = 0;
            nextUpItem = relatedItems.get(0);
            updateNextUpDisplay(nextUpItem);
        }
    }

    @Override
    public void onViewable(ViewableEvent viewableEvent)
    {
        // Stored only to pass along in the related play and overlay reports.
        viewable = viewableEvent.getViewability();
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event)
    {
        // A new item undoes any user close, so the overlay can appear again for this item.
        closedByUser = false;
        nextUpToggle.setClosed(false);
        // reset
        setUiLayerVisibility(false);

        // For example, item 2 of a five-item playlist makes 3 the next index. Item 4 gives 5,
        // which equals the size, so the next step finds no playlist item.
        currentIndex = event.getIndex() + 1;

        // end of list reached?
        nextUpItem = currentIndex == playlist.size() ? null : playlist.get(currentIndex);
        // Past the last playlist item the first related item comes next, and currentIndex then
        // indexes the related list; otherwise the next playlist item does.
        showingRelated = nextUpItem == null && relatedItems.size() > 0;
        if (showingRelated)
        {
            // let's grab a related!
            currentIndex = 0;
            nextUpItem = relatedItems.get(0);
        }

        // When neither list supplies an item, nextUpItem is null and the display is cleared.
        updateNextUpDisplay(nextUpItem);
    }

    @Override
    public void onTime(TimeEvent timeEvent)
    {
        // Duration and position are stored before updateForPosition so that the window check uses
        // this event's duration.
        duration = timeEvent.getDuration();
        position = timeEvent.getPosition();
        updateForPosition(timeEvent.getPosition());
        // Published on every tick as whole seconds. Because the zero check runs after
        // updateForPosition, it hides the layer in the last second even if the window check had
        // just shown it.
        int timeRemaining = (int)(duration-position);
        nextUpTimeRemaining.setValue(timeRemaining);
        if(timeRemaining == 0){
            setUiLayerVisibility(false);
        }
    }
}
