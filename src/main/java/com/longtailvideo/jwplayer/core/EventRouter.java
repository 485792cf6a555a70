package com.longtailvideo.jwplayer.core;

/**
 * Made by WebViewSetup for PlaybackController; it has no members of its own yet.
 */
public final class EventRouter {
}
