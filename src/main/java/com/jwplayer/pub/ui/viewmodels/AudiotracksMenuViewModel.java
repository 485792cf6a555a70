package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

/**
 * The settings submenu that lists the audio tracks.
 */
public interface AudiotracksMenuViewModel extends IBaseViewModel {
    void onItemSelected(AudioTrack item);

    /**
     * LiveData, so the icon follows each change of its visibility.
     */
    LiveData<Boolean> isMenuIconVisible();
}
