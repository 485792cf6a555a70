/*
 * Connects the Cast framework to the web player's casting plugin. The constructor exposes this
 * object to JavaScript as "NativeCastPlugin", whose methods let the web side register the session
 * listener and query availability, activity, device name and current item. Session callbacks then
 * send startCasting, resumeCasting or stopCasting plus warnings, and maintain a connected flag
 * that the setup event and an already-running session also use. WebView, media router and session
 * manager work goes through the handler, and the query methods return the result of a HandlerTask
 * built on that handler.
 */
package com.jwplayer.cast;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.player.lifecycle.events.listeners.CastLifecycleListener;
import com.longtailvideo.jwplayer.core.bridge.WarningJsBridge;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.utils.HandlerTask;

/**
 * JavaScript Interface to expose necessary android functionality to JavaScript
 */
@Keep
public final class CastPlugin implements CastLifecycleListener {
  public CastContext castContext;
  private final MediaRouter mediaRouter;
  private CastStateSender castStateSender;
  private Handler handler;
  private CastPluginLifecycleObserver lifecycleObserver;

  @Override
  public void onLifecycleEvent(LifecycleEvent event) {
    // Only a connected plugin reacts. The event arrives through the SETUP registration in the
    // constructor, so a web player set up during an active session is told to start casting.
    if (this.connected) {
      String script = "startCasting();";
      this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
    }
  }

  /**
   * Fixed warning texts, each sent together with the framework's error code.
   */
  private final String sessionStartError;
  private final String sessionResumeError;
  private final String castFileError;
  private final String playbackError;
  /**
   * True from a started or resumed session until that session ends or fails, and also when the
   * constructor finds a session already connected.
   */
  private boolean connected;
  private Cast.Listener castListener;
  private final WarningJsBridge errorReporter;
  final SessionManagerListener<CastSession> sessionListener;
  private final MediaRouter.Callback routeCallback;

  public CastPlugin(final CastContext castContext, final MediaRouter mediaRouter, final CastStateSender castStateSender, final Handler handler, final Lifecycle lifecycle, final EventObservable<SetupEventType> setupObservable, final WarningJsBridge errorReporter, @NonNull final WebView webView) {
    this.sessionStartError = "Failed to start cast session";
    this.sessionResumeError = "Failed to resume cast session";
    this.castFileError = "Could not cast the chosen media file";
    this.playbackError = "Encountered error with cast playback";
    this.routeCallback = new MediaRouter.Callback() {
      @Keep
      @Override
      public void onRouteUnselected(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo info, int reason) {
        // Unselecting the remote route ends the session with stopCasting set to true, so playback
        // on the receiver stops too.
        CastPlugin.this.castContext.getSessionManager().endCurrentSession(true);
      }
    };
    this.connected = false;
    this.castContext = castContext;
    this.mediaRouter = mediaRouter;
    this.castStateSender = castStateSender;
    this.handler = handler;
    this.errorReporter = errorReporter;
    // The JavaScript interface is added through the handler rather than directly in the
    // constructor.
    this.handler.post(() -> webView.addJavascriptInterface(CastPlugin.this, "NativeCastPlugin"));

    this.castListener = new Cast.Listener() {
      @Override
      public final void onVolumeChanged() {
        // Receiver volume changes are passed through the handler to reportVolumeChanged.
        handler.post(() -> {
          CastPlugin.this.reportVolumeChanged();
        });
      }
    };


    // Cast plugin will start listening to setup event
    setupObservable.addListener(SetupEventType.SETUP, this);

    // now define session listener in cast framework
    this.sessionListener = new SessionManagerListener() {
      @Override
      public void onSessionEnding(Session session) {
      }

      @Override
      public void onSessionResuming(Session session, String sessionId) {
      }

      @Override
      public void onSessionResumed(Session session, boolean wasSuspended) {

        // A resumed session tells the web player to resume rather than start, and the volume
        // listener is attached again.
        String script = "resumeCasting();";
        CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);

        CastPlugin.this.connected = true;
        ((CastSession) session).addCastListener(CastPlugin.this.castListener);
      }

      @Override
      public void onSessionResumeFailed(Session session, int error) {
        CastPlugin.this.connected = false;
        CastPlugin.this.errorReporter.sendWarning(CastPlugin.this.sessionResumeError, error);
      }

      @Override
      public void onSessionStarted(Session session, String sessionId) {
        CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting.startCasting();", true, true);
        CastPlugin.this.connected = true;

        final CastSession castSession = (CastSession) session;
        castSession.addCastListener(CastPlugin.this.castListener);
      }

      @Override
      public void onSessionStarting(Session session) {
        // The route callback is registered once a session starts connecting, and removed on start
        // failure or when the session ends.
        CastPlugin.this.handler.post(() -> CastPlugin.this.registerRouteCallback());
      }

      @Override
      public void onSessionStartFailed(Session session, int error) {
        CastPlugin.this.connected = false;
        CastPlugin.this.handler.post(() -> CastPlugin.this.unregisterRouteCallback());
        CastPlugin.this.errorReporter.sendWarning(CastPlugin.this.sessionStartError, error);
      }

      @Override
      public void onSessionEnded(Session session, int error) {
        // stopCasting is sent first whatever the error code, and the volume listener is then
        // detached.
        CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting.stopCasting();", true, true);
        CastPlugin.this.handler.post(() -> CastPlugin.this.unregisterRouteCallback());
        CastPlugin.this.connected = false;
        final CastSession castSession = (CastSession) session;
        castSession.removeCastListener(CastPlugin.this.castListener);
        // Errors 2104 and 2003 are reported as a media file error. Any other code except 0 (an
        // ordinary end) and 8 is reported as a playback error.
        if (error == 2104 || error == 2003) {
          CastPlugin.this.errorReporter.sendWarning(CastPlugin.this.castFileError, error);
        } else if (error != 0 && error != 8 || error == 7) {
          CastPlugin.this.errorReporter.sendWarning(CastPlugin.this.playbackError, error);
        }

      }

      @Override
      public void onSessionSuspended(Session session, int reason) {
      }
    };

