package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.Event;
import com.longtailvideo.jwplayer.core.adevents.AbstractEventFactory;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.EventTypeDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's side of one event group. It is registered on the WebView under its JS name; its
 * script hooks the group's events on the page and calls onEvent with each event's name and JSON.
 * The event's JS name is its type's constant in lower camel case (AD_BREAK_START: adBreakStart).
 * The source builds the public event and every relay of the group dispatches it.
 */
public class JsEventHandler<T extends Enum<T> & EventTypeDescriptor> implements JWPlayer.PlayerInitializationListener {

    private final Handler jsThread;
    private final String jsName;
    private final AbstractEventFactory source;
    private final EventObservable<T>[] relays;
    /**
     * LinkedHashMap keeps the enum's declaration order, which is also the order of the names in
     * getScript.
     */
    private final Map<String, T> typesByJsName = new LinkedHashMap<>();

    public JsEventHandler(Handler jsThread, Handler main, WebView webView, String jsName, Class<T> types,
                          AbstractEventFactory source, EventObservable<T>[] relays) {
        this.jsThread = jsThread;
        this.jsName = jsName;
        this.source = source;
        this.relays = relays;
        for (T type : types.getEnumConstants()) {
            typesByJsName.put(toJsName(type.name()), type);
        }
        // The interface is in place for the page loaded after this post has run.
        main.post(() -> webView.addJavascriptInterface(this, jsName));
    }

    /**
     * Worked examples: BUFFER_CHANGE gives bufferChange, CONTROLBAR_VISIBILITY gives
     * controlbarVisibility, and a one-word constant such as CAST gives cast.
     */
    private static String toJsName(String constant) {
        StringBuilder name = new StringBuilder();
        for (String part : constant.toLowerCase().split("_")) {
            name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return name.toString();
    }

    /**
     * Called by the page on its own thread. Names of other groups are ignored; the event is built
     * and dispatched on the JS handler's thread.
     */
    @JavascriptInterface
    public void onEvent(String name, String json) {
        // Runs on the page's thread. An unknown name, or a null one, finds no type and is dropped
        // without a log.
        T type = typesByJsName.get(name);
        if (type != null) {
            // The page's thread returns at once. Posts to one Handler run in the order they were
            // made, so events keep their arrival order.
            jsThread.post(() -> handleEvent(type, json));
        }
    }

    private void handleEvent(T type, String json) {
        Event event;
        try {
            // A JSONException from parsing or from the source drops only this event, and no relay
            // sees it.
            event = createEvent(type, new JSONObject(json));
        } catch (JSONException e) {
            Log.e("JWPlayer", "Dropped the " + type + " event of " + jsName + ": " + e.getMessage());
            return;
        }
        // A source returns null for a type it does not build.
        if (event != null) {
            dispatch(type, event);
        }
    }

    protected Event createEvent(T type, JSONObject payload) throws JSONException {
        return source.createEvent(type, payload);
    }

    /**
     * final, so subclasses send events that did not come from the page through the same path.
     * Every relay gets the same Event object, in array order, on the caller's thread.
     */
    protected final void dispatch(T type, Event event) {
        for (EventObservable<T> relay : relays) {
            relay.dispatch(type, event);
        }
    }

    /**
     * The events carry the player from here on.
     */
    @Override
    public void onPlayerInitialized(JWPlayer player) {
        // Events built before this call are built by a source that has not yet been given the
        // player.
        source.setSource(player);
    }

    /**
     * The page object whose events this handler hooks.
     */
    protected String getEventTarget() {
        // The returned text is pasted into the script as a JS expression and evaluated once, as
        // the function's argument.
        return "playerInstance";
    }

    /**
     * The script that hooks this group's events on the page. It runs where playerInstance is the
     * page's player; the scripts of all groups run one after the other, so a missing target (a
     * plugin the page does not have) skips only this group.
     */
    public String getScript() {
        // For a group of AD_CLICK and AD_PAUSE the list is 'adClick','adPause'.
        StringBuilder names = new StringBuilder();
        for (String name : typesByJsName.keySet()) {
            names.append(names.length() == 0 ? "" : ",").append('\'').append(name).append('\'');
        }
        // e || {} sends an empty object for an event with no data. Without it JSON.stringify gives
        // undefined, and new JSONObject would then fail and drop the event.
        return "(function(target, handler) {"
                + "if (!target) { return; }"
                + "[" + names + "].forEach(function(name) {"
                + "target.on(name, function(e) { handler.onEvent(name, JSON.stringify(e || {})); });"
                + "});"
                + "})(" + getEventTarget() + ", " + jsName + ");";
    }
}
