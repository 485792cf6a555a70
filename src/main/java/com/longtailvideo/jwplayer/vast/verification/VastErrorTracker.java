package com.longtailvideo.jwplayer.vast.verification;

import android.content.Context;

import com.jwplayer.setup.ListenerRegistry;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEvent;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEventDispatcher;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the VAST trackers of verification scripts that did not run. The reason fills the
 * tracker's [REASON] macro, and each tracker is requested once, off the main thread; a failed
 * request is dropped. Nothing more is sent once the host is destroyed.
 */
public final class VastErrorTracker implements ErrorTracker, LifecycleListener {
    private final Context context;
    private final ListenerRegistry listenerRegistry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public VastErrorTracker(Context context, ListenerRegistry listenerRegistry, LifecycleEventDispatcher lifecycleEvents) {
        this.context = context;
        this.listenerRegistry = listenerRegistry;
        lifecycleEvents.addListener(LifecycleEvent.ON_DESTROY, this);
    }

    @Override
    public void trackError(String trackerUrl, int reason) {
        if (executor.isShutdown()) {
            return;
        }
        String url = trackerUrl.replace("[REASON]", String.valueOf(reason));
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
    }
}
