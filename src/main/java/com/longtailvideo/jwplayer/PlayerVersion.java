package com.longtailvideo.jwplayer;

/**
 * Build constants: a release build loads the plain player page and leaves WebView debugging off.
 */
public final class PlayerVersion {
    /**
     * Compile-time constants are inlined into callers, so code using them must be recompiled after
     * a change.
     */
    public static final boolean DEBUG = false;
    public static final boolean RELEASE = true;

    /**
     * Build number that follows "4.6.1+" in the reported SDK version; 0 for a build from source.
     */
    public static final String version = "0";
}
