// Stand-in for ExoPlayer 2's HlsMediaPlaylist: only the members this SDK calls.
package com.google.android.exoplayer2.source.hls.playlist;

public final class HlsMediaPlaylist {
    /** True when the playlist carries #EXT-X-ENDLIST, so it will not grow. */
    public final boolean hasEndTag;

    public HlsMediaPlaylist(boolean hasEndTag) {
        this.hasEndTag = hasEndTag;
    }
}
