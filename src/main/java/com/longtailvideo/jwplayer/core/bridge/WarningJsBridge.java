package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class WarningJsBridge {
    private final PlayerBridge playerBridge;

    public WarningJsBridge(PlayerBridge playerBridge) {
        this.playerBridge = playerBridge;
    }

    /**
     * Fires a "warning" event carrying the message and numeric code. If put fails, any keys added
     * before the failure are still sent.
     */
    public final void sendWarning(String _message, int _code) {
        JSONObject warningEventData = new JSONObject();
        try {
            warningEventData.put("message", _message);
            warningEventData.put("code", _code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = String.format("trigger('%s', %s);", "warning", warningEventData.toString());
        this.playerBridge.runJavascript(String.format("playerInstance.%s", str), true, true);
    }
}
