package com.longtailvideo.jwplayer.core.internal.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The exceptions behind the errors reported to the page, each kept under the index the page is
 * given with the error; nextIndex is the index of the next one.
 */
public final class ErrorStore {
    /**
     * A ConcurrentHashMap rejects null keys and values, so a null exception cannot be stored here.
     */
    public final Map<Integer, Exception> errors = new ConcurrentHashMap<>();
    public int nextIndex;
}
