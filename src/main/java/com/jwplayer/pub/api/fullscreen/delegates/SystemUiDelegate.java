package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Hides the system bars over the fullscreen window (its decor view) while fullscreen lasts. With
 * the layout flags on, the Activity's window is made fullscreen too. The system shows the bars
 * again when the app comes back, so they are hidden again on resume.
 */
public class SystemUiDelegate implements LifecycleObserver {
    /**
     * With sticky immersive, a swipe shows the bars briefly and they hide again by themselves.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    private final Activity activity;
    private final Handler handler;
    private final View decorView;
    private boolean useFullscreenLayoutFlags;
    private boolean fullscreen;
    /** Whether fullscreen set the Activity's fullscreen flag, which leaving takes off again. */
    private boolean windowFlagSet;

    public SystemUiDelegate(Activity activity, Lifecycle lifecycle, Handler handler, View decorView) {
        this.activity = activity;
        this.handler = handler;
        this.decorView = decorView;
        lifecycle.addObserver(this);
    }

    public void setUseFullscreenLayoutFlags(boolean useFlags) {
        this.useFullscreenLayoutFlags = useFlags;
    }

    public void onFullscreenRequested() {
        // There is no guard, so a repeated request just hides again. The window flag is then
        // already set, so windowFlagSet stays as the first call left it.
        fullscreen = true;
        hideSystemUi();
    }

    public void onFullscreenExitRequested() {
        fullscreen = false;
        // This clears every system UI flag on the decor view, not only HIDE_FLAGS.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The flag is cleared only if this delegate set it, so an Activity that was fullscreen
        // before keeps its flag.
        if (windowFlagSet) {
            windowFlagSet = false;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void hideSystemUi() {
        decorView.setSystemUiVisibility(HIDE_FLAGS);
        int flags = activity.getWindow().getAttributes().flags;
        // The window flag is only added when it is missing, and windowFlagSet records that it was
        // this delegate that added it.
        if (useFullscreenLayoutFlags && (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            windowFlagSet = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        if (fullscreen) {
            handler.post(this::hideSystemUi);
        }
    }
}
