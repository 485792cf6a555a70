// Stand-in for com.google.android.gms.cast.framework.Session (Google Cast SDK): a session with a receiver,
// connected from SessionManager.startSession until SessionManager.endCurrentSession.
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;
    boolean connected;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isDisconnected() {
        return !connected;
    }

    public String getSessionId() {
        return sessionId;
    }
}
