package com.jwplayer.ima;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Tracks the WebView added to the ad container and, when the layer type value is 16,
 * switches that WebView to a software layer.
 */
public final class WebViewLayerFixer implements ViewGroup.OnHierarchyChangeListener {
    final ViewGroup container;
    private final int layerType;
    WebView webView;

    /**
     * Constructor
     *
     * @param container The container.
     */
    public WebViewLayerFixer(ViewGroup container, int layerType) {
        this.container = container;
        this.layerType = layerType;
        container.setOnHierarchyChangeListener(this);
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            // Only a layer type value of 16 switches the WebView to a software layer. Any other
            // value leaves the layer unchanged.
            if (layerType == 16) {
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
