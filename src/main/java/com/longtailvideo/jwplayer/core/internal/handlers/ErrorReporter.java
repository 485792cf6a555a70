package com.longtailvideo.jwplayer.core.internal.handlers;

import com.longtailvideo.jwplayer.core.internal.storage.ErrorStore;

/**
 * Keeps the exceptions of the native players' errors, so that an error the page reports can be
 * traced to its exception by the index it was given.
 */
public final class ErrorReporter {
    public final ErrorStore errorStore = new ErrorStore();
}
