package com.jwplayer.pub.api;

/**
 * Settings of the media player that plays content natively, as handed to the providers and
 * returned by {@link JWPlayer#getExoPlayerSettings()}.
 */
public class ExoPlayerSettings {
}
