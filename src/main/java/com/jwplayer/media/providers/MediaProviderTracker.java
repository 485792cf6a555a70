package com.jwplayer.media.providers;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.player.config.AdConfig;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.listeners.ProviderListener;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The pool of native providers and the one the page plays through. The page names it by its index
 * in the pool (as in "exoPlayerProvider" + index) on the "providerTracker" interface; the listeners
 * hear each change on the handler's thread.
 */
public final class MediaProviderTracker implements AdConfig {
    private final List<MediaProvider> providers;
    private final Handler handler;
    /**
     * Copy-on-write sets ignore duplicates and let listeners add or remove themselves while being
     * told.
     */
    private final Set<OnProviderChangedListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<ProviderListener> adPlayers = new CopyOnWriteArraySet<>();
    private MediaProvider provider;

    public interface OnProviderChangedListener {
        void onProviderChanged(MediaProvider provider);
    }

    public MediaProviderTracker(List<MediaProvider> providers, Handler handler, WebView webView) {
        this.providers = providers;
        this.handler = handler;
        // The page's JavaScript sees the object only after its next page load.
        handler.post(() -> webView.addJavascriptInterface(this, "providerTracker"));
        for (MediaProvider each : providers) {
            // A newly built player reaches the ad players only while its provider is the one in
            // use. Players built on other pool members are not told.
            each.getPlayer().addAttachListener(player -> {
                if (each == provider) {
                    for (ProviderListener adPlayer : adPlayers) {
                        adPlayer.onPlayerInstanceCreated(player);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setProvider(int index) {
        // JavaScript interface calls arrive on a WebView background thread, so the change is
        // posted to the handler.
        handler.post(() -> {
            // The page's index is used as given; one outside the pool throws on the handler's
            // thread.
            provider = providers.get(index);
            for (OnProviderChangedListener listener : listeners) {
                listener.onProviderChanged(provider);
            }
            // Ad players hear of the change after the provider-change listeners.
            for (ProviderListener adPlayer : adPlayers) {
                tell(adPlayer);
            }
        });
    }

    /** The provider the page plays through; the first of the pool until the page names one. */
    public MediaProvider getProvider() {
        // The fallback is not stored, so no listener is told of the first provider until the page
        // names one. An empty pool throws here.
        return provider != null ? provider : providers.get(0);
    }

    public void registerListener(OnProviderChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnProviderChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * An ad player in the content stream (DAI) hears of the provider that plays and each later one,
     * and is given their players: one that exists at once, each new one when it is built.
     */
    @Override
    public void addPlayerInstanceListener(ProviderListener listener) {
        adPlayers.add(listener);
        // A listener added before the page names a provider hears nothing until setProvider runs.
        if (provider != null) {
            tell(listener);
        }
    }

    private void tell(ProviderListener adPlayer) {
        adPlayer.onProviderCreated(provider);
        // The provider's player may not be built yet. In that case the attach listener tells of it
        // once it is built.
        PlayerWrapper player = provider.getPlayer().getCurrentPlayer();
        if (player != null) {
            adPlayer.onPlayerInstanceCreated(player);
        }
    }

    @Override
    public void unsubscribe(ProviderListener listener) {
        adPlayers.remove(listener);
    }
}
