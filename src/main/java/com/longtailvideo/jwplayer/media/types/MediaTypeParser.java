package com.longtailvideo.jwplayer.media.types;

import com.google.android.exoplayer2.C;
import com.jwplayer.pub.api.media.playlists.MediaType;
import com.longtailvideo.jwplayer.utils.MediaTypeResolver;

/**
 * Gives the content type (C.TYPE_*) the native player loads a source of the page's type as.
 */
public final class MediaTypeParser {
    private MediaTypeParser() {
    }

    /**
     * Null, an unknown name, or any type but HLS and DASH gives C.TYPE_OTHER.
     */
    public static int parse(String type) {
        MediaType mediaType = type == null ? null : MediaTypeResolver.mediaTypeFromName(type);
        if (mediaType == MediaType.HLS) {
            return C.TYPE_HLS;
        } else if (mediaType == MediaType.DASH) {
            return C.TYPE_DASH;
        }
        return C.TYPE_OTHER;
    }
}
