package com.jwplayer.pub.api.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the license key an app declares in its manifest as
 * {@code <meta-data android:name="com.jwplayer.LICENSE_KEY" android:value="..."/>} inside its application.
 */
public class LicenseUtil {
    public static final String LICENSE_KEY_META_DATA = "com.jwplayer.LICENSE_KEY";

    /**
     * Null when the app declares no key.
     */
    public String getLicenseKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            Bundle metaData = info.metaData;
            // getString gives null when the key is absent.
            return metaData == null ? null : metaData.getString(LICENSE_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; if not, it is treated as having no
            // key.
            return null;
        }
    }
}
