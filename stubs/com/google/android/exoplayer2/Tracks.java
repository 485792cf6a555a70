// Stand-in for ExoPlayer 2's Tracks: only the members this SDK calls, as plain data (groups of formats
// of one track type each).
package com.google.android.exoplayer2;

import java.util.List;

public final class Tracks {
    private final List<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /** The formats of one rendition group; all of one track type (C.TRACK_TYPE_*). */
    public static final class Group {
        public final int length;
        private final int type;
        private final Format[] formats;

        public Group(int type, Format... formats) {
            this.type = type;
            this.formats = formats;
            this.length = formats.length;
        }

        public int getType() {
            return type;
        }

        public Format getTrackFormat(int index) {
            return formats[index];
        }
    }
}
