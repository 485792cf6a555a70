// Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK). No device starts a session
// here: there is none until startSession is called, and listeners hear of starts and ends.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SessionManager {
    private final Map<SessionManagerListener<?>, Class<?>> listeners = new LinkedHashMap<>();
    private CastSession currentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.put(listener, sessionClass);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // The class is ignored here: the listener is dropped for every session type.
        listeners.remove(listener);
    }

    /** Connects the session, makes it the current one and tells the listeners it is starting, then started. */
    public void startSession(CastSession session) {
        notifyListeners(session, listener -> listener.onSessionStarting(session));
        session.connected = true;
        currentSession = session;
        notifyListeners(session, listener -> listener.onSessionStarted(session, session.getSessionId()));
    }

    /** Ends the current session, if any, with no error; stopCasting also stops the media on the receiver. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        notifyListeners(session, listener -> listener.onSessionEnding(session));
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
        session.connected = false;
        currentSession = null;
        notifyListeners(session, listener -> listener.onSessionEnded(session, 0));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void notifyListeners(Session session, Consumer<SessionManagerListener> call) {
        List<Map.Entry<SessionManagerListener<?>, Class<?>>> entries = new ArrayList<>(listeners.entrySet());
        for (Map.Entry<SessionManagerListener<?>, Class<?>> entry : entries) {
            if (entry.getValue().isInstance(session)) {
                call.accept(entry.getKey());
            }
        }
    }
}
