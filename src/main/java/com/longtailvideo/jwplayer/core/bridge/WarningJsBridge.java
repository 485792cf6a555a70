/*
 * Forwards a warning to the web player as a warning event whose JSON payload holds the message and
 * the numeric code, run through PlayerBridge.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class WarningJsBridge {
    private final PlayerBridge playerBridge;

    public WarningJsBridge(PlayerBridge playerBridge) {
        this.playerBridge = playerBridge;
    }

    public final void sendWarning(String message, int code) {
        JSONObject warningEventData = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null message leaves only
            // code in the payload.
            warningEventData.put("message", message);
            warningEventData.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String trigger = String.format("trigger('%s', %s);", "warning", warningEventData.toString());
        this.playerBridge.runJavascript(String.format("playerInstance.%s", trigger), true, true);
    }
}
