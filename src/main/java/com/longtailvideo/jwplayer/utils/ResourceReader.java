/*
 * Reads a raw resource into a UTF-8 string.
 */
package com.longtailvideo.jwplayer.utils;

import android.content.res.Resources;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ResourceReader {
    public static String readRawResource(Resources resources, int resId) throws Exception {
        try (InputStream inputStream = resources.openRawResource(resId)) {
            // The buffer is sized by available() and filled by one read. The stream is closed by
            // try-with-resources, and any exception reaches the caller.
            byte[] buffer = new byte[inputStream.available()];
            int size = inputStream.read(buffer);
            return new String(buffer, 0, size, StandardCharsets.UTF_8);
        }
    }
}
