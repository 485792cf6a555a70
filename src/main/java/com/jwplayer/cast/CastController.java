package com.jwplayer.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

/**
 * The player's cast parts as one object: the receiver's player that the page drives
 * (JsCastBridge) and the plugin that follows the cast session (CastPlugin).
 */
public final class CastController {
    public final JsCastBridge castPlayer;
    public final CastPlugin castPlugin;

    public CastController(JsCastBridge castPlayer, CastPlugin castPlugin) {
        this.castPlayer = castPlayer;
        this.castPlugin = castPlugin;
    }

    /**
     * A cast session exists and is not disconnected.
     */
    public boolean isConnected() {
        // A null session manager counts as not connected.
        SessionManager sessionManager = castPlugin.castContext.getSessionManager();
        CastSession session = sessionManager == null ? null : sessionManager.getCurrentCastSession();
        return session != null && !session.isDisconnected();
    }
}
