// Stand-in for ExoPlayer 2's HlsMediaPlaylist: only the members this SDK calls.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMediaPlaylist {
    /** True when the playlist carries #EXT-X-ENDLIST, so it will not grow. */
    public final boolean hasEndTag;
    /** The playlist's tag lines, as written. */
    public final List<String> tags;

    public HlsMediaPlaylist(boolean hasEndTag, List<String> tags) {
        this.hasEndTag = hasEndTag;
        this.tags = tags;
    }
}
