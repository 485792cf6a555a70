// Stand-in for com.google.android.gms.cast.Cast (Google Cast SDK): only its Listener is used.
package com.google.android.gms.cast;

public class Cast {

    /** Told about changes on the receiver device; see CastSession.addCastListener. */
    public abstract static class Listener {
        public void onVolumeChanged() {
        }
    }
}
