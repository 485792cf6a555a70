// Stand-in for com.google.android.gms.cast.framework.CastSession (Google Cast SDK): a session with one cast device
// and the media client that talks to it.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final List<Cast.Listener> castListeners = new ArrayList<>();

    public CastSession(String sessionId, CastDevice castDevice) {
        super(sessionId);
        this.castDevice = castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    /** The device here has one volume: the one its media client was set to, full until media is loaded. */
    public double getVolume() {
        MediaStatus status = remoteMediaClient.getMediaStatus();
        return status == null ? 1.0 : status.getStreamVolume();
    }

    public void addCastListener(Cast.Listener listener) {
        // Held only: unlike the Cast SDK, this stub never calls a listener.
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }
}
