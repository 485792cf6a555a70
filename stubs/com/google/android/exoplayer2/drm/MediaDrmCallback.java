// Stands in for ExoPlayer 2's MediaDrmCallback (the app's license and provisioning requests for
// DRM playback). The tree only holds it on a playlist item and tests it for null.
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}
