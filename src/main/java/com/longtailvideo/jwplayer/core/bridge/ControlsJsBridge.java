package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlsJsBridge {
    public final PlayerBridge playerBridge;

    public ControlsJsBridge(PlayerBridge playerBridge) {
        this.playerBridge = playerBridge;
    }

    /**
     * Fires a "controls" event whose payload is a single boolean flag. Both flags for
     * runJavascript are always passed as true, matching the other bridges.
     */
    public final void sendControls(boolean controls) {
        JSONObject controlsEventData = new JSONObject();
        try {
            controlsEventData.put("controls", controls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String trigger = String.format("trigger('%s', %s);", "controls", controlsEventData.toString());
        this.playerBridge.runJavascript(String.format("playerInstance.%s", trigger), true, true);
    }
}
