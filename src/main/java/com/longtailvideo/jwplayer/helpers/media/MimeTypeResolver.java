/*
 * Turns a URI's path into a MIME string in two steps: MediaTypeResolver detects the media type,
 * then a switch maps each type to one string.
 */
package com.longtailvideo.jwplayer.helpers.media;

import android.net.Uri;

import com.jwplayer.pub.api.media.playlists.MediaType;
import com.longtailvideo.jwplayer.utils.MediaTypeResolver;

/**
 * The MIME type of a media URL, from its file extension; null when the extension names no known
 * media type.
 */
public final class MimeTypeResolver {

    public static String getMimeType(Uri uri) {
        String path = uri.getPath();
        // A URI without a path skips detection and gives null, as does a path for which no type is
        // detected.
        MediaType mediaType = path == null ? null : MediaTypeResolver.detectMediaType(path);
        if (mediaType == null) {
            return null;
        }
        switch (mediaType) {
            case HLS:
                return "application/x-mpegurl";
            case DASH:
                return "application/dash+xml";
            case MP4:
                return "video/mp4";
            case WEBM:
                return "video/webm";
            case M4A:
                return "audio/mp4";
            case MP3:
                return "audio/mpeg";
            case AAC:
                return "audio/aac";
            // Any detected type not named in the cases above becomes audio/ogg.
            default:
                return "audio/ogg";
        }
    }
}
