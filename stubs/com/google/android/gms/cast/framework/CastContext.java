// Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK): one per application, holding
// the session manager. A cast device is only there while a session is.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static final int CONNECTED = 4;
    private static CastContext sharedInstance;

    private final Context appContext;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context appContext) {
        this.appContext = appContext;
    }

    public static CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.appContext != appContext) {
            sharedInstance = new CastContext(appContext);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        // Reports only two states; the Cast SDK also has NOT_CONNECTED and CONNECTING.
        return sessionManager.getCurrentCastSession() == null ? CastState.NO_DEVICES_AVAILABLE : CONNECTED;
    }
}
