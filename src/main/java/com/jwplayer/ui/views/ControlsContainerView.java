package com.jwplayer.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.R;

/**
 * The layer of the player's view that holds the controls, one plain layer per UI group
 * (layout jwplayer_controls). ControlsBinder ties its views to the view models.
 */
public class ControlsContainerView extends FrameLayout {

    public ControlsContainerView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this FrameLayout instead
        // of being returned separately.
        LayoutInflater.from(context).inflate(R.layout.jwplayer_controls, this, true);
    }
}
