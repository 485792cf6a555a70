package com.jwplayer.api.serialization.playlist;

/**
 * Builds the playlist item serializer with its nested serializers.
 */
public final class JsonHelperProvider {
    public static PlaylistItemSerializer providePlaylistItemJsonHelperInstance() {
        // Each call builds new serializers, none shared.
        return new PlaylistItemSerializer(new ImaDaiSettingsSerializer(), new MediaSourceJsonParser(),
                new CaptionSerializer(), new ExternalMetadataSerializer(), new AdBreakSerializer());
    }
}
