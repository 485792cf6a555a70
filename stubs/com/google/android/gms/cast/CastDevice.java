// Stand-in for com.google.android.gms.cast.CastDevice (Google Cast SDK): a receiver device by name.
package com.google.android.gms.cast;

import android.os.Bundle;

import java.io.Serializable;

public class CastDevice implements Serializable {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The device that a media route's extras carry, under whatever key it was put; null if none. */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof CastDevice) {
                return (CastDevice) value;
            }
        }
        return null;
    }
}
