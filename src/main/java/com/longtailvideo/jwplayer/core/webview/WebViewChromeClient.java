/*
 * Turns JavaScript console errors raised while the player is still loading into player errors or
 * warnings, chosen by which script file failed. The constructor subscribes the client to the setup
 * READY event. Once onReady sets the flag, console messages are no longer inspected and only go to
 * the default handling. The client also supplies a blank poster image for video elements.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.setup.errors.ErrorReporter;

public final class WebViewChromeClient
        extends WebChromeClient
        implements VideoPlayerEvents.OnReadyListener {
    public final ErrorReporter errorReporter;
    private boolean ready = false;

    public WebViewChromeClient(GeneralEventRelay setupEventBus, ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
        setupEventBus.addListener(SetupEventType.READY, this);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // A 100 by 100 ARGB bitmap filled with transparent, so the poster area shows nothing.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        return bitmap;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        ConsoleMessage.MessageLevel messageLevel;

        // script errors before the player is ready are reported by the failing source file
        if (!this.ready) {
            messageLevel = consoleMessage.messageLevel();
            // Only ERROR-level messages are checked; other levels fall through unreported.
            switch (messageLevel) {
                case ERROR:
                    String sourceId = consoleMessage.sourceId();

                    // The first file name found in sourceId wins. Failures in
                    // html5_provider_mobile.js, native-playlistItem-callback.js and
                    // native_provider_pool.js are errors 104001, 104009 and 104010, and the other
                    // listed files give warnings 304002 to 304007. For example, a failing
                    // related.js gives warning 304006, and a file matching none of the names
                    // reports nothing.
                    if (sourceId.contains("html5_provider_mobile.js")) {
                        this.errorReporter.reportError("Sorry, the video player failed to load", null, 104001);
                    } else if (sourceId.contains("casting-provider-sdk.js")) {
                        this.errorReporter.reportWarning("Failed to load a component of the player", 304002);
                    } else if (sourceId.contains("casting-plugin-sdk.js")) {
                        this.errorReporter.reportWarning("Failed to load a component of the player", 304003);
                    } else if (sourceId.contains("dai-plugin-sdk.js")) {
                        this.errorReporter.reportWarning("Failed to load a component of the player", 304004);
                    } else if (sourceId.contains("ima-plugin-sdk.js")) {
                        this.errorReporter.reportWarning("Failed to load a component of the player", 304005);
                    } else if (sourceId.contains("related.js")) {
                        this.errorReporter.reportWarning("Failed to load a component of the player", 304006);
                    } else if (sourceId.contains("mobile_workarounds.js")) {
                        this.errorReporter.reportWarning("Failed to load a component of the player", 304007);
                    } else if (sourceId.contains("native-playlistItem-callback.js")) {
                        this.errorReporter.reportError("Sorry, the video player failed to load", null, 104009);
                    } else if (sourceId.contains("native_provider_pool.js")) {
                        this.errorReporter.reportError("Sorry, the video player failed to load", null, 104010);
                    }
                    break;
                default:
                    break;
            }
        }

        // The message always goes on to the default handler, whether or not it was reported.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onReady(ReadyEvent readyEvent) {
        // Set once and never cleared here, so later console errors are no longer mapped.
        this.ready = true;
    }
}
