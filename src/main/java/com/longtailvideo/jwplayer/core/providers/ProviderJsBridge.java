package com.longtailvideo.jwplayer.core.providers;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.player.PlayerManager;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Exposes a MediaProvider to page script as "exoPlayerProvider<i>". Commands are posted to the
 * handler's thread and return immediately. Most getters call the provider directly on the
 * JavaScript bridge thread.
 */
public final class ProviderJsBridge implements MediaProvider {

    private final MediaProvider provider;

    private final Handler handler;

    @Override
    public final void setLocale(Locale locale) {
    }

    @Override
    public final PlayerManager getPlayer() {
        return null;
    }

    public ProviderJsBridge(Handler handler, MediaProvider mediaProvider, final int i, final WebView webView) {
        this.handler = handler;
        this.provider = mediaProvider;
        // The interface is registered on the handler thread, so it is not yet available when the
        // constructor returns. Pages loaded before this runs will not see the interface.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                WebView webView2 = webView;
                webView2.addJavascriptInterface(ProviderJsBridge.this, "exoPlayerProvider" + i);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void init(final String str, final String str2, final int i) {
        // Commands are posted in the order they are called. Because the handler is a single queue,
        // init, setSource, load and play keep their relative order.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.init(str, str2, i);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setSource(final String str, final String str2, final String str3, final float f, final boolean z, final float f2) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setSource(str, str2, str3, f, z, f2);
            }
        });
    }

    /**
     * Read directly on the calling bridge thread, with no handoff to the handler's thread.
     */
    @Override
    @JavascriptInterface
    public final String getAudioTracks() {
        return this.provider.getAudioTracks();
    }

    @Override
    @JavascriptInterface
    public final int getCurrentAudioTrack() {
        return this.provider.getCurrentAudioTrack();
    }

    @Override
    @JavascriptInterface
    public final String getQualityLevels() {
        return this.provider.getQualityLevels();
    }

    @Override
    @JavascriptInterface
    public final boolean isAudioFile() {
        return this.provider.isAudioFile();
    }

    @Override
    @JavascriptInterface
    public final void load() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.load();
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void pause() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.pause();
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void play() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.play();
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void seek(final float f) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.seek(f);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setCurrentAudioTrack(final int i) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setCurrentAudioTrack(i);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setCurrentQuality(final int i) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setCurrentQuality(i);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final String getProviderId() {
        return this.provider.getProviderId();
    }

    @Override
    @JavascriptInterface
    public final void setProviderId(final String str) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setProviderId(str);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setSubtitlesTrack(final int i) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setSubtitlesTrack(i);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void stop() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.stop();
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void mute(final boolean showVideoSurface) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.mute(showVideoSurface);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void volume(final float f) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.volume(f);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final boolean supports(String type) {
        return this.provider.supports(type);
    }

    @Override
    @JavascriptInterface
    public final void setPlaybackRate(final float f) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setPlaybackRate(f);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final float getPositionJS() {
        return this.provider.getPositionJS();
    }

    @Override
    @JavascriptInterface
    public final float getDurationJS() {
        return this.provider.getDurationJS();
    }

    @Override
    @JavascriptInterface
    public final float getCurrentPositionJS() {
        return this.provider.getCurrentPositionJS();
    }

    @Override
    @JavascriptInterface
    public final int getBufferPercentage() {
        return this.provider.getBufferPercentage();
    }

    @Override
    @JavascriptInterface
    public final String getWebTickData() {
        // This is the only getter that goes through the handler's thread. It blocks the JavaScript
        // bridge thread until the provider builds the tick data.
        return postAndWait(this.provider::getWebTickData);
    }

    @Override
    @JavascriptInterface
    public final int getTickInterval() {
        return this.provider.getTickInterval();
    }

    @Override
    @JavascriptInterface
    public final void destroy() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.destroy();
            }
        });
    }

    // Runs the supplier on the handler's thread and blocks until its result is available.
    private String postAndWait(final StringSupplier stringSupplier) {
        // A one-element array lets the posted Runnable hand its result back to the waiting thread.
        // The latch's countDown/await makes the write visible to the reader.
        final String[] strArr = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                strArr[0] = stringSupplier.execute();
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return strArr[0];
    }

    interface StringSupplier {
        String execute();
    }
}
