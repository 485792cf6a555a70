// Stand-in for ExoPlayer 2's HlsTrackMetadataEntry: only the members this SDK calls.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public final class HlsTrackMetadataEntry implements Metadata.Entry {
    /** The GROUP-ID of the rendition this track belongs to, or null for a variant. */
    public final String groupId;
    public final List<VariantInfo> variantInfos;

    public HlsTrackMetadataEntry(String groupId, List<VariantInfo> variantInfos) {
        this.groupId = groupId;
        this.variantInfos = variantInfos;
    }

    public static final class VariantInfo {
        /** The AUDIO group the variant plays with, or null. */
        public final String audioGroupId;

        public VariantInfo(String audioGroupId) {
            this.audioGroupId = audioGroupId;
        }
    }
}
