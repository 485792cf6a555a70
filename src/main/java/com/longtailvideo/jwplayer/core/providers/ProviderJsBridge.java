/*
 * Exposes a MediaProvider to page JavaScript as an object named exoPlayerProvider followed by an
 * index. JavaScript-interface calls arrive on a WebView background thread, so every command is
 * wrapped in a Runnable and posted to the handler. These calls return at once and run later in
 * call order. Most getters, and supports, instead call the provider directly on the calling
 * thread. getWebTickData posts its work and blocks until the handler has produced the result.
 * setLocale and getPlayer are not delegated.
 */
package com.longtailvideo.jwplayer.core.providers;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.player.PlayerManager;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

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

    public ProviderJsBridge(Handler handler, MediaProvider mediaProvider, final int index, final WebView webView) {
        this.handler = handler;
        this.provider = mediaProvider;
        // Registration is posted rather than done inline, so it runs on the handler's thread. With
        // index 0 the page sees exoPlayerProvider0, and distinct indexes keep several bridges
        // apart on one WebView.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                webView.addJavascriptInterface(ProviderJsBridge.this, "exoPlayerProvider" + index);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void init(final String itemJson, final String providerId, final int playlistIndex) {
        // All commands share one handler queue, so a script that calls init and then setSource has
        // them applied in that order, though only after the JavaScript call has returned.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.init(itemJson, providerId, playlistIndex);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setSource(final String file, final String type, final String itemJson, final float playFrom, final boolean isAutoStart, final float playbackRate) {
        // All six arguments are captured as finals for the posted Runnable, and nothing is checked
        // before it runs.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setSource(file, type, itemJson, playFrom, isAutoStart, playbackRate);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final String getAudioTracks() {
        // Read on the calling JavaScript thread rather than posted, so the value comes straight
        // from the provider at call time. The same holds for the other non-void getters except
        // getWebTickData.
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
    public final void seek(final float positionSeconds) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.seek(positionSeconds);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setCurrentAudioTrack(final int index) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setCurrentAudioTrack(index);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setCurrentQuality(final int quality) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setCurrentQuality(quality);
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
    public final void setProviderId(final String id) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setProviderId(id);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void setSubtitlesTrack(final int track) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setSubtitlesTrack(track);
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
    public final void mute(final boolean mute) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.mute(mute);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final void volume(final float volume) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.volume(volume);
            }
        });
    }

    @Override
    @JavascriptInterface
    public final boolean supports(String sourceJson) {
        // Answered synchronously on the calling thread, since JavaScript receives the boolean as
        // the call's return value.
        return this.provider.supports(sourceJson);
    }

    @Override
    @JavascriptInterface
    public final void setPlaybackRate(final float playbackRate) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.setPlaybackRate(playbackRate);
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
        // Routed through postAndWait, so the tick values are read inside one handler task, after
        // any commands already queued before it. The JavaScript caller waits meanwhile.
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
        // Posted like any command, so play, seek and other calls queued before it still reach the
        // provider first.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ProviderJsBridge.this.provider.destroy();
            }
        });
    }

    // Runs the supplier on the handler's thread and blocks until its result is available.
    private String postAndWait(final StringSupplier stringSupplier) {
        // A one-slot array lets the anonymous Runnable write its result into a local that must
        // stay final.
        final String[] result = new String[1];
        // With a count of one, the single countDown after the result is stored releases the
        // waiting caller, and the latch also makes that write visible to it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                result[0] = stringSupplier.execute();
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the trace is printed and whatever result[0] holds,
            // possibly null, is returned.
            e.printStackTrace();
        }
        return result[0];
    }

    /**
     * A no-argument String supplier that fits the shape of provider::getWebTickData.
     */
    interface StringSupplier {
        String execute();
    }
}
