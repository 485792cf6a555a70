// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services common).
// The stand-in's requests are answered at once, so the result is already known when a listener is added.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final Status status;

    public PendingResult(Status status) {
        this.status = status;
    }

    public void addStatusListener(StatusListener listener) {
        listener.onComplete(status);
    }

    public interface StatusListener {
        void onComplete(Status status);
    }
}
