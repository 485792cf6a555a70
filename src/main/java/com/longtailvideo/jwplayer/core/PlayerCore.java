package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.license.LicenseEdition;

/**
 * The player's core as the page path sees it: the call to the page held back until the page has
 * reported its license info, and the context that sends calls to the page. PlaybackController
 * extends it.
 */
public abstract class PlayerCore {
    /**
     * This holds at most one call, and InitializationBridge sends it once the license info is in.
     */
    public PendingCall pending;
    public final PlayerContext dispatcher;

    protected PlayerCore(PlayerContext playerContext) {
        this.dispatcher = playerContext;
        // The context now holds calls for this core. A later core built on the same context takes
        // its place.
        playerContext.core = this;
    }

    public abstract PlayerConfig getConfig();

    /**
     * Whether the license edition allows each feature that the config needs; a refused one is
     * logged and reported as a setup error.
     */
    public abstract boolean licensesFeatures(LicenseEdition edition);

    /**
     * A page call held back: playerInstance.method(args), its result for the callback function.
     */
    public static final class PendingCall {
        public final String method;
        public final String args;
        public final String callback;

        public PendingCall(String method, String args, String callback) {
            this.method = method;
            this.args = args;
            this.callback = callback;
        }
    }
}
