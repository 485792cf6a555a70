/*
 * Builds a PlayerConfigJsonHelper with new instances of its three serializers on every call, so no
 * instances are shared.
 */
package com.jwplayer.api.serialization.playlist;

/**
 * Builds the player config serializer.
 */
public final class PlayerConfigJsonHelperProvider {
    public static PlayerConfigJsonHelper providePlayerConfigJsonHelperInstance() {
        return new PlayerConfigJsonHelper(JsonHelperProvider.providePlaylistItemJsonHelperInstance(),
                new AdBreakSerializer(), new ImaSettingsSerializer());
    }
}
