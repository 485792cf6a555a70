/*
 * Asks a remote entitlements endpoint, off the main thread, whether ads may play for a token, and
 * passes the boolean to the listener on the main thread. The answer defaults to true on a non-200
 * status, a network or read error, or JSON without a boolean canPlayAds.
 */
package com.jwplayer.ima;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jwplayer.ima.loader.SdkSource;
import com.longtailvideo.jwplayer.utils.AssetReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class EntitlementCheckTask extends AsyncTask<Void, Void, Boolean> {
    private final SdkSource host;
    private AdsEnabledListener listener;
    private String token;

    @Override
    protected final Boolean doInBackground(Void[] args) {
        return fetchCanPlayAds();
    }

    @Override
    protected final void onPostExecute(Boolean canPlayAds) {
        // A cancelled task reports nothing, so the listener is not called after cancel.
        if (!isCancelled()) {
            listener.onEnabledChanged(canPlayAds);
        }
    }

    public EntitlementCheckTask(SdkSource host, AdsEnabledListener listener, String token) {
        this.host = host;
        this.listener = listener;
        this.token = token;
    }


    private Boolean fetchCanPlayAds() {
        final String ENDPOINT = "https://entitlements.service.example/#TOKEN#.json";
        String canPlayAds;
        BufferedReader reader = null;
        // The token is inserted as given into the URL path.
        String endpointString = ENDPOINT.replace("#TOKEN#", token);
        try {
            URL url = new URL(endpointString);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // Connect and read each give up after one second; a timeout is an IOException and so
            // yields true.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);

            // Any status other than 200 enables ads without reading the body.
            if (conn.getResponseCode() != 200) {
                return true;
            }

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder responseBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }
            String response = responseBuilder.toString();
            JSONObject responseJson = new JSONObject(response);

            // getBoolean throws JSONException when the key is missing or not a boolean, which
            // lands in the catch below.
            canPlayAds = Boolean.toString(responseJson.getBoolean("canPlayAds"));
        } catch (JSONException | IOException ex) {
            // If there is an error, default to enabling ads.
            ex.printStackTrace();
            return true;
        } finally {
            // Runs on every exit, including the early returns, when reader may still be null.
            AssetReader.closeQuietly(reader);
        }
        return Boolean.parseBoolean(canPlayAds);
    }
}
