/*
 * Forwards each fullscreen callback to three delegates, each owning one concern: where the player
 * view sits, the Activity's requested orientation, and the system bars. On entry the orientation
 * delegate runs first, so it records the orientation requested before fullscreen; then the view
 * moves and the bars are hidden. On exit the bars come back before the view returns to its parent.
 * Each setting reaches only the delegate that uses it.
 */
package com.jwplayer.pub.api.fullscreen;

import android.view.ViewGroup;

import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.LayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;

/**
 * The default fullscreen handler: the layout delegate moves the player view, the orientation
 * delegate turns the screen and the system UI delegate hides the bars. An app may extend it to
 * change one part.
 */
public class ExtensibleFullscreenHandler implements FullscreenHandler {
    /**
     * Protected so a subclass can call a delegate directly; none is checked for null, so all three
     * must be non-null before the first callback.
     */
    protected final LayoutDelegate layoutDelegate;
    protected final DeviceOrientationDelegate deviceOrientationDelegate;
    protected final SystemUiDelegate systemUiDelegate;

    public ExtensibleFullscreenHandler(LayoutDelegate layoutDelegate,
                                       DeviceOrientationDelegate deviceOrientationDelegate,
                                       SystemUiDelegate systemUiDelegate) {
        this.layoutDelegate = layoutDelegate;
        this.deviceOrientationDelegate = deviceOrientationDelegate;
        this.systemUiDelegate = systemUiDelegate;
    }

    @Override
    public void onFullscreenRequested() {
        deviceOrientationDelegate.onFullscreenRequested();
        layoutDelegate.onFullscreenRequested();
        systemUiDelegate.onFullscreenRequested();
    }

    @Override
    public void onFullscreenExitRequested() {
        deviceOrientationDelegate.onFullscreenExitRequested();
        // Reverse of the entry order for these two: the bars are shown again, then the layout
        // delegate puts the view back.
        systemUiDelegate.onFullscreenExitRequested();
        layoutDelegate.onFullscreenExitRequested();
    }

    @Override
    public void onAllowRotationChanged(boolean allowRotation) {
        deviceOrientationDelegate.setAllowRotation(allowRotation);
    }

    @Override
    public void setUseFullscreenLayoutFlags(boolean useFlags) {
        systemUiDelegate.setUseFullscreenLayoutFlags(useFlags);
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        layoutDelegate.updateLayoutParams(layoutParams);
    }
}
