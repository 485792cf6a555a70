package com.jwplayer.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jwplayer.ui.views.ControlsContainerView;

/**
 * The player's view. Video surfaces are placed in it under the player's other layers: the
 * player page's WebView (transparent, so the video shows through), the ad container and the
 * controls, in that order.
 */
public class JWPlayerView extends FrameLayout {
    private final WebView webView;
    private final FrameLayout adContainer;
    private final ControlsContainerView controlsContainer;

    public JWPlayerView(Context context) {
        this(context, null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        adContainer = new FrameLayout(context);
        controlsContainer = new ControlsContainerView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controlsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ControlsContainerView getControlsContainer() {
        return controlsContainer;
    }
}
