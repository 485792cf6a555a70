package com.jwplayer.pub.api;

/**
 * The groups of the player's controls, each with its own view model.
 */
public enum UiGroup {
    /**
     * Keys for JWPlayer.getViewModelForUiGroup, with one view model per constant.
     */
    CASTING_MENU,
    CENTER_CONTROLS,
    CHAPTERS,
    CONTROLBAR,
    ERROR,
    NEXT_UP,
    OVERLAY,
    PLAYER_CONTROLS_CONTAINER,
    PLAYLIST,
    SETTINGS_AUDIOTRACKS_SUBMENU,
    SETTINGS_CAPTIONS_SUBMENU,
    SETTINGS_MENU,
    SETTINGS_PLAYBACK_SUBMENU,
    SETTINGS_QUALITY_SUBMENU,
    SIDE_SEEK
}
