package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.adevents.AbstractEventFactory;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.EventTypeDescriptor;

/**
 * A handler whose events are fired by a plugin of the page ("related", "sharing") rather than
 * by the player.
 */
public class PluginEventHandler<T extends Enum<T> & EventTypeDescriptor> extends JsEventHandler<T> {

    private final String pluginName;

    public PluginEventHandler(Handler jsThread, Handler main, WebView webView, String jsName, Class<T> types,
                              AbstractEventFactory source, EventObservable<T>[] relays, String pluginName) {
        super(jsThread, main, webView, jsName, types, source, relays);
        // Goes into the script as written, between single quotes.
        this.pluginName = pluginName;
    }

    @Override
    protected String getEventTarget() {
        // Worked example: pluginName sharing gives playerInstance.getPlugin('sharing'). If that is
        // falsy, the group's script returns before hooking anything.
        return "playerInstance.getPlugin('" + pluginName + "')";
    }
}
