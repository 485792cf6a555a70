/*
 * Drives the web player's related plugin by building JavaScript snippets and passing them to the
 * PlayerBridge. It opens or closes the panel, triggers a named plugin event with a payload, and
 * announces that the plugin is ready.
 */
package com.longtailvideo.jwplayer.related;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.player.RelatedListener;

/**
 * Controls the state of the related plugin
 */
public final class RelatedPluginBridge implements RelatedListener {
    private final PlayerBridge jsBridge;

    public RelatedPluginBridge(PlayerBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    public final void setPanelOpen(boolean isOpen) {
        String cmd = isOpen ? "open" : "close";
        // The guard skips the call when getPlugin returns nothing, so the snippet runs even before
        // the plugin exists.
        String jsCmd = String.format("var relatedPlugin = playerInstance.getPlugin('related');"
        + "if (relatedPlugin) relatedPlugin.%s();", cmd);
        jsBridge.runJavascript(jsCmd, true, true);
    }

    @Override
    public final void triggerEvent(String eventName, String eventPayload) {
        // The event name is wrapped in single quotes, but the payload is inserted as it is, so it
        // must already be a valid JavaScript expression such as a JSON object.
        String jsCmd = "playerInstance.plugins.related.trigger('" + eventName + "'," + eventPayload + ");";
        jsBridge.runJavascript(jsCmd, true, true);
    }

    @Override
    public final void notifyReady() {
        String jsCmd = "playerInstance.trigger('relatedReady', {});";
        jsBridge.runJavascript(jsCmd, true, true);
    }
}
