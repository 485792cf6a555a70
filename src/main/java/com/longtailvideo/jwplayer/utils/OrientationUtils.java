package com.longtailvideo.jwplayer.utils;

import android.app.Activity;
import android.content.res.Configuration;

public final class OrientationUtils {
    /**
     * The activity's Configuration.ORIENTATION_* value.
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * The code the page's analytics take: 1 for landscape, 0 otherwise.
     */
    public static int toOrientationCode(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
}
