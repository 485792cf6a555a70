package com.jwplayer.pub.api;

/**
 * The player's state; the names are the page's state strings upper-cased.
 */
public enum PlayerState {
    /**
     * Page state strings map to these constants by upper-casing, so a new page state needs a
     * constant of the same name.
     */
    IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR
}
