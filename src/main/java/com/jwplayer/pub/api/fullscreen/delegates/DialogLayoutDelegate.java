package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.view.ViewGroup;

import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.setup.FullscreenHolder;

/**
 * Shows the player view in the fullscreen dialog and puts it back into its parent, at its index,
 * with its layout params, when fullscreen ends.
 */
public class DialogLayoutDelegate implements LayoutDelegate {
    protected final JWPlayerView playerView;
    protected final Dialog dialog;
    protected final FullscreenHolder holder;

    public DialogLayoutDelegate(JWPlayerView playerView, Dialog dialog, FullscreenHolder holder) {
        this.playerView = playerView;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onFullscreenRequested() {
        // Already in the dialog: the holder keeps the first parent.
        if (dialog.isShowing()) {
            return;
        }
        // Precondition: the player view is attached to a ViewGroup.
        ViewGroup parent = (ViewGroup) playerView.getParent();
        holder.parent = parent;
        // Index and params are read before removeView, while the view is still a child.
        holder.index = parent.indexOfChild(playerView);
        holder.layoutParams = playerView.getLayoutParams();
        parent.removeView(playerView);
        // MATCH_PARENT makes the view fill the dialog.
        dialog.setContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    @Override
    public void onFullscreenExitRequested() {
        if (!dialog.isShowing()) {
            return;
        }
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        dialog.dismiss();
        // The view returns to the same slot with the saved params, or with those given later
        // through updateLayoutParams.
        holder.parent.addView(playerView, holder.index, holder.layoutParams);
    }

    /**
     * Entering fullscreen keeps the view's params of that moment; params given while in
     * fullscreen replace them.
     */
    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        holder.layoutParams = layoutParams;
    }
}
