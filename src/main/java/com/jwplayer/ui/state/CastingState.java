package com.jwplayer.ui.state;

/**
 * State of the Cast session shown by the casting menu.
 */
public enum CastingState {
    CONNECTING, CONNECTED, DISCONNECTED, ERROR
}
