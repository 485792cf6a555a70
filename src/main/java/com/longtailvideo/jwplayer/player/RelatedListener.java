package com.longtailvideo.jwplayer.player;

/**
 * Commands to the page's related plugin (RelatedPluginBridge).
 */
public interface RelatedListener {
    void setPanelOpen(boolean isOpen);

    void triggerEvent(String eventName, String eventPayload);

    void notifyReady();
}
