/*
 * Fixes the JS handler base to the quality keys. It adds no behaviour of its own and only narrows
 * the source and relay types passed up.
 */
package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.adevents.QualityEventSource;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;

/**
 * The handler of the quality events.
 */
public final class QualityEventHandler extends JsEventHandler<QualityEventType> {

    public QualityEventHandler(Handler jsThread, Handler main, WebView webView, String jsName,
                               QualityEventSource source, QualityEventRelay[] relays) {
        // The enum's class object is passed explicitly, since the type parameter alone cannot
        // supply it at run time.
        super(jsThread, main, webView, jsName, QualityEventType.class, source, relays);
    }
}
