package com.jwplayer.ima;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Tracks the WebView added to the ad container and, on API level 16 (Jelly Bean),
 * switches that WebView to a software layer.
 */
public final class WebViewLayerFixer implements ViewGroup.OnHierarchyChangeListener {
    final ViewGroup container;
    private final int sdkInt;
    WebView webView;

    /**
     * Constructor
     *
     * @param container The container.
     */
    public WebViewLayerFixer(ViewGroup container, int sdkInt) {
        this.container = container;
        this.sdkInt = sdkInt;
        container.setOnHierarchyChangeListener(this);
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            // Only API level 16 switches the WebView to a software layer. Any other level leaves
            // the layer unchanged.
            if (sdkInt == Build.VERSION_CODES.JELLY_BEAN) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Only the most recently added WebView is tracked, so destroy can remove that WebView.
            webView = (WebView) child;
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (child == webView) {
            webView = null;
        }
    }
}
