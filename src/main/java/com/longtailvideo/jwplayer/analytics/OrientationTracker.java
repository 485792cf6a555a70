/*
 * Watches orientation sensor events and, when the host context is an Activity, recomputes the
 * screen orientation code and passes it to the OrientationListener only when it differs from the
 * last code reported. The sensor listener is enabled inside the constructor. The lifecycle
 * observer is built later by a task posted to the given Handler, so that field stays null until
 * the task runs.
 */
package com.longtailvideo.jwplayer.analytics;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.OrientationEventListener;

import androidx.lifecycle.Lifecycle;

import com.longtailvideo.jwplayer.utils.OrientationUtils;

/**
 * Purpose of this class is to monitor the device's current orientation.
 */
public final class OrientationTracker {
  Context context;
  OrientationListener listener;
  /**
   * Starts at -1, so the first computed code is reported unless it is also -1.
   */
  int lastOrientation = -1;
  OrientationEventListener orientationListener;
  private OrientationTrackerLifecycleObserver lifecycleObserver;

  public OrientationTracker(Context currentContext, Lifecycle lifecycle, Handler handler, OrientationListener orientationListener) {
    this.context = currentContext;
    this.listener = orientationListener;
    handler.post(() -> {
      this.lifecycleObserver = new OrientationTrackerLifecycleObserver(lifecycle, this);
    });

    // Reports to the listener whenever the computed orientation differs from the last one
    this.orientationListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public final void onOrientationChanged(int orientation) {
        // With a context that is not an Activity, every sensor event does nothing.
        if (OrientationTracker.this.context instanceof Activity) {
          Activity activity = (Activity) OrientationTracker.this.context;
          int currentOrientation = OrientationUtils.toOrientationCode(OrientationUtils.getScreenOrientation(activity));
          if (currentOrientation != OrientationTracker.this.lastOrientation){
            OrientationTracker.this.lastOrientation = currentOrientation;
            OrientationTracker.this.listener.onOrientationChanged(OrientationTracker.this.lastOrientation);
          }

        }
      }
    };
    this.orientationListener.enable();
  }


}
