// Stand-in for ExoPlayer 2's DummySurface: only the members this SDK calls.
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

/** An off-screen surface, over a texture that nothing shows, for a player with no view. */
public final class DummySurface extends Surface {
    private DummySurface(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
    }

    /** The secure flag is not honoured: the texture is an ordinary one. */
    public static DummySurface newInstanceV17(Context context, boolean secure) {
        return new DummySurface(new SurfaceTexture(0));
    }
}
