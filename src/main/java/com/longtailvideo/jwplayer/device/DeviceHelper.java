package com.longtailvideo.jwplayer.device;

import android.content.Context;

import java.util.Locale;

/**
 * Reads settings of the device the player runs on.
 */
public class DeviceHelper {
    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }

    /**
     * The locale the app's resources are shown in.
     */
    public Locale getLocale() {
        // getLocales needs API level 24. Index 0 is the top-priority locale of the configuration's
        // list.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
