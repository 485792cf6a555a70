package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;
import android.webkit.WebView;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.WarningEvent;
import com.longtailvideo.jwplayer.core.adevents.PlaybackEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackStateSource;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.internal.storage.ErrorStore;
import com.longtailvideo.jwplayer.core.setup.errors.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler of the playback events. The state source builds the state changes, the event
 * source the others. It is also the player's error reporter: native errors and warnings reach
 * the playback relays as ERROR and WARNING events.
 */
public final class PlaybackEventHandler extends JsEventHandler<PlayerEventType> implements ErrorReporter {

    /**
     * Builds the events the state source returns null for. It also supplies the player for
     * reported errors and warnings.
     */
    private final PlaybackEventSource eventSource;
    /** The exceptions of the native players' errors, under the index the page is given with each. */
    public final ErrorStore errorStore = new ErrorStore();

    public PlaybackEventHandler(Handler jsThread, Handler main, WebView webView, String jsName,
                                PlaybackStateSource stateSource, PlaybackEventRelay[] relays,
                                PlaybackEventSource eventSource) {
        super(jsThread, main, webView, jsName, PlayerEventType.class, stateSource, relays);
        this.eventSource = eventSource;
    }

    @Override
    protected Event createEvent(PlayerEventType type, JSONObject payload) throws JSONException {
        Event event = super.createEvent(type, payload);
        // The state source is tried first, so a type both sources can build always comes from it.
        return event != null ? event : eventSource.createEvent(type, payload);
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        super.onPlayerInitialized(player);
        // Both sources need the player: the state source gets it through super, this one here.
        eventSource.setSource(player);
    }

    @Override
    public void reportError(String message, Throwable cause, int code) {
        // Dispatched at once on the caller's thread, not posted to the JS thread as page events
        // are. cause may be null.
        dispatch(PlayerEventType.ERROR, new ErrorEvent(eventSource.getSource(), message, code, cause));
    }

    @Override
    public void reportError(String message, int code) {
        // Same as the three-argument form, with no cause.
        reportError(message, null, code);
    }

    @Override
    public void reportWarning(String message, int code) {
        dispatch(PlayerEventType.WARNING, new WarningEvent(eventSource.getSource(), message, code));
    }
}
