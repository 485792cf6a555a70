package com.jwplayer.pub.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The player's view. Video surfaces are placed in it under the player's other layers.
 */
public class JWPlayerView extends FrameLayout {

    public JWPlayerView(Context context) {
        super(context);
    }
}
