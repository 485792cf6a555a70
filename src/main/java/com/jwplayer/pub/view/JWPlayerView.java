package com.jwplayer.pub.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.setup.PlayerFactory;
import com.jwplayer.ui.views.ControlsContainerView;

/**
 * The player's view. Video surfaces are placed in it under the player's other layers: the
 * player page's WebView (transparent, so the video shows through), the ad container and the
 * controls, in that order. Its player is built on the first getPlayer(), on the main thread,
 * with the Activity that hosts the view as its lifecycle owner.
 */
public class JWPlayerView extends FrameLayout {
    private final WebView webView;
    private final FrameLayout adContainer;
    private final ControlsContainerView controlsContainer;
    /**
     * Null until the first getPlayer(); after that every call returns the same player.
     */
    private JWPlayer player;

    public JWPlayerView(Context context) {
        this(context, null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        adContainer = new FrameLayout(context);
        controlsContainer = new ControlsContainerView(context);
        // Later children draw above earlier ones, so this order gives the layering the class
        // comment lists.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controlsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ControlsContainerView getControlsContainer() {
        return controlsContainer;
    }

    public JWPlayer getPlayer() {
        if (player == null) {
            Context host = getContext();
            // Walks the ContextWrapper chain to the first LifecycleOwner; a context chain with
            // none ends in a failed cast.
            while (!(host instanceof LifecycleOwner)) {
                host = ((ContextWrapper) host).getBaseContext();
            }
            // Gets the view's own context, not the unwrapped owner, and a default config, so this
            // path takes no caller config.
            player = PlayerFactory.createPlayer(getContext(), (LifecycleOwner) host, this, adContainer, webView,
                    new PlayerConfig.Builder().build(), null);
        }
        return player;
    }
}
