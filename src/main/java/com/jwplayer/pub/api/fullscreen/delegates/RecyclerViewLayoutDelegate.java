package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.os.Handler;

import com.jwplayer.pub.view.JWPlayerView;

/**
 * For a player view in a RecyclerView item. The view is moved on the next main-loop pass, so the
 * item's views do not change while the RecyclerView is laying out or scrolling. It needs no
 * RecyclerView class: PlayerFactory picks it by looking the class up at run time.
 */
public class RecyclerViewLayoutDelegate extends ListViewLayoutDelegate {
    private final Handler handler;

    public RecyclerViewLayoutDelegate(JWPlayerView playerView, Handler handler, Dialog dialog) {
        super(playerView, dialog);
        this.handler = handler;
    }

    @Override
    public void onFullscreenRequested() {
        // The isShowing check runs on the later pass. If two requests are posted, the second finds
        // the dialog showing and returns.
        handler.post(super::onFullscreenRequested);
    }

    @Override
    public void onFullscreenExitRequested() {
        // The exit is posted after any pending entry, so the two run in the order they were asked.
        handler.post(super::onFullscreenExitRequested);
    }
}
