package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

import java.util.HashMap;

/**
 * The settings menu: which submenu tabs have something to choose, the open tab and the current
 * quality and rate.
 */
public interface SettingsMenuViewModel extends IBaseViewModel {
    void setSelectedSubmenu(UiGroup submenu);

    LiveData<UiGroup> getSelectedSubmenu();

    /**
     * A HashMap, so a submenu can be absent or map to null.
     */
    LiveData<HashMap<UiGroup, Boolean>> getVisibleTabs();

    LiveData<Boolean> getHasAtLeastOneVisibleTab();

    LiveData<Boolean> shouldResetMenu();

    LiveData<QualityLevel> getCurrentQualityLevel();

    LiveData<String> getCurrentPlaybackRate();

    LiveData<Boolean> isFullscreen();

    void setShouldResetMenu(boolean reset);

    void setUiLayerVisibility(Boolean visible);
}
