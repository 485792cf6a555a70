/*
 * Declares what the control bar's view model exposes: LiveData values for the current item's time,
 * buffer, rate, live and DVR state, captions, chapters, cue markers and seek thumbnails, together
 * with the button actions. Observers read the LiveData getters, and the void methods carry the
 * user's actions back to the player. Playback position and duration are Doubles while buffer
 * progress is an Integer, so a view that shows them together has to convert between the two.
 */
package com.jwplayer.pub.ui.viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import com.jwplayer.controls.seek.models.SeekRange;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.ui.state.ContentType;

import java.util.List;

/**
 * The control bar: the state of the current item (time, buffer, live, captions, chapters) and the
 * actions of its buttons.
 */
public interface ControlbarViewModel extends IBaseViewModel {
    /**
     * Gives the range the seek bar may cover, as a SeekRange value.
     */
    LiveData<SeekRange> getSeekRange();

    LiveData<Boolean> isSeeking();

    LiveData<Boolean> isChapterTitleVisible();

    LiveData<String> getCurrentChapterTitle();

    void showChapterMenu();

    LiveData<List<VttCue>> getChapterList();

    LiveData<Double> getPlaybackRate();

    /**
     * An Integer, while position and duration are Doubles; ControlsBinder uses it directly as the
     * seek bar's secondary progress.
     */
    LiveData<Integer> getBufferProgressPosition();

    LiveData<Double> getCurrentPlaybackPosition();

    /**
     * ControlsBinder takes the absolute value of this before using it as the seek bar's maximum.
     */
    LiveData<Double> getPlaybackDuration();

    LiveData<Boolean> isMuted();

    LiveData<Boolean> isClosedCaptionsToggleVisible();

    LiveData<Boolean> isClosedCaptionActive();

    LiveData<Boolean> isSettingsAvailable();

    LiveData<Boolean> isLive();

    LiveData<Boolean> isDVR();

    LiveData<ContentType> getContentType();

    LiveData<Boolean> isMultiItemPlaylist();

    LiveData<Boolean> isRelatedShelf();

    LiveData<Boolean> isRelatedModeNone();

    LiveData<Boolean> isPlaylistVisible();

    LiveData<Boolean> isFullScreen();

    LiveData<Boolean> isAtLiveEdge();

    LiveData<List<CueMarker>> getCueMarkers();

    LiveData<Boolean> isNextPlaylistItemIconVisible();

    /**
     * An Integer, separate from thumbnailOnSeek below, which gives the Bitmap itself.
     */
    LiveData<Integer> thumbnailPreview();

    LiveData<Bitmap> thumbnailOnSeek();

    LiveData<List<Caption>> getClosedCaptionList();

    LiveData<Boolean> isErrorMode();

    void setControlBarVisibility(Boolean visible);

    void play();

    void pause();

    void seekBack10Seconds();

    void jumpToLiveEdge();

    void setFullscreen(boolean fullscreen);

    void next();

    /**
     * The position is a double; ControlsBinder passes the seek bar's int progress here when a drag
     * ends.
     */
    void seek(double position);

    void openPlaylistView();

    void toggleCaptions();

    void openCaptionsMenu();

    void openPlaybackRatesMenu();

    void onSettingsClicked();

    /**
     * ControlsBinder calls this when a seek-bar drag starts and calls resumeControlsAutoHide when
     * it ends, so the two are meant to come in pairs.
     */
    void pauseControlsAutoHide();

    void resumeControlsAutoHide();

    void displayClick();

    void dispatchControlBarVisibilityEvent(boolean visible);
}
