// Stand-in for ExoPlayer 2's DashManifest: only the members this SDK calls.
package com.google.android.exoplayer2.source.dash.manifest;

public final class DashManifest {
    /** True for a live presentation whose manifest keeps changing. */
    public final boolean dynamic;

    public DashManifest(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
