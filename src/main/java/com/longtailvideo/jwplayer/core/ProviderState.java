package com.longtailvideo.jwplayer.core;

/**
 * The states a native provider reports to the page.
 */
public enum ProviderState {
    /**
     * There are only these five constants; this enum has no idle or error state.
     */
    LOADING, PAUSED, PLAYING, BUFFERING, COMPLETE
}
