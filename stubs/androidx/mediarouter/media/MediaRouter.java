// Stand-in for androidx.mediarouter.media.MediaRouter (AndroidX MediaRouter): one per application. It discovers no
// routes; it keeps its callbacks and the route selected, and tells the callbacks when that route is unselected.
package androidx.mediarouter.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MediaRouter {
    private static MediaRouter instance;

    private final Context appContext;
    private final Set<Callback> callbacks = new LinkedHashSet<>();
    private RouteInfo selectedRoute;

    private MediaRouter(Context appContext) {
        this.appContext = appContext;
    }

    public static MediaRouter getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new MediaRouter(appContext);
        }
        return instance;
    }

    /** With no routes to match, the selector and flags change nothing. */
    public void addCallback(MediaRouteSelector selector, Callback callback) {
        callbacks.add(callback);
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Only stores the route; AndroidX also notifies the callbacks of the change.
     */
    public void selectRoute(RouteInfo route) {
        selectedRoute = route;
    }

    /**
     * Nothing is selected afterwards here; AndroidX selects a fallback route instead.
     */
    public void unselect(int reason) {
        RouteInfo route = selectedRoute;
        if (route == null) {
            return;
        }
        selectedRoute = null;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteUnselected(this, route, reason);
        }
    }

    /**
     * Always empty here; AndroidX lists the known routes, including its default route.
     */
    public List<RouteInfo> getRoutes() {
        return Collections.emptyList();
    }

    public static class RouteInfo {
        private final Bundle extras;

        public RouteInfo(Bundle extras) {
            this.extras = extras;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
        }
    }
}
