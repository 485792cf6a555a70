/*
 * Tests PictureInPictureController against an Activity subclass that records the params it
 * receives and can refuse entry, with a WebView page whose last evaluated script shows what
 * reached the player page. The constructor wires the controller to hand-built UI groups, an
 * ErrorReporter that records codes and a lifecycle the tests fire events on. Tests then check the
 * PiP params, the controls hidden on entry and restored on exit or refusal, the page events and
 * the reported error codes.
 */
package com.longtailvideo.jwplayer.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.UiGroupsController;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.PlayerControlsView;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.ui.state.UiStateHolder;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlayerLayerTest;
import com.longtailvideo.jwplayer.core.bridge.CloseJsBridge;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.setup.errors.ErrorReporter;
import com.longtailvideo.jwplayer.testing.TestLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureInPictureTest {
    /** Keeps the PiP params the controller gives it. */
    public static class PipActivity extends Activity {
        PictureInPictureParams params;
        /**
         * When set, entry returns false even though the params were already stored.
         */
        boolean refuses;

        @Override
        public void setPictureInPictureParams(PictureInPictureParams params) {
            this.params = params;
        }

        @Override
        public boolean enterPictureInPictureMode(PictureInPictureParams params) {
            this.params = params;
            // Params are stored before the refusal check, so activity.params shows what an entry
            // tried to use even when it fails.
            return !refuses && super.enterPictureInPictureMode(params);
        }
    }

    private final PipActivity activity = Robolectric.buildActivity(PipActivity.class).setup().get();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebView webView = new WebView(activity);
    private final PlayerContext page = new PlayerContext(activity, webView);
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    private final GeneralEventRelay generalRelay = new GeneralEventRelay(handler);
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    private final PlaybackEventRelay playbackRelay = new PlaybackEventRelay(handler, playlistRelay, adRelay);
    /**
     * Model built by the PlayerLayerTest helper; its controlBarVisible flag shows whether the
     * controller hid the control bar.
     */
    private final PlayerLayer model = PlayerLayerTest.model(handler, playlistRelay, generalRelay, null);
    private final TestLifecycle lifecycle = new TestLifecycle();
    /**
     * Codes given to either reportError method; warnings are not recorded.
     */
    private final List<Integer> errors = new ArrayList<>();
    private final UiGroupsController uiGroups;
    private final ControlsViewModel centerControls;
    private final PlayerControlsView playerControls = new PlayerControlsView(playbackRelay, page, playlistRelay, adRelay);
    private final PictureInPictureController pip;

    public PictureInPictureTest() {
        UiStateHolder uiStateHolder = new UiStateHolder(generalRelay, playbackRelay, playlistRelay, adRelay);
        // The groups are put by hand, so the posted build of every group is dropped.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiGroups = new UiGroupsController(null, uiStateHolder, null, null, null, null, null, uiHandler, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null);
        uiHandler.removeCallbacksAndMessages(null);
        centerControls = new ControlsViewModel(uiStateHolder, new NextUpToggle(), null, null, null, generalRelay, playbackRelay,
                playbackRelay, playlistRelay, null, adRelay, null, null, null, null, playerControls, null);
        // Only these two groups exist, the ones the tests check for hiding and restoring.
        uiGroups.groups.put(UiGroup.CENTER_CONTROLS, centerControls);
        uiGroups.groups.put(UiGroup.PLAYER_CONTROLS_CONTAINER, playerControls);
        // Both reportError overloads record their code, so each test sees every error code in
        // order.
        ErrorReporter errorReporter = new ErrorReporter() {
            public void reportError(String message, Throwable cause, int code) { errors.add(code); }
            public void reportError(String message, int code) { errors.add(code); }
            public void reportWarning(String message, int code) { }
        };
        JWPlayerView playerView = new JWPlayerView(activity);
        // The ratios 42/100 and 23/10 bound the aspect ratio: the tests show a 5/1 request
        // entering at 23/10 and a 1/10 request entering at 42/100.
        pip = new PictureInPictureController(new CastPlaybackController(page, model, null, null), uiGroups, model,
                errorReporter, playbackRelay, adRelay, new CloseJsBridge(page), playerView, new Rational(42, 100),
                new Rational(23, 10), lifecycle);
    }

    /**
     * Idles first so posted evaluations run, then returns only the last script, so each call reads
     * the newest event.
     */
    private String sentToPage() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void entersWithItsParamsAndLeavesWithTheControlsBack() {
        // Attaching an activity turns the casting menu flag on; detaching it at the end turns it
        // off.
        pip.setActivity(activity, null);
        assertTrue(centerControls.showCastingMenu);
        // 5/1 is wider than the 23/10 bound, so the entry below uses 23/10.
        pip.setAspectRatio(new Rational(5, 1));

        // Entering hides the UI and control bar and tells the page 'open', with three actions in
        // the params.
        assertTrue(centerControls.pipIconListener.onClickedPipIcon());
        assertEquals(new Rational(23, 10), activity.params.getAspectRatio());
        assertEquals(3, activity.params.getActions().size());
        assertTrue(uiGroups.uiStateHolder.uiForcedHidden);
        assertFalse(model.controlBarVisible);
        assertEquals("playerInstance.trigger('open', {});", sentToPage());

        // In PiP a pause turns the middle button into play; its broadcast plays.
        playbackRelay.dispatch(PlayerEventType.PAUSE, new PauseEvent(null, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt params still carry three actions after the pause.
        assertEquals(3, activity.params.getActions().size());
        // The broadcast uses the package name as its action; a player_state of 1 makes the page
        // play.
        activity.sendBroadcast(new Intent(activity.getPackageName()).putExtra("player_state", 1));
        assertEquals("playerInstance.play(true);", sentToPage());

        // Leaving PiP brings back the UI, control bar, UI layer and subtitles, and tells the page
        // 'close'.
        pip.setPipMode(false);
        assertFalse(uiGroups.uiStateHolder.uiForcedHidden);
        assertTrue(model.controlBarVisible);
        assertTrue(centerControls.isUiLayerVisible().getValue());
        assertTrue(playerControls.isSubtitleViewVisible().getValue());
        assertEquals("playerInstance.trigger('close', {});", sentToPage());

        pip.setActivity(null, null);
        assertFalse(centerControls.showCastingMenu);
    }

    @Test
    public void aRefusedEntryGivesTheControlsBack() {
        pip.setActivity(activity, null);
        activity.refuses = true;
        // A refused entry returns false, and the hiding done for it is undone.
        assertFalse(pip.enterPip());
        assertFalse(uiGroups.uiStateHolder.uiForcedHidden);
        assertTrue(model.controlBarVisible);
        assertTrue(playerControls.isSubtitleViewVisible().getValue());
    }

    @Test
    public void goingHomeEntersUnlessStopped() {
        pip.setActivity(activity, null);
        // After ON_STOP the close-system-dialogs broadcast does not start PiP; after ON_START the
        // same broadcast does.
        lifecycle.fire(Lifecycle.Event.ON_STOP);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Idles so the broadcast's handling has run before the mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pip.isInPipMode());

        lifecycle.fire(Lifecycle.Event.ON_START);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pip.isInPipMode());
    }

    @Test
    public void aTooNarrowOrTooWideRatioIsReplacedAndReported() {
        pip.setActivity(activity, null);
        // Both requests fall outside the bounds, so each is replaced and reported with the same
        // code, which errors then holds twice; the last, 1/10, leaves entry at the 42/100 bound.
        pip.setAspectRatio(new Rational(5, 1));
        pip.setAspectRatio(new Rational(1, 10));
        assertEquals(List.of(272104, 272104), errors);
        assertTrue(pip.enterPip());
        assertEquals(new Rational(42, 100), activity.params.getAspectRatio());
    }
}
