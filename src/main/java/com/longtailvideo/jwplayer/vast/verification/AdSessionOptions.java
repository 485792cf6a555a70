package com.longtailvideo.jwplayer.vast.verification;

/**
 * Options of the verification sessions; the tracker holds them, nothing reads them.
 */
public final class AdSessionOptions {
}
