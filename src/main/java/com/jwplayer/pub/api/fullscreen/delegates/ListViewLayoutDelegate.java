package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.setup.FullscreenHolder;

/**
 * For a player view in a list row: while the view is in the fullscreen dialog, a blank view of
 * its size keeps its place, so the row keeps its height and the list does not shift.
 */
public class ListViewLayoutDelegate extends DialogLayoutDelegate {
    private View placeholder;

    public ListViewLayoutDelegate(JWPlayerView playerView, Dialog dialog) {
        // Each instance gets its own holder.
        super(playerView, dialog, new FullscreenHolder());
    }

    @Override
    public void onFullscreenRequested() {
        if (dialog.isShowing()) {
            return;
        }
        placeholder = new View(playerView.getContext());
        // The size is read before the view moves, while it still has its laid-out size. For
        // example, a 1080 by 608 view leaves a 608-high placeholder.
        ViewGroup.LayoutParams size = new ViewGroup.LayoutParams(playerView.getWidth(), playerView.getHeight());
        super.onFullscreenRequested();
        // The placeholder goes into the slot the player view just left.
        holder.parent.addView(placeholder, holder.index, size);
    }

    @Override
    public void onFullscreenExitRequested() {
        if (!dialog.isShowing()) {
            return;
        }
        // The placeholder is removed first, so the saved index again points at the view's original
        // slot.
        holder.parent.removeView(placeholder);
        placeholder = null;
        super.onFullscreenExitRequested();
    }
}
