package com.jwplayer.pub.ui.viewmodels;

import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

/**
 * The card that announces the next item near the end of the current one.
 */
public interface NextUpViewModel extends IBaseViewModel {
    void playNextPlaylistItem();
}
