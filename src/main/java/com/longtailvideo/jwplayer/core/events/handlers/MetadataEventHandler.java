/*
 * Connects metadata events from the page to the metadata relays. It fixes the type enum to
 * MetaEventType and narrows the source and relays to their metadata kinds, leaving registration,
 * parsing and dispatch to JsEventHandler.
 */
package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.adevents.MetadataEventSource;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;

/**
 * The handler of the metadata events.
 */
public final class MetadataEventHandler extends JsEventHandler<MetaEventType> {

    public MetadataEventHandler(Handler jsThread, Handler main, WebView webView, String jsName,
                                MetadataEventSource source, MetadataEventRelay[] relays) {
        super(jsThread, main, webView, jsName, MetaEventType.class, source, relays);
    }
}
