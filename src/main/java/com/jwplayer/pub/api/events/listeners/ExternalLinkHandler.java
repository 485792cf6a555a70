package com.jwplayer.pub.api.events.listeners;

/**
 * Opens the links the player page navigates to (ad clickthroughs, sharing...), which the player's
 * WebView never loads itself.
 */
public interface ExternalLinkHandler {
    /**
     * url is passed as the page gave it; opening it is left wholly to the implementer.
     */
    void openWindow(String url);
}
