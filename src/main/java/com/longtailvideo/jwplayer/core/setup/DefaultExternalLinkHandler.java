package com.longtailvideo.jwplayer.core.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;

/**
 * Opens a link the page navigates to in the app that handles it (a browser for web links).
 */
public final class DefaultExternalLinkHandler implements ExternalLinkHandler {
    private final Context context;

    public DefaultExternalLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void openWindow(String url) {
        // The context may be the application's, which can only start an activity in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.parse does not check the link. If no app can view it, startActivity throws
        // ActivityNotFoundException to openWindow's caller.
        context.startActivity(intent);
    }
}
