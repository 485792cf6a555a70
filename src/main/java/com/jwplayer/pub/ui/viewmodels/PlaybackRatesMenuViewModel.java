package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

/**
 * The settings submenu that lists the playback rates, each as the string of its value.
 */
public interface PlaybackRatesMenuViewModel extends IBaseViewModel {
    void onItemSelected(String rate);

    LiveData<Boolean> isMenuIconVisible();
}
