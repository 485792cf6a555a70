/*
 * Runs the IMA SDK entitlement check at most once per loader and shares its outcome with every
 * listener. The first whenReady call moves UNSTARTED to PENDING and starts an EntitlementCheckTask
 * with this loader and the host key, while calls made during PENDING only queue their listener.
 * onEnabledChanged marks the state COMPLETE and posts the result to each queued listener through
 * the handler, and later whenReady calls get the stored result posted directly.
 */
package com.jwplayer.ima;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.ima.loader.CallbackSource;
import com.jwplayer.ima.loader.SdkSource;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class manages the logic for loading IMA SDKs.
 */
public final class SdkLoader implements AdsEnabledListener {
    /**
     * Set by the first ImaNativeBridge.init and reused by later ones.
     */
    static SdkLoader instance;

    /**
     * Copy-on-write, so listeners can be added while onEnabledChanged iterates.
     */
    private final Set<AdsEnabledListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler;
    private final SdkSource sdkSource;
    private final CallbackSource callbackSource;
    private final String hostKey;
    private final SdkLoaderLifecycleObserver lifecycleObserver;
    private LoadState state = LoadState.UNSTARTED;
    private boolean sdkReady = false;

    /**
     * Constructs an SdkLoader with the given parameters.
     */
    SdkLoader(final Lifecycle lifecycle,
              final Handler handler,
              final SdkSource sdkSource,
              final CallbackSource callbackSource,
              final String hostKey) {
        this.handler = handler;
        this.sdkSource = sdkSource;
        this.callbackSource = callbackSource;
        this.hostKey = hostKey;
        this.lifecycleObserver = new SdkLoaderLifecycleObserver(lifecycle, this);
    }

    /**
     * Registers a listener to be notified once the SDK has loaded, starting the load if needed.
     */
    public void whenReady(final AdsEnabledListener listener) {
        switch (state) {
            case UNSTARTED:
                state = LoadState.PENDING;
                listeners.add(listener);
                final EntitlementCheckTask task = new EntitlementCheckTask(sdkSource, this, hostKey);
                task.execute();
                break;
            case PENDING:
                listeners.add(listener);
                break;
            case COMPLETE:
                // Posted rather than called, so the listener never runs inside whenReady.
                handler.post(() -> listener.onEnabledChanged(sdkReady));
                break;
        }
    }

    @Override
    public void onEnabledChanged(final boolean sdkLoaded) {
        state = LoadState.COMPLETE;
        sdkReady = sdkLoaded;
        // Queued listeners stay in the set, and each later call of this method posts to all of
        // them again.
        for (final AdsEnabledListener listener : listeners) {
            handler.post(() -> listener.onEnabledChanged(sdkReady));
        }
    }

    enum LoadState {
        UNSTARTED,
        PENDING,
        COMPLETE
    }
}
