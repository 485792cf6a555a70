package com.longtailvideo.jwplayer.fullscreen;

/**
 * Part of the default fullscreen handler's FullscreenController. Nothing in the player reads it.
 */
public final class FullscreenState {
}
