/*
 * Drives Android picture-in-picture for a player view. It checks the PiP app-op permission, builds
 * PiP parameters from the view's size and screen position, hides the player UI on entry and
 * restores it on exit. setActivity must run first: it binds the activity, subscribes to play,
 * pause and ad-break events, and registers a broadcast receiver. Those events update
 * playbackState, which picks the center remote action (pause, play or a blank ad placeholder)
 * shown between rewind and fast-forward in the PiP window. Tapping an action broadcasts an intent
 * whose player_state extra the receiver maps back to a player call, and a close-system-dialogs
 * broadcast can trigger automatic entry.
 */
package com.longtailvideo.jwplayer.pip;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.UiGroupsController;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.PlayerControlsView;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.setup.errors.ErrorReporter;
import com.longtailvideo.jwplayer.core.bridge.CloseJsBridge;

import java.util.ArrayList;

public final class PictureInPictureController implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, PipHandler {
    /**
     * The field is static, so every instance shares this action. setActivity replaces it with the
     * activity's package name, and both the action intents and the receiver's filter use it.
     */
    private static String mediaControlAction = "media_control";
    /**
     * These values also serve as indexes into updateRemoteActions' icon table and as the
     * player_state extra. 0 shows the pause icon and asks the receiver to pause, 1 shows play and
     * asks it to play, 2 shows a blank icon the receiver ignores, and 3 and 4 map to rewind and
     * fast-forward.
     */
    private final int pauseState;
    private final int playState;
    private final int pauseAction;
    private final int playAction;
    private final int adBreakState;
    private final int rewindState;
    private final int forwardState;
    /**
     * This holds only 0, 1 or 2, because it indexes a three-entry icon array. It starts in the
     * paused state.
     */
    private int playbackState;
    private boolean autoPipEnabled;
    /**
     * The field is package-visible. While true, close-system-dialogs broadcasts no longer trigger
     * automatic entry.
     */
    boolean pipBlocked;
    /**
     * checkPipSupport sets this whenever the permission check passes, and setPipMode(false) clears
     * it, so the restore path there runs once per activation.
     */
    private boolean pipActive;
    public Activity activity;
    private ActionBar actionBar;
    private PipIconListener pipIconListener;
    /**
     * This is created only on API 26 and later and stays null on older versions. enterPip requires
     * it to be non-null.
     */
    private PictureInPictureParams.Builder pipParamsBuilder;
    private BroadcastReceiver broadcastReceiver;
    private final UiGroupsController uiGroups;
    private final PlayerEventHandler playerEventsListener;
    private final ErrorReporter errorReporter;
    private final PlayerLayer playerLayer;
    private final PlaybackEventRelay playerEvents;
    private final AdvertisingEventRelay adEvents;
    private final PictureInPictureControllerLifecycleObserver lifecycleObserver;
    private final CloseJsBridge javaScriptBridge;
    private final JWPlayerView playerView;
    private ControlsViewModel centerControls;
    private final Rational minAspectRatio;
    private final Rational maxAspectRatio;
    /**
     * The aspect ratio and source rect hint stay null until the caller sets them or the first
     * enterPip computes them. Later entries reuse them, so a resized view keeps the old values
     * unless new ones are set.
     */
    private Rational aspectRatio;
    private Rect sourceRectHint;
    private PlayerControlsView playerControls;
    public PictureInPictureController(final PlayerEventHandler playerEventsListener, final UiGroupsController uiGroups,
            final PlayerLayer playerLayer,
            final ErrorReporter errorReporter,
            final PlaybackEventRelay playerEvents,
            final AdvertisingEventRelay adEvents,
            CloseJsBridge javaScriptBridge,
            JWPlayerView playerView,
            final Rational minAspectRatio,
            final Rational maxAspectRatio, Lifecycle lifecycle) {
        this.pauseState = 1;
        this.playState = 0;
        this.pauseAction = 1;
        this.playAction = 0;
        this.adBreakState = 2;
        this.rewindState = 3;
        this.forwardState = 4;
        this.playbackState = this.pauseState;
        this.autoPipEnabled = true;
        this.pipBlocked = false;
        this.pipActive = false;
        this.aspectRatio = null;
        this.sourceRectHint = null;
        this.javaScriptBridge = javaScriptBridge;

        lifecycleObserver = new PictureInPictureControllerLifecycleObserver(lifecycle, this);
        this.activity = null;
        this.errorReporter = errorReporter;
        this.uiGroups = uiGroups;
        this.playerLayer = playerLayer;
        this.playerView = playerView;
        this.playerEventsListener = playerEventsListener;
        this.playerEvents = playerEvents;
        this.adEvents = adEvents;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.pipParamsBuilder = new PictureInPictureParams.Builder();
        }