    // The session listener is not registered yet at this point. A session that is already
    // connected is therefore handled here: resumeCasting is sent and the plugin is marked
    // connected.
    final CastSession castSession = ((this.castContext.getSessionManager() == null) ? null : this.castContext.getSessionManager().getCurrentCastSession());
    final boolean castConnected = (castSession != null) && !castSession.isDisconnected();
    if (castConnected) {
      String script = "resumeCasting();";
      this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
      this.connected = true;
    }

    // The lifecycle observer is created through the handler, like the other Android-side setup.
    this.handler.post(() -> CastPlugin.this.lifecycleObserver = new CastPluginLifecycleObserver(lifecycle, CastPlugin.this));
  }

  /**
   * When device cast volume is changed, notify the JavaScript
   */
  private void reportVolumeChanged() {
    final CastSession session = this.castContext.getSessionManager() == null ? null : this.castContext.getSessionManager().getCurrentCastSession();
    // Cast volume is a fraction from 0 to 1, so 0.35 is sent as triggerVolumeChanged(35.0).
    double currVolume = session.getVolume() * 100;
    String script = "triggerVolumeChanged(" + currVolume + ");";
    CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
  }

  /**
   * When a cast session is starting, (re)registers the route callback for remote playback routes.
   */
  private void registerRouteCallback() {
    // Removing the callback first means a repeated session start never leaves it registered twice.
    this.mediaRouter.removeCallback(this.routeCallback);
    // Only routes in the remote playback category are watched.
    MediaRouteSelector routeSelector = (new MediaRouteSelector.Builder()).addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
            .build();
    this.mediaRouter.addCallback(routeSelector, this.routeCallback);
  }

  private void unregisterRouteCallback() {
    this.mediaRouter.removeCallback(this.routeCallback);
  }

  @JavascriptInterface
  @Keep
  public final void addSessionManagerListener() {
    this.handler.post(() -> {
      // Removing before adding means repeated calls from JavaScript leave one registration.
      CastPlugin.this.castContext.getSessionManager().removeSessionManagerListener(CastPlugin.this.sessionListener, CastSession.class);
      CastPlugin.this.castContext.getSessionManager().addSessionManagerListener(CastPlugin.this.sessionListener, CastSession.class);
    });
  }

  @JavascriptInterface
  @Keep
  public final void removeSessionManagerListener() {
    this.handler.post(() -> this.castContext.getSessionManager().removeSessionManagerListener(CastPlugin.this.sessionListener, CastSession.class));
  }

  @JavascriptInterface
  @Keep
  public final boolean isAvailable() {
    // Any cast state other than NO_DEVICES_AVAILABLE counts as available, including a state with
    // devices but no connection.
    return new HandlerTask<>(this.handler, () -> CastPlugin.this.castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE).getResult();
  }

  @JavascriptInterface
  @Keep
  public final boolean isActive() {
    return new HandlerTask<>(this.handler, () -> {
      final CastSession session = (CastPlugin.this.castContext.getSessionManager() == null) ? null : CastPlugin.this.castContext.getSessionManager().getCurrentCastSession();
      // Active means a current session exists and is not disconnected, the same test the
      // constructor uses.
      return (session != null) && !session.isDisconnected();
    }).getResult();
  }

  @JavascriptInterface
  @Keep
  public final String getDeviceName() {
    return new HandlerTask<>(this.handler, () -> {
      final CastSession session = (CastPlugin.this.castContext.getSessionManager() == null) ? null : CastPlugin.this.castContext.getSessionManager().getCurrentCastSession();
      CastDevice device;
      // An empty string is returned when there is no session or no device.
      String deviceName = "";
      if (session != null && (device = session.getCastDevice()) != null) {
        deviceName = device.getFriendlyName();
      }
      return deviceName;
    }).getResult();
  }

  @JavascriptInterface
  @Keep
  public final String getMediaClientCurrentItemJsonString() {
    return new HandlerTask<>(this.handler, () -> {
      final CastSession session = (CastPlugin.this.castContext.getSessionManager() == null) ? null : CastPlugin.this.castContext.getSessionManager().getCurrentCastSession();
      if (session != null && session.getRemoteMediaClient() != null) {
        if (session.getRemoteMediaClient().getCurrentItem() != null) {
          // Returns the current queue item's JSON as text, or null when there is no session,
          // client or item.
          return session.getRemoteMediaClient().getCurrentItem().toJson().toString();
        }
      }
      return null;
    }).getResult();
  }

  @Keep
  public final void onForegrounded() {
    this.handler.post(() -> {
      // Foregrounding sends onBackgrounded(false); backgrounding and stopping both send
      // onBackgrounded(true).
      String script = "onBackgrounded(" + false + ");";
      CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
    });
  }

  @Keep
  public final void onBackgrounded() {
    this.handler.post(() -> {
      String script = "onBackgrounded(" + true + ");";
      CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
    });
  }

  @Keep
  public final void onStopped() {
    this.handler.post(() -> {
      // Stopping is reported to the web player exactly like backgrounding.
      String script = "onBackgrounded(" + true + ");";

      CastPlugin.this.castStateSender.jsBridge.runJavascript("playerInstance.plugins.casting." + script, true, true);
    });
  }
}
