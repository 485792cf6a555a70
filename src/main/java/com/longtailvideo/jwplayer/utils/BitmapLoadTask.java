/*
 * Downloads one image over HTTP on a background thread and hands the decoded bitmap to a listener
 * on the main thread. The listener is held weakly. Failed requests end with a null bitmap.
 */
package com.longtailvideo.jwplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class BitmapLoadTask extends AsyncTask {


    /**
     * Held weakly so a pending download does not keep the listener alive; if the listener has been
     * collected, the result is dropped.
     */
    WeakReference<BitmapReadyListener> listenerRef;

    @Override
    protected final Object doInBackground(Object[] strings) {
        // The params must hold exactly one non-null URL string; anything else yields null.
        return downloadBitmap(((String[]) strings));
    }

    @Override
    protected final void onPostExecute(Object o) {
        // Runs on the main thread; the bitmap may be null.
        Bitmap bitmap = (Bitmap) o;
        BitmapReadyListener listener = listenerRef.get();
        if (listener != null) {
            listener.onBitmapReady(bitmap);
        }
    }

    public BitmapLoadTask(BitmapReadyListener bitmapReady) {
        listenerRef = new WeakReference<>(bitmapReady);
    }

    private static Bitmap downloadBitmap(String... urls) {
        Bitmap bitmap = null;
        if (urls.length == 1 && urls[0] != null) {
            URL url = null;
            HttpURLConnection connection;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            InputStream inputStream = null;
            connection = null;
            try {
                // Wrapped by Firebase Performance Monitoring so the request is measured.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // Only a 200 response is decoded. Other codes, a malformed URL or an I/O error
                // give null, and decodeStream gives null for data it cannot decode.
                if (connection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnects and closes whether or not the download succeeded.
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }
        return null;
    }

    public interface BitmapReadyListener {
        /**
         * Receives null when the download or decode failed.
         */
        void onBitmapReady(Bitmap bitmap);
    }

}
