/*
 * Holds the set of UI groups to display and a flag for the native ad controls. Each is...Displayed
 * query tests whether one group is in that set.
 */
package com.jwplayer.ui.config;

import com.jwplayer.pub.api.UiGroup;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which groups of the player's controls are shown, and whether the native ad controls are. The
 * default shows everything.
 */
public class UiConfig {
    private final Set<UiGroup> displayedUiGroups;
    private final boolean adsControlsDisplayed;

    public UiConfig() {
        // EnumSet.allOf holds every UiGroup constant, so with this default every group query
        // returns true and the ad controls are shown.
        this(EnumSet.allOf(UiGroup.class), true);
    }

    public UiConfig(Set<UiGroup> displayedUiGroups, boolean adsControlsDisplayed) {
        // The set is stored as given, not copied, so later changes the caller makes to it show up
        // in the group queries.
        this.displayedUiGroups = displayedUiGroups;
        this.adsControlsDisplayed = adsControlsDisplayed;
    }

    public Set<UiGroup> getDisplayedUiGroups() {
        return displayedUiGroups;
    }

    public boolean isAdsControlsDisplayed() {
        return adsControlsDisplayed;
    }

    public boolean isChapterMenuDisplayed() {
        return displayedUiGroups.contains(UiGroup.CHAPTERS);
    }

    public boolean isMenuDisplayed() {
        return displayedUiGroups.contains(UiGroup.SETTINGS_MENU);
    }

    public boolean isPlaylistDisplayed() {
        return displayedUiGroups.contains(UiGroup.PLAYLIST);
    }

    public boolean isCastingMenuDisplayed() {
        return displayedUiGroups.contains(UiGroup.CASTING_MENU);
    }
}
