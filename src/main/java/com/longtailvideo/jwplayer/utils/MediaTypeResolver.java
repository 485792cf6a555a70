/*
 * Maps a file name or a MIME name to a MediaType.
 */
package com.longtailvideo.jwplayer.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.pub.api.media.playlists.MediaType;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaTypeResolver {
    @Nullable
    public static MediaType detectMediaType(@NonNull String file) {
        Matcher matcher = Pattern.compile("^[^?#]+\\.([a-zA-Z0-9_]+)([?#].*)?$").matcher(file);

        return !matcher.find() ? null : mediaTypeFromName(matcher.group(1).toUpperCase(Locale.US));
    }

    public static MediaType mediaTypeFromName(String name) {
        // Besides enum names matched ignoring case, "m3u8" and the HLS MIME name map to HLS; an
        // unknown name gives null.
        if ("m3u8".equalsIgnoreCase(name) || "application/x-mpegurl".equalsIgnoreCase(name)) {
            return MediaType.HLS;
        } else {
            for (MediaType mediaType : MediaType.values()) {
                if (mediaType.name().equalsIgnoreCase(name)) {
                    return mediaType;
                }
            }
        }
        return null;
    }
}
