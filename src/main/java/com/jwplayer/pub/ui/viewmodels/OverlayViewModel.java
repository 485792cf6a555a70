package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

/**
 * Title, description and poster image of the current item.
 */
public interface OverlayViewModel extends IBaseViewModel {
    LiveData<String> getTitle();

    LiveData<Boolean> isTitleVisible();

    LiveData<String> getDescription();

    LiveData<Boolean> isDescriptionVisible();

    LiveData<String> getImageUrl();
}
