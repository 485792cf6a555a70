package com.jwplayer.pub.api;

/**
 * The state the controls show.
 */
public enum UiState {
    /**
     * Unlike PlayerState, there is no COMPLETE or ERROR here; the controls show one of these four.
     */
    IDLE, LOADING, PLAYING, PAUSED
}
