/*
 * Drives `FullscreenManager` with an `ExtensibleFullscreenHandler` built from a layout delegate
 * plus orientation and system-UI delegates. Entering fullscreen is checked to move the player view
 * into a dialog, hide system UI, set the window's fullscreen flag and, when rotation is allowed,
 * sensor landscape. Leaving fullscreen is checked to restore the view's parent, index and layout
 * params, clear the flags and restore the orientation. For the list delegates, the row must keep
 * one child of the player's height while the view is away; one delegate moves the view at once and
 * the other on the next main-loop pass. A handler the app sets on the manager receives the
 * requests instead.
 */
package com.jwplayer.pub.api.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.DialogLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.LayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.ListViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.RecyclerViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.setup.FullscreenHolder;
import com.longtailvideo.jwplayer.fullscreen.FullscreenConfig;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.fullscreen.FullscreenState;
import com.longtailvideo.jwplayer.testing.TestLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Posts to the main looper, so its work runs when the tests call `idle()` on the Robolectric
     * shadow.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TestLifecycle lifecycle = new TestLifecycle();
    private final FullscreenManager manager = new FullscreenManager(handler);
    final JWPlayerView playerView = new JWPlayerView(activity);
    /**
     * Uses a fullscreen theme with no title bar.
     */
    final FullscreenDialog dialog = new FullscreenDialog(activity, activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    /** Builds the default handler as PlayerFactory does, with the given layout delegate. */
    ExtensibleFullscreenHandler install(LayoutDelegate layoutDelegate) {
        // The system-UI delegate gets the dialog's decor view, which is where the hidden-UI flags
        // are later asserted.
        ExtensibleFullscreenHandler fullscreenHandler = new ExtensibleFullscreenHandler(layoutDelegate,
                new DeviceOrientationDelegate(activity, lifecycle, handler),
                new SystemUiDelegate(activity, lifecycle, handler, dialog.getWindow().getDecorView()));
        manager.fullscreenHandler = fullscreenHandler;
        // Passes on the manager's current layout-flags setting, as the handler is assigned
        // directly rather than through a setter.
        fullscreenHandler.setUseFullscreenLayoutFlags(manager.useFullscreenLayoutFlags);
        return fullscreenHandler;
    }

    void setFullscreen(boolean fullscreen) {
        manager.setFullscreen(fullscreen);
        // Runs posted work so each assertion sees the finished transition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerViewMovesIntoTheDialogAndBack() {
        LinearLayout parent = new LinearLayout(activity);
        // A sibling on each side puts the player at index 1, so the restore can be checked by
        // position as well as by parent.
        parent.addView(new View(activity));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 200);
        parent.addView(playerView, params);
        parent.addView(new View(activity));
        activity.setContentView(parent);
        // A known starting orientation lets the test tell that exiting fullscreen restores it.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FullscreenHolder holder = new FullscreenController(new FullscreenState(), new FullscreenEvents(),
                new FullscreenConfig(), new FullscreenHolder()).holder;
        FullscreenHandler fullscreenHandler = install(new DialogLayoutDelegate(playerView, dialog, holder));

        // With rotation allowed, entering fullscreen requests
        // `SCREEN_ORIENTATION_SENSOR_LANDSCAPE`.
        fullscreenHandler.onAllowRotationChanged(true);
        setFullscreen(true);
        assertTrue(dialog.isShowing());
        assertSame(dialog.getWindow().getDecorView(), playerView.getRootView());
        // Masking with both flags checks that both are set, whatever other flags the decor view
        // has.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, dialog.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        setFullscreen(false);
        assertFalse(dialog.isShowing());
        assertSame(parent, playerView.getParent());
        assertEquals(1, parent.indexOfChild(playerView));
        // The very same params object must come back, not an equal copy.
        assertSame(params, playerView.getLayoutParams());
        assertEquals(0, dialog.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Rotation not allowed: fullscreen keeps the orientation the Activity asked for.
        fullscreenHandler.onAllowRotationChanged(false);
        setFullscreen(true);
        assertTrue(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /** A list of three rows; the second holds the player view. */
    private View row(int position, ViewGroup list) {
        // Row 1 holds the 300×200 player; the other rows get a minimum height of 50.
        FrameLayout row = new FrameLayout(activity);
        if (position == 1) {
            row.addView(playerView, new FrameLayout.LayoutParams(300, 200));
        } else {
            row.setMinimumHeight(50);
        }
        return row;
    }

    /**
     * In a list row the player leaves a blank of its size, so the row keeps its height. Returns
     * whether the view was moved at once rather than on the next main-loop pass.
     */
    private boolean checkRowKept(ViewGroup list, LayoutDelegate layoutDelegate) {
        activity.setContentView(list);
        // Runs the main looper so the list builds its rows and the player gets a parent.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) playerView.getParent();
        // Gives the row and view a 200-pixel height, the size the placeholder is later checked
        // against.
        row.layout(0, 0, 300, 200);
        playerView.layout(0, 0, 300, 200);
        FullscreenHandler fullscreenHandler = install(layoutDelegate);

        // Calls the handler directly rather than through `setFullscreen`, so the dialog state just
        // after the call shows whether the move was synchronous.
        fullscreenHandler.onFullscreenRequested();
        boolean movedAtOnce = dialog.isShowing();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertSame(dialog.getWindow().getDecorView(), playerView.getRootView());
        // One child still fills the row, a placeholder standing in for the view and holding its
        // 200-pixel height.
        assertEquals(1, row.getChildCount());
        assertEquals(200, row.getChildAt(0).getLayoutParams().height);

        setFullscreen(false);
        assertFalse(dialog.isShowing());
        assertSame(row, playerView.getParent());
        // Back to one child, so the placeholder has been replaced by the view.
        assertEquals(1, row.getChildCount());
        return movedAtOnce;
    }

    @Test
    public void inAListTheRowKeepsItsPlace() {
        ListView listView = new ListView(activity);
        listView.setAdapter(new BaseAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return row(position, parent); }
        });
        // The `ListView` delegate moves the view within the call itself, so `checkRowKept` returns
        // true.
        assertTrue(checkRowKept(listView, new ListViewLayoutDelegate(playerView, dialog)));
    }

    /**
     * A RecyclerView is not on the test classpath (the player needs none): its delegate is shown
     * in rows of a plain list, moving the view only on the next main-loop pass.
     */
    @Test
    public void inARecyclerViewTheViewMovesOnTheNextPass() {
        LinearLayout list = new LinearLayout(activity);
        for (int position = 0; position < 3; position++) {
            list.addView(row(position, list));
        }
        // This delegate is given the handler and moves the view only once the looper runs, so
        // `checkRowKept` returns false.
        assertFalse(checkRowKept(list, new RecyclerViewLayoutDelegate(playerView, handler, dialog)));
    }

    @Test
    public void anAppsOwnHandlerIsUsedInstead() {
        LinearLayout parent = new LinearLayout(activity);
        parent.addView(playerView);
        // Index 0 records an enter request and index 1 records an exit request.
        boolean[] asked = new boolean[2];
        manager.fullscreenHandler = new FullscreenHandler() {
            public void onFullscreenRequested() { asked[0] = true; }
            public void onFullscreenExitRequested() { asked[1] = true; }
            public void onAllowRotationChanged(boolean allowRotation) { }
            public void setUseFullscreenLayoutFlags(boolean useFlags) { }
            public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) { }
        };
        setFullscreen(true);
        assertTrue(asked[0]);
        // The app's handler moves nothing, so the view stays where it was.
        assertSame(parent, playerView.getParent());
        setFullscreen(false);
        assertTrue(asked[1]);
    }
}
