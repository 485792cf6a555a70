// Stand-in for ExoPlayer 2's VideoSize: only the members this SDK calls.
package com.google.android.exoplayer2.video;

public final class VideoSize {
    public final int width;
    public final int height;
    /** Clockwise rotation that the renderer has not applied to the picture. */
    public final int unappliedRotationDegrees;
    /** Width over height of one pixel; 1 for square pixels. */
    public final float pixelWidthHeightRatio;

    public VideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }
}
