package com.longtailvideo.jwplayer.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.PlayerVersion;

/**
 * Purpose of this class is to create the deviceInfo object and include: -The name of the app that
 * is using the SDK -The name of the app's package that is using the SDK -The version of the SDK that
 * is being used -The system model of the device that is running the app -Whether closed caption is
 * enable on the device -Whether the talkback setting is enabled on the device -The video codecs that
 * the device supports -The platform code of the device
 */
public final class AnalyticsInfoFactory {
  public static DeviceInfo createAnalyticsInfo(Context context) {

    // Package Manager handles retrieving application info and labels
    final PackageManager packageManager = context.getPackageManager();

    // Set default name to "Unknown" and try to retrieve app name through ApplicationInfo
    ApplicationInfo appInfo = null;
    // A missing package leaves appInfo null, which falls back to the "Unknown" name below.
    try {
      appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    String appName = appInfo != null ? packageManager.getApplicationLabel(appInfo).toString() : "Unknown";
    String appId = context.getPackageName();
    String sdkVersion = "4.6.1+" + PlayerVersion.version;
    String deviceModel = Build.MODEL;

    // Platform code derived from the device model
    int platform;
    // Models starting with "AFT" take code 6 before the Kindle check, so such a model never
    // reaches the Kindle branch.
    if (Build.MODEL.startsWith("AFT")) {
      platform = 6;
    } else {
      String model = Build.MODEL;
      // A "KF" model counts if it ends in "WI" or "WA" or is KFOT or KFTT; other models must be
      // "Kindle Fire".
      boolean isKindle = model.startsWith("KF")
          ? model.endsWith("WI") || model.endsWith("WA") || model.equals("KFOT") || model.equals("KFTT")
          : model.equals("Kindle Fire");
      // Anything not matched above gets code 1.
      platform = isKindle ? 8 : 1;
    }

    boolean isCCEnabled = false;

    // API 19 and up allows us to get the closed captioning info
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      // Only queried on KITKAT and newer; on older releases closed captions are always reported as
      // off.
      CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
      isCCEnabled = captioningManager.isEnabled();
    }

    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    // Talkback is taken to be on whenever touch exploration is enabled.
    boolean isTalkbackEnabled = accessibilityManager.isTouchExplorationEnabled();

    String availableCodecs = getCodecNames();

    DeviceInfo deviceInfo = new DeviceInfo(appName, appId, sdkVersion, deviceModel, isCCEnabled, isTalkbackEnabled, availableCodecs, platform);

    return deviceInfo;
  }

  /**
   * This function gets the codec names that are available on the device. It returns an empty
   * String if no available codecs.
   *
   * @return String returns the names of the codecs available.
   */
  private static String getCodecNames() {
    String names = "";

    // Array to collect all available codecs in
    MediaCodecInfo[] infos;

    // Get the codecs depending on the API level
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      // Below LOLLIPOP the list has to be built one index at a time through the static accessors.
      int numCodecs = MediaCodecList.getCodecCount();
      infos = new MediaCodecInfo[numCodecs];
      for (int i = 0; i < numCodecs; i++) {
        infos[i] = MediaCodecList.getCodecInfoAt(i);
      }
    } else {
      // ALL_CODECS also lists codecs that are not meant for regular playback.
      MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
      infos = list.getCodecInfos();
    }
    names = joinCodecNames(infos);

    return names;
  }

  /**
   * Utility function for converting codec info array to a comma separated string
   *
   * @param infos Array containing MediaCodecInfo objects
   * @return Codec names
   */
  private static String joinCodecNames(MediaCodecInfo[] infos) {
    // Produces e.g. "a,b,c" for three codecs, with no trailing comma; an empty array yields "".
    String names = "";
    for (int i = 0; i < infos.length; i++) {
      MediaCodecInfo mci = infos[i];
      if (i != infos.length - 1) {
        names += mci.getName() + ",";
      } else {
        names += mci.getName();
      }
    }
    return names;
  }
}
