/*
 * Drives the chapter menu from the cue store. attach hides the menu, listens for fullscreen
 * changes and observes the store's chapter and thumbnail LiveData; detach undoes each of these.
 * The chapter observer sets whether the title shows from whether the list is empty. The thumbnail
 * observer forwards each thumbnail list to the cue loader. Choosing a chapter seeks to its start
 * and closes the menu.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.cues.CueLoader;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.ui.vtt.VttCueStore;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;

import java.util.List;

/**
 * The chapter menu: the chapters of the current item, the one being played, and a jump to the
 * start of a chosen chapter. It also hands the item's thumbnail cues to the thumbnail loader the
 * seek bar reads. A change of fullscreen closes the menu.
 */
public final class ChaptersView extends BaseViewModel implements ChaptersViewModel,
        VideoPlayerEvents.OnFullscreenListener {

    private final ResizeEventRelay fullscreenEvents;
    private final VttCueStore cueStore;
    private final CueLoader cueLoader;
    private final PlayerEventHandler playerEventHandler;
    /**
     * Starts false so the chapter title stays hidden until the store emits a non-empty chapter
     * list.
     */
    private final MutableLiveData<Boolean> chapterTitleVisible = new MutableLiveData<>(false);
    /**
     * An empty list hides the title and any non-empty list shows it.
     */
    private final Observer<List<VttCue>> chaptersObserver =
            chapters -> chapterTitleVisible.setValue(!chapters.isEmpty());
    /**
     * Both observers are kept in fields so detach can remove the same instances; a fresh method
     * reference there would be a different object, and LiveData would not remove it.
     */
    private final Observer<List<VttCue>> thumbnailsObserver;

    public ChaptersView(PlaybackEventRelay core, ResizeEventRelay fullscreenEvents,
                        VttCueStore cueStore, CueLoader cueLoader,
                        PlayerEventHandler playerEventHandler) {
        super(core);
        this.fullscreenEvents = fullscreenEvents;
        this.cueStore = cueStore;
        this.cueLoader = cueLoader;
        this.playerEventHandler = playerEventHandler;
        // Bound once here because cueLoader is only known in the constructor.
        this.thumbnailsObserver = cueLoader::setThumbnails;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        setUiLayerVisibility(false);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        // observeForever has no lifecycle owner, so these observers stay active until detach
        // removes them. If the store already holds a value, it is delivered right away.
        cueStore.getChapters().observeForever(chaptersObserver);
        cueStore.getThumbnails().observeForever(thumbnailsObserver);
    }

    @Override
    public void detach() {
        super.detach();
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        cueStore.getChapters().removeObserver(chaptersObserver);
        cueStore.getThumbnails().removeObserver(thumbnailsObserver);
    }

    @Override
    public void showChapterMenu() {
        setUiLayerVisibility(true);
    }

    public void seekToChapter(VttCue chapter) {
        // The seek goes to the cue's start time, and then the menu closes.
        playerEventHandler.seek(chapter.getStartTime());
        setUiLayerVisibility(false);
    }

    @Override
    public LiveData<List<VttCue>> getChapterList() {
        // Returns the store's own LiveData, so the view observes the same object the store
        // updates.
        return cueStore.getChapters();
    }

    @Override
    public LiveData<String> getCurrentChapterTitle() {
        return cueStore.getCurrentChapterTitle();
    }

    @Override
    public LiveData<Boolean> isChapterTitleVisible() {
        return chapterTitleVisible;
    }

    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent) {
        // Any fullscreen event closes the menu, whether it enters or leaves fullscreen; the
        // event's content is not read.
        setUiLayerVisibility(false);
    }
}
