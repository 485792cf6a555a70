package com.jwplayer.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Whether casting can be used on this device: the cast framework gives its context only where
 * the services it needs are present.
 */
public final class CastSupport {

    /**
     * Any runtime exception from the cast framework counts as unavailable, so callers get false
     * instead of a crash.
     */
    public static boolean isCastAvailable(Context context) {
        try {
            return CastContext.getSharedInstance(context.getApplicationContext()) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
