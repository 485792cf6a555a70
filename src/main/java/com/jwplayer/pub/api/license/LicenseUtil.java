package com.jwplayer.pub.api.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the license key that the app stores in its manifest, as a meta-data entry of its
 * application: {@code <meta-data android:name="com.jwplayer.pub.api.license.KEY" android:value="..."/>}.
 */
public class LicenseUtil {
    private static final String META_DATA_KEY = "com.jwplayer.pub.api.license.KEY";

    /**
     * The stored key, or null when the app stores none.
     */
    public String getLicenseKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_DATA_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
