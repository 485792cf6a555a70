// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection: no traffic is
// measured, so instrument hands back the connection it is given. Only the members this SDK calls.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