        this.minAspectRatio = minAspectRatio;

        this.maxAspectRatio = maxAspectRatio;
    }

    @Override
    public final void setActivity(Activity activity, ActionBar actionBar) {
        // Both groups are looked up on every call. Either one is null when its UI group is not
        // registered.
        this.centerControls = (ControlsViewModel) (this.uiGroups.groups.containsKey(UiGroup.CENTER_CONTROLS) ? this.uiGroups.groups.get(UiGroup.CENTER_CONTROLS) : null);
        this.playerControls = (PlayerControlsView) (this.uiGroups.groups.containsKey(UiGroup.PLAYER_CONTROLS_CONTAINER) ? this.uiGroups.groups.get(UiGroup.PLAYER_CONTROLS_CONTAINER) : null);
        if (activity != null) {
            // A receiver registered by an earlier attach is unregistered first
            if (this.activity != null) {
                this.activity.unregisterReceiver(this.broadcastReceiver);
            }
            this.activity = activity;
            // The package name becomes the broadcast action, so the filter below and the
            // PendingIntents from updateRemoteActions carry this same action string.
            mediaControlAction = activity.getPackageName();
            // Listeners are added on each attach with a non-null activity and removed only on
            // detach.
            this.playerEvents.addListener(PlayerEventType.PLAY, this);
            this.playerEvents.addListener(PlayerEventType.PAUSE, this);
            this.broadcastReceiver = new PipBroadcastReceiver();
            this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
            this.adEvents.addListener(AdEventType.AD_BREAK_END, this);
            this.actionBar = actionBar;
            IntentFilter filter = new IntentFilter();
            filter.addAction(mediaControlAction);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // The receiver stays registered until setActivity(null, ...) or the next attach
            // unregisters it.
            this.activity.registerReceiver(this.broadcastReceiver, filter);
            // enterPip matches PipIconListener's single boolean method, so tapping the PiP icon in
            // the center controls calls it directly.
            this.pipIconListener = this::enterPip;
            this.centerControls.showCastingMenu = true;
            this.centerControls.pipIconListener = this.pipIconListener;
        } else {
            // On detach, listeners are removed, the receiver is unregistered and the stored
            // activity is cleared. From then on, support checks return false and PiP calls fail.
            this.playerEvents.removeListener(PlayerEventType.PLAY, this);
            this.playerEvents.removeListener(PlayerEventType.PAUSE, this);
            this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
            this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);
            if (this.activity != null) {
                this.activity.unregisterReceiver(this.broadcastReceiver);
            }

            this.activity = activity;
            this.broadcastReceiver = null;
            this.actionBar = null;
            // The center controls may be absent, so they are reset only when found.
            if (this.centerControls != null) {
                this.centerControls.showCastingMenu = false;
                this.centerControls.pipIconListener = null;
            }


            this.pipIconListener = null;
        }

        // Unsupported PiP is reported on every attach; a detach (null activity) reports nothing.
        if (activity != null && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && checkPipSupport())) {
            this.errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);
        }
    }



    @Override
    public final boolean isInPipMode() {
        // This also runs checkPipSupport, so each query can set pipActive as a side effect.
        return this.activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && checkPipSupport() ? this.activity.isInPictureInPictureMode() : false;
    }

    @Override
    public final boolean isPipSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && checkPipSupport();
    }

    /**
     * Reads the PiP app-op for this app's uid and package. Only MODE_ALLOWED counts as supported,
     * and any other mode gives false. With no activity attached it returns false. A true result
     * also sets pipActive, which setPipMode depends on.
     */
    public final boolean checkPipSupport() {
        boolean isPipSupported = false;

        if (this.activity != null) {
            AppOpsManager appOpsManager = (AppOpsManager) this.activity.getSystemService(Context.APP_OPS_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int pipMode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, activity.getApplicationInfo().uid, activity.getPackageName());
                if (pipMode == AppOpsManager.MODE_ALLOWED) {
                    isPipSupported = true;
                }
            }

            if (isPipSupported) {
                pipActive = true;
            }
        }


        return isPipSupported;
    }

    /**
     * Returns true only when the system accepts the request. It reports 272101 when PiP is
     * unsupported, and 272103 when the activity is already in PiP or the params builder is
     * missing.
     */
    @Override
    public final boolean enterPip() {

        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.checkPipSupport())) {
            this.errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);
            return false;
        } else if (this.activity != null && this.pipParamsBuilder != null && !this.isInPipMode()) {
            if (this.aspectRatio == null) {
                // For example, a 1920 by 1080 view gives 1920/1080, a 16:9 window.
                this.aspectRatio = new Rational(this.playerView.getWidth(), this.playerView.getHeight());
            }

            this.pipParamsBuilder.setAspectRatio(this.aspectRatio);
            if (this.sourceRectHint == null) {
                int[] location = new int[2];
                this.playerView.getLocationOnScreen(location);
                // Screen position plus view size: a view at (0, 200) sized 1080 by 608 gives
                // Rect(0, 200, 1080, 808), the area the system animates from.
                Rect bounds = new Rect(location[0], location[1], location[0] + this.playerView.getWidth(), location[1] + this.playerView.getHeight());
                this.sourceRectHint = bounds;
            }

            this.pipParamsBuilder.setSourceRectHint(this.sourceRectHint);
            // The remote actions for the current playback state are set, and the params pushed to
            // the activity, before the entry request.
            this.updateRemoteActions(this.playbackState);
            // The UI is hidden before the request so the PiP window shows only video.
            this.uiGroups.uiStateHolder.setVisible(false);
            this.playerLayer.setControlsVisible(false);

            if (this.playerControls != null) {
                // Subtitles stay visible in picture in picture only on screens of at least 7 inches
                boolean windowLargeEnoughForSubs = false;
                Activity activity = this.activity;
                if (activity instanceof Activity) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Physical size in inches is pixels divided by dots per inch. For example,
                    // 1080 by 2340 pixels at 400 dpi gives 2.7 and 5.85 inches, a diagonal of
                    // about 6.44, so subtitles are hidden.
                    float x = metrics.widthPixels / metrics.xdpi;
                    float y = metrics.heightPixels / metrics.ydpi;
                    double screenInches = Math.sqrt(x * x + y * y);
                    windowLargeEnoughForSubs = screenInches >= 7.0D;
                }

                if (!windowLargeEnoughForSubs) {
                    this.playerControls.setSubtitleViewVisibility(false);
                } else {
                    this.playerControls.setSubtitleViewVisibility(true);
                }
            }

            if (this.actionBar != null) {
                this.actionBar.hide();
            }

            // The JS "open" trigger fires only if the system accepts the PiP request. A refusal
            // restores the controls, subtitles and action bar hidden above and returns false.
            if (this.activity.enterPictureInPictureMode(this.pipParamsBuilder.build())) {
                String trigger = String.format("trigger('%s', %s);", "open", "{}");
                // Runs playerInstance.trigger('open', {}); in the web player through the bridge.
                this.javaScriptBridge.playerBridge.runJavascript(String.format("playerInstance.%s", trigger), true, true);
                return true;
            } else {
                if (this.actionBar != null) {
                    this.actionBar.show();
                }
                this.uiGroups.uiStateHolder.setVisible(true);
                this.uiGroups.updateUiVisibility();
                this.playerLayer.setControlsVisible(true);
                if (this.playerControls != null) {
                    this.playerControls.setSubtitleViewVisibility(true);
                }
                return false;
            }
        } else if (this.activity == null) {
            this.errorReporter.reportError("Error Code: 272102 Activity was not registered for picture in picture", 272102);
            return false;
        } else {
            this.errorReporter.reportError("Error Code: 272103 There was an error entering picture in picture", 272103);
            return false;
        }
    }

    /**
     * Brings the activity back to the front rather than exiting PiP directly, then tells the
     * bridge the window closed. When the activity is not in PiP it returns false, reporting 272102
     * only if no activity is attached.
     */
    @Override
    public final boolean exitPip() {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.checkPipSupport())) {
            this.errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);
            return false;
        } else if (this.activity != null && this.isInPipMode()) {
            if (this.actionBar != null) {
                this.actionBar.show();
            }

            Intent notificationIntent = new Intent();
            notificationIntent.setClass(this.activity, this.activity.getClass());
            // Relaunching the same activity class brings the existing instance forward, which
            // expands it out of PiP.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(notificationIntent);
            this.javaScriptBridge.sendClose();
            return true;
        } else {
            if (this.activity == null) {
                this.errorReporter.reportError("Error Code: 272102 Activity was not registered for picture in picture", 272102);
            }

            return false;
        }
    }

    /**
     * Only a change to false has an effect. If pipActive is set, it is cleared, and the action
     * bar, UI groups, controls and subtitles are restored before the bridge is told of the close.
     * A true value changes nothing. The unsupported error is reported only when the check fails
     * and pipActive was never set.
     */
    @Override
    public final void setPipMode(boolean isInPipMode) {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.checkPipSupport()) && !this.pipActive) {
            this.errorReporter.reportError("Error Code: 272101 Picture in picture is not supported", 272101);
        } else {
            if (!isInPipMode && this.pipActive) {
                if (this.pipActive) {
                    this.pipActive = false;
                }

                if (this.actionBar != null) {
                    this.actionBar.show();
                }

                this.uiGroups.uiStateHolder.setVisible(true);
                this.uiGroups.updateUiVisibility();
                this.playerLayer.setControlsVisible(true);
                if (this.playerControls != null) {
                    this.playerControls.setSubtitleViewVisibility(true);
                }

                this.javaScriptBridge.sendClose();
            }

        }
    }

    @Override
    public final void setAutoPipEnabled(boolean enabled) {
        this.autoPipEnabled = enabled;
    }

    /**
     * Clamps the ratio to the constructor's bounds and reports 272104 when it does. For example,
     * with a maximum of 239/100, a 3/1 ratio is stored as the maximum. The stored value takes
     * effect on the next enterPip.
     */
    @Override
    public final void setAspectRatio(Rational aspectRatio) {
        float minRatio = this.minAspectRatio.floatValue();
        float maxRatio = this.maxAspectRatio.floatValue();
        float ratio = aspectRatio.floatValue();
        if (ratio < minRatio) {
            this.errorReporter.reportError("Error Code: 272104 The provided aspect ratio is too extreme  and must be greater then 0.41. and less than 2.39. It will be replaced with the closest viable ratio", 272104);
            aspectRatio = this.minAspectRatio;
        } else if (ratio > maxRatio) {
            this.errorReporter.reportError("Error Code: 272104 The provided aspect ratio is too extreme  and must be greater then 0.41. and less than 2.39. It will be replaced with the closest viable ratio", 272104);
            aspectRatio = this.maxAspectRatio;
        }

        this.aspectRatio = aspectRatio;
    }

    /**
     * A null value makes the next enterPip compute the hint again from the view's position.
     */
    @Override
    public final void setSourceRectHint(Rect bounds) {
        this.sourceRectHint = bounds;
    }

    /**
     * Builds three actions in the order rewind, center, fast-forward and applies them to the
     * activity at once, even outside PiP. state must be 0, 1 or 2 because it indexes the
     * three-entry icon array. Each PendingIntent uses its player_state value as request code,
     * which keeps intents with the same action but different extras from sharing one
     * PendingIntent.
     */
    private void updateRemoteActions(int state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.checkPipSupport()) {
            ArrayList<RemoteAction> actions = new ArrayList<>();
            int[] iconResources = new int[]{R.drawable.exo_icon_pause, R.drawable.exo_icon_play, R.color.jw_transparent};
            Icon centerButton = Icon.createWithResource(activity.getApplicationContext(), iconResources[state]);
            Icon rewindButton = Icon.createWithResource(activity.getApplicationContext(), R.drawable.exo_icon_rewind);
            Icon fastForwardButton = Icon.createWithResource(activity.getApplicationContext(), R.drawable.exo_icon_fastforward);
            Intent centerIntent = (new Intent(mediaControlAction)).putExtra("player_state", state);
            Intent rewindIntent = (new Intent(mediaControlAction)).putExtra("player_state", this.rewindState);
            Intent fastForwardIntent = (new Intent(mediaControlAction)).putExtra("player_state", this.forwardState);
            PendingIntent centerPendingIntent = PendingIntent.getBroadcast(this.activity.getApplicationContext(), state, centerIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent rewindPendingIntent = PendingIntent.getBroadcast(this.activity.getApplicationContext(), this.rewindState, rewindIntent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent fastForwardPendingIntent = PendingIntent.getBroadcast(this.activity.getApplicationContext(), this.forwardState, fastForwardIntent, PendingIntent.FLAG_IMMUTABLE);
            RemoteAction rewind = new RemoteAction(rewindButton, "", "", rewindPendingIntent);
            RemoteAction play = new RemoteAction(centerButton, "", "", centerPendingIntent);
            RemoteAction fastForward = new RemoteAction(fastForwardButton, "", "", fastForwardPendingIntent);
            actions.add(rewind);
            actions.add(play);
            actions.add(fastForward);
            this.pipParamsBuilder.setActions(actions);
            this.activity.setPictureInPictureParams(this.pipParamsBuilder.build());
        }
    }

    @Override
    public final void onPlay(PlayEvent event) {
        // Buttons refresh only while in PiP. Outside PiP, the stored state is picked up by the
        // next enterPip.
        this.playbackState = this.playState;
        if (this.isInPipMode()) {
            this.updateRemoteActions(this.playState);
        }

    }

    @Override
    public final void onPause(PauseEvent event) {
        this.playbackState = this.pauseState;
        if (this.isInPipMode()) {
            // pauseAction equals pauseState, so the center button shows play and broadcasts 1.
            this.updateRemoteActions(this.pauseAction);
        }

    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        // Unlike play and pause, ad breaks update the params whenever PiP is supported, in PiP or
        // not. State 2 gives a transparent icon whose broadcast the receiver ignores.
        this.playbackState = this.adBreakState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.checkPipSupport()) {
            this.updateRemoteActions(this.adBreakState);
        }

    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // After an ad break the state becomes playing, so the center button shows pause and
        // broadcasts 0.
        this.playbackState = this.playState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.checkPipSupport()) {
            this.updateRemoteActions(this.playAction);
        }

    }

    /**
     * Callback for the PiP icon in the center controls. Its boolean result is enterPip's result.
     */
    public interface PipIconListener {

        boolean onClickedPipIcon();
    }

    public final class PipBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (mediaControlAction.equals(intent.getAction())) {
                    if (intent.hasExtra("player_state")) {
                        Bundle extras = intent.getExtras();
                        // A missing extras bundle falls back to 0, which pauses.
                        int playerAction = 0;
                        if (extras != null) {
                            playerAction = extras.getInt("player_state", 0);
                        }

                        // Value 2, sent during ad breaks, and any unknown value reach no case and
                        // do nothing.
                        switch(playerAction) {
                            case 0:
                                playerEventsListener.pause();
                                break;
                            case 1:
                                playerEventsListener.play();
                                break;
                            case 3:
                                playerEventsListener.rewind();
                                break;
                            case 4:
                                playerEventsListener.fastForward();
                        }
                    }
                } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && autoPipEnabled && !pipBlocked && !isInPipMode()) {
                    enterPip();
                }

            }
        }
    }
}
