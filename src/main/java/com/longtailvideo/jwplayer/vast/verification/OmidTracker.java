/*
 * Turns player and ad events into OM SDK measurement calls for VAST ads that carry verification
 * vendors. A lifecycle event resets the tracker and reads mute, autostart and the OMID settings
 * from the player config. The ad impression then builds the session from the bundled JS script,
 * the allowed vendors' script resources and the ad view, and publishes the loaded event. Time,
 * pause, play, click, fullscreen, mute and volume handlers send media events, and those that
 * arrive before the session is loaded are queued and replayed. Complete and skip close the
 * session, and destroy resets the tracker and removes its relay listeners.
 */
package com.longtailvideo.jwplayer.vast.verification;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.a.a.a.a.b.a_2;
import com.a.a.a.a.b.h;
import com.a.a.a.a.b.i;
import com.a.a.a.a.b.l;
import com.jwplayer.player.lifecycle.events.listeners.CastLifecycleListener;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.configuration.ads.OmidConfig;
import com.jwplayer.pub.api.configuration.ads.VerificationVendor;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.utils.ResourceReader;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEvent;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEventDispatcher;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves successive ads: reset clears the per-ad state, and the next impression
 * builds a fresh session.
 */
public final class OmidTracker implements CastLifecycleListener, AdvertisingEvents.OnAdClickListener, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdImpressionListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdSkippedListener, AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnVolumeListener, LifecycleListener {

   /**
    * Partner identity passed into every session context. It is built once in the constructor from
    * the player version.
    */
   private final i partner;
   /**
    * Retries for handlers that fire before the session is loaded. onAdImpression runs them after
    * loading, and reset clears them.
    */
   private final PendingActionQueue pendingActions;
   private AdPositionMapper positionMapper;
   private AdvertisingEventRelay adEventDispatcher;
   private Context context;
   private GeneralEventRelay setupBus;
   private ResizeEventRelay fullscreenBus;
   private VolumeEventRelay playerVolumeBus;
   private ResourceReader resourceLoader;
   private String omsdkScript;
   /**
    * Kept from the constructor but not read by any method here.
    */
   private AdSessionOptions sessionOptions;
   private com.a.a.a.a.b.b adSession;
   private a_2 adEvents;
   private com.a.a.a.a.b.a.b mediaEvents;
   private View adView;
   private ErrorTracker errorTracker;
   /**
    * Highest quartile already reported for the current ad. onAdTime compares against it so each
    * quartile is sent once and in forward order only.
    */
   private Quartile lastQuartile;
   /**
    * Player volume scaled to 0..1, starting at 1.0. It is sent in the start payload and by onMute
    * and onVolume.
    */
   private float volume;
   private boolean muted;
   private OmidConfig omidConfig;
   /**
    * True when the last impression listed at least one vendor. isOmidActive requires it, so ads
    * without vendors send no media events.
    */
   private boolean hasVerifications;
   /**
    * Code passed to the error tracker for vendors that cannot run. It is 1 while the script is
    * loaded and 3 when reading the script failed.
    */
   private int verificationErrorReason;
   /**
    * Copied from the config's autostart flag and passed as the standalone flag in the loaded event
    * options.
    */
   private boolean autoplay;
   /**
    * True between an impression or time update and the ad's completion or skip. Fullscreen, mute
    * and volume changes are ignored while it is false.
    */
   private boolean adStarted;
   /**
    * Set once the loaded event has been published. Until then, active handlers queue themselves
    * instead of calling into the session.
    */
   private boolean sessionStarted;

   public OmidTracker(View adView, String version, Context context, AdvertisingEventRelay adEventDispatcher, VolumeEventRelay playerVolumeBus, ResizeEventRelay fullscreenBus, GeneralEventRelay setupBus, ErrorTracker errorTracker, LifecycleEventDispatcher androidLifecycleEventDispatcher, AdSessionOptions sessionOptions, AdPositionMapper positionMapper, ResourceReader resourceLoader, PendingActionQueue pendingActionQueue) {
      // Defaults match what reset restores, so a tracker that has not seen a config behaves like
      // one that was just reset.
      this.lastQuartile = Quartile.UNKNOWN;
      this.volume = 1.0F;
      this.muted = false;
      this.hasVerifications = false;
      this.verificationErrorReason = 1;
      this.autoplay = false;
      this.adStarted = false;
      this.sessionStarted = false;
      this.adView = adView;
      this.context = context;
      this.adEventDispatcher = adEventDispatcher;
      // Registers for the seven ad events handled below, and onDestroy removes the same seven.
      adEventDispatcher.addListener(AdEventType.AD_PLAY, this);
      this.adEventDispatcher.addListener(AdEventType.AD_PAUSE, this);
      this.adEventDispatcher.addListener(AdEventType.AD_CLICK, this);
      this.adEventDispatcher.addListener(AdEventType.AD_IMPRESSION, this);
      this.adEventDispatcher.addListener(AdEventType.AD_TIME, this);
      this.adEventDispatcher.addListener(AdEventType.AD_COMPLETE, this);
      this.adEventDispatcher.addListener(AdEventType.AD_SKIPPED, this);
      this.sessionOptions = sessionOptions;
      this.positionMapper = positionMapper;
      this.resourceLoader = resourceLoader;
      this.playerVolumeBus = playerVolumeBus;
      this.playerVolumeBus.addListener(VolumeEventType.VOLUME, this);
      this.playerVolumeBus.addListener(VolumeEventType.MUTE, this);
      this.fullscreenBus = fullscreenBus;
      this.fullscreenBus.addListener(FullscreenEventType.FULLSCREEN, this);
      this.setupBus = setupBus;
      this.setupBus.addListener(SetupEventType.SETUP, this);
      this.errorTracker = errorTracker;
      // Destruction of the Android host triggers onDestroy, which drops the context and view
      // references held here.
      androidLifecycleEventDispatcher.addListener(LifecycleEvent.ON_DESTROY, this);
      this.pendingActions = pendingActionQueue;
      // A failed read is caught so construction still succeeds. onLifecycleEvent retries the read, and
      // until it succeeds isOmidActive stays false.
      try {
         this.omsdkScript = ResourceReader.readRawResource(this.context.getResources(), R.raw.omsdk_v1);
      } catch (Exception e) {
         e.printStackTrace();
         this.verificationErrorReason = 3;
      }

      // The call receives the context before any session is built; onAdImpression later throws if
      // the static check at its session step returns false.
      com.a.a.a.a.a_2.a(this.context);
      // The partner version is the player version with android- in front of it. An empty check
      // follows, so a blank version cannot reach the partner.
      String versionName = "android-".concat(String.valueOf(version));
      if (TextUtils.isEmpty("Jwplayer")) {
         throw new IllegalArgumentException("Name is null or empty");
      } else if (TextUtils.isEmpty(versionName)) {
         throw new IllegalArgumentException("Version is null or empty");
      } else {
         this.partner = new i("Jwplayer", versionName);
      }
   }

   @Override
   public final void onLifecycleEvent(com.jwplayer.player.lifecycle.events.LifecycleEvent event) {
      PlayerConfig playerConfig = event.playerConfig;
      // Only a missing or empty script is read again, so a loaded script is not re-read on later
      // configs.
      if (this.omsdkScript == null || this.omsdkScript.isEmpty()) {
         try {
            this.omsdkScript = ResourceReader.readRawResource(this.context.getResources(), R.raw.omsdk_v1);
         } catch (Exception e) {
            e.printStackTrace();
            this.verificationErrorReason = 3;
         }
      }

      this.reset();
      this.muted = playerConfig.getMute();
      this.autoplay = playerConfig.getAutostart();
      AdvertisingConfig ads = playerConfig.getAdvertisingConfig();
      // Only VAST advertising configs carry OMID settings. For any other client, or for no
      // advertising, omidConfig stays null after reset and isOmidActive returns false.
      if (ads != null && ads.getAdClient() == AdClient.VAST) {
         AdvertisingWithVastCustomizations vastConfig = (AdvertisingWithVastCustomizations)ads;
         this.omidConfig = vastConfig.getOmidConfig();
      }

   }

   /**
    * Measurement runs only when the last impression had vendors, the script is loaded and the
    * config enables OMID. Every handler except the impression checks this first.
    */
   private boolean isOmidActive() {
      if (this.hasVerifications) {
         boolean omidEnabled;
         if (this.omsdkScript != null && !this.omsdkScript.isEmpty()) {
            omidEnabled = true;
         } else {
            omidEnabled = false;
         }

         if (omidEnabled && this.omidConfig != null && this.omidConfig.isOmidEnabled()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Closes any open session and returns every per-ad field to its default. The error code is
    * recomputed from whether the script is present, so it is 3 exactly while the script is
    * missing.
    */
   private void reset() {
      if (this.adSession != null) {
         // The media events and the session are both called before all three references are
         // dropped, so the next impression starts with empty fields.
         this.mediaEvents.a();
         this.adSession.b();
         this.adSession = null;
         this.mediaEvents = null;
         this.adEvents = null;
      }

      this.lastQuartile = Quartile.UNKNOWN;
      this.adStarted = false;
      this.sessionStarted = false;
      this.volume = 1.0F;
      this.muted = false;
      this.omidConfig = null;
      boolean omidEnabled;
      if (this.omsdkScript != null && !this.omsdkScript.isEmpty()) {
         omidEnabled = true;
      } else {
         omidEnabled = false;
      }

      if (omidEnabled) {
         this.verificationErrorReason = 1;
      } else {
         this.verificationErrorReason = 3;
      }

      this.autoplay = false;
      // Dropping queued retries keeps events from a previous ad or config from being replayed into
      // the next session.
      this.pendingActions.actions.clear();
   }

   @Override
   public final void onAdImpression(AdImpressionEvent event) {
      // Marked before any check, so fullscreen and volume changes count as during an ad even when
      // measurement stays off.
      this.adStarted = true;
      List vendors = event.getAdVerifications();
      boolean hasVendors;
      if (vendors != null && !vendors.isEmpty()) {
         hasVendors = true;
      } else {
         hasVendors = false;
      }

      this.hasVerifications = hasVendors;
      if (this.hasVerifications) {
         boolean omidEnabled;
         if (this.omsdkScript != null && !this.omsdkScript.isEmpty()) {
            omidEnabled = true;
         } else {
            omidEnabled = false;
         }

         boolean configEnabled;
         if (this.omidConfig != null && this.omidConfig.isOmidEnabled()) {
            configEnabled = true;
         } else {
            configEnabled = false;
         }

         if (omidEnabled && configEnabled) {
            List verificationScriptResources = new ArrayList();
            List allowedVendors = this.omidConfig.getAllowedVendors();

            // Walks the vendors from last to first, so the resource list is reversed: vendors [A,
            // B] become resources [B, A].
            for(int v = vendors.size() - 1; v >= 0; --v) {
               VerificationVendor verificationVendor = (VerificationVendor)vendors.get(v);
               // Vendors outside a non-empty allow list are reported as not executed.
               if (allowedVendors != null && !allowedVendors.isEmpty() && !allowedVendors.contains(verificationVendor.getVendorName())) {
                  Iterator trackerIterator = verificationVendor.getVerificationNotExecutedTrackers().iterator();

                  while(trackerIterator.hasNext()) {
                     String trackerUrl = (String)trackerIterator.next();
                     // Code 1 is fixed here, independent of verificationErrorReason.
                     this.errorTracker.trackError(trackerUrl, 1);
                  }
               } else {
                  URL url;
                  try {
                     // A vendor whose JS resource is not a valid URL reports its not-executed
                     // trackers with code 3 and is left out of the session; the remaining vendors
                     // still run.
                     url = new URL(verificationVendor.getJsResource());
                  } catch (MalformedURLException e) {
                     Iterator trackerIterator = verificationVendor.getVerificationNotExecutedTrackers().iterator();

                     while(trackerIterator.hasNext()) {
                        String trackerUrl = (String)trackerIterator.next();
                        this.errorTracker.trackError(trackerUrl, 3);
                     }
                     continue;
                  }

                  String verificationParameters = verificationVendor.getVerificationParameters();
                  boolean hasParameters;
                  // With parameters, the vendor name becomes the resource key and must not be
                  // empty or the impression throws. Without parameters, the resource carries only
                  // the URL.
                  if (verificationParameters != null && !verificationParameters.isEmpty()) {
                     hasParameters = true;
                  } else {
                     hasParameters = false;
                  }

                  com.a.a.a.a.b.k verificationScriptResource;
                  if (hasParameters) {
                     String vendorKey = verificationVendor.getVendorName();
                     if (TextUtils.isEmpty(vendorKey)) {
                        throw new IllegalArgumentException("VendorKey is null or empty");
                     }

                     if (TextUtils.isEmpty(verificationParameters)) {
                        throw new IllegalArgumentException("VerificationParameters is null or empty");
                     }

                     verificationScriptResource = new com.a.a.a.a.b.k(vendorKey, url, verificationParameters);
                  } else {
                     verificationScriptResource = new com.a.a.a.a.b.k(null, url, null);
                  }

                  verificationScriptResources.add(verificationScriptResource);
               }
            }

            // The configuration is fixed as a video creative with a viewable impression owned
            // natively. The checks that follow therefore always pass with these constants.
            com.a.a.a.a.b.f creativeType = com.a.a.a.a.b.f.VIDEO;
            com.a.a.a.a.b.g impressionType = com.a.a.a.a.b.g.VIEWABLE;
            h impressionOwner = h.NATIVE;
            if (creativeType == null) {
               throw new IllegalArgumentException("CreativeType is null");
            }

            if (impressionType == null) {
               throw new IllegalArgumentException("ImpressionType is null");
            }

            if (impressionOwner == null) {
               throw new IllegalArgumentException("Impression owner is null");
            }

            if (impressionOwner == h.NONE) {
               throw new IllegalArgumentException("Impression owner is none");
            }

            if (creativeType == com.a.a.a.a.b.f.DEFINED_BY_JAVASCRIPT && impressionOwner == h.NATIVE) {
               throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }

            if (impressionType == com.a.a.a.a.b.g.DEFINED_BY_JAVASCRIPT && impressionOwner == h.NATIVE) {
               throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }

            // The native owner is passed for both the impression and media event owners, which is
            // what allows MediaEvents to be created below.
            com.a.a.a.a.b.c adSessionConfiguration = new com.a.a.a.a.b.c(creativeType, impressionType, impressionOwner, impressionOwner);
            i partner = this.partner;
            String omsdkJsScript = this.omsdkScript;
            String customReferenceData = this.omidConfig.getCustomReferenceData();
            if (partner == null) {
               throw new IllegalArgumentException("Partner is null");
            }

            if (omsdkJsScript == null) {
               throw new IllegalArgumentException("OM SDK JS script content is null");
            }

            // Custom reference data longer than 256 characters makes the whole impression throw,
            // so no session is created for that ad.
            if (customReferenceData != null && customReferenceData.length() > 256) {
               throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
            }

            com.a.a.a.a.b.d adSessionContext = new com.a.a.a.a.b.d(partner, null, omsdkJsScript, verificationScriptResources, null, customReferenceData, com.a.a.a.a.b.e.NATIVE);
            if (!com.a.a.a.a.a_2.a()) {
               throw new IllegalStateException("Method called before OM SDK activation");
            }

            // The new session is stored in the field before the media and ad event objects are
            // attached, so reset can close it even if a later step throws.
            l internalAdSession = new l(adSessionConfiguration, adSessionContext);
            com.a.a.a.a.b.b adSession = this.adSession = internalAdSession;
            l session = (l)adSession;
            if (h.NATIVE != session.a_3.b) {
               throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
            }

            if (session.e_2) {
               throw new IllegalStateException("AdSession is started");
            }

            if (session.f) {
               throw new IllegalStateException("AdSession is finished");
            }

            if (session.d_3.c_3 != null) {
               throw new IllegalStateException("MediaEvents already exists for AdSession");
            }

            // Each session gets exactly one media events object and one ad events object, each
            // registered on the session; creating a second one throws.
            com.a.a.a.a.b.a.b mediaEvents = new com.a.a.a.a.b.a.b(session);
            session.d_3.c_3 = mediaEvents;
            this.mediaEvents = mediaEvents;
            adSession = this.adSession;
            session = (l)adSession;
            if (adSession == null) {
               throw new IllegalArgumentException("AdSession is null");
            }

            if (session.d_3.b_3 != null) {
               throw new IllegalStateException("AdEvents already exists for AdSession");
            }

            if (session.f) {
               throw new IllegalStateException("AdSession is finished");
            }

            a_2 adEvents = new a_2(session);
            session.d_3.b_3 = adEvents;
            this.adEvents = adEvents;
            // The ad view is registered with the session before the session's no-argument call
            // that follows.
            this.adSession.a(this.adView);
            this.adSession.a();
            Integer skipOffset = event.getSkipOffset();
            com.a.a.a.a.b.a.e adEventOptions;
            // A skip offset makes the ad skippable with that offset as a float, for example 5
            // becomes 5.0; without one the ad is non-skippable with no offset. Both branches use
            // autoplay as the standalone flag and need a mapped position.
            if (skipOffset != null) {
               boolean isSkippable = true;
               float skipOffsetValue = skipOffset;
               boolean isStandaloneAd = this.autoplay;
               com.a.a.a.a.b.a.d position = AdPositionMapper.toPosition(event.getAdPosition());
               if (position == null) {
                  throw new IllegalArgumentException("Position is null");
               }

               adEventOptions = new com.a.a.a.a.b.a.e(isSkippable, skipOffsetValue, isStandaloneAd, position);
            } else {
               boolean isSkippable = false;
               Float skipOffsetValue = null;
               boolean isStandaloneAd = this.autoplay;
               com.a.a.a.a.b.a.d position = AdPositionMapper.toPosition(event.getAdPosition());
               if (position == null) {
                  throw new IllegalArgumentException("Position is null");
               }

               adEventOptions = new com.a.a.a.a.b.a.e(isSkippable, skipOffsetValue, isStandaloneAd, position);
            }

            adEvents = this.adEvents;
            com.a.a.a.a.e.c.a(adEvents.a);
            com.a.a.a.a.e.c.b(adEvents.a);
            internalAdSession = adEvents.a;
            JSONObject adEventData = adEventOptions.a();
            // The loaded event may be published once per session; a new session from the next
            // impression starts with the flag clear.
            if (internalAdSession.i) {
               throw new IllegalStateException("Loaded event can only be sent once");
            }

            com.a.a.a.a.g.a adSessionInternal = internalAdSession.d_3;
            com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "publishLoadedEvent", new Object[]{adEventData});
            internalAdSession.i = true;
            // The session is loaded, so the replayed handlers below send their events.
            this.sessionStarted = true;
            // Replay the events that arrived before the session was loaded.
            this.pendingActions.runAll();
         } else {
            // Verification exists but cannot run, so every vendor's not-executed trackers get the
            // current code: 1 if OMID is disabled, or 3 if the script is missing.
            Iterator vendorIterator = vendors.iterator();

            while(vendorIterator.hasNext()) {
               VerificationVendor vendor = (VerificationVendor)vendorIterator.next();
               Iterator trackerIterator = vendor.getVerificationNotExecutedTrackers().iterator();

               while(trackerIterator.hasNext()) {
                  String trackerUrl = (String)trackerIterator.next();
                  this.errorTracker.trackError(trackerUrl, this.verificationErrorReason);
               }
            }
         }
      }

   }

   @Override
   public final void onAdComplete(AdCompleteEvent event) {
      // Cleared even when measurement is off, so later fullscreen, mute and volume events are
      // ignored until the next ad.
      this.adStarted = false;
      if (this.isOmidActive()) {
         // Until the session is loaded, events are queued and replayed later.
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onAdComplete(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         com.a.a.a.a.b.a.b mediaEvents = this.mediaEvents;
         com.a.a.a.a.e.c.a(mediaEvents.a);
         com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
         com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "complete", (JSONObject)null);
         this.adSession.b();
         this.adSession = null;
         this.lastQuartile = Quartile.UNKNOWN;
         this.adStarted = false;
         this.sessionStarted = false;
      }

   }

   @Override
   public final void onAdSkipped(AdSkippedEvent adSkippedEvent) {
      this.adStarted = false;
      if (this.isOmidActive()) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onAdSkipped(adSkippedEvent);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         this.mediaEvents.a();
         this.adSession.b();
         this.adSession = null;
         this.lastQuartile = Quartile.UNKNOWN;
         this.adStarted = false;
         this.sessionStarted = false;
      }

   }

   @Override
   public final void onAdTime(AdTimeEvent event) {
      this.adStarted = true;
      if (this.isOmidActive()) {
         double duration = event.getDuration();
         double position = event.getPosition();
         // A zero duration would divide by zero, so such updates send nothing.
         if (duration != 0.0) {
            double positionRatio = position / duration;
            // Quartile reached so far, with a small tolerance on each boundary.
            Quartile quartile;
            // A ratio within one millionth below a boundary counts as past it: 0.2499999 is
            // treated as FIRST, not START.
            if (0.0 - positionRatio > 1.0E-6) {
               quartile = Quartile.UNKNOWN;
            } else if (0.25 - positionRatio > 1.0E-6) {
               quartile = Quartile.START;
            } else if (0.5 - positionRatio > 1.0E-6) {
               quartile = Quartile.FIRST;
            } else if (0.75 - positionRatio > 1.0E-6) {
               quartile = Quartile.SECOND;
            } else {
               quartile = Quartile.THIRD;
            }

            // Only a higher ordinal is sent, so seeking backwards sends nothing again. A jump from
            // START straight to SECOND sends midpoint only.
            if (quartile != this.lastQuartile && quartile.ordinal() > this.lastQuartile.ordinal()) {
               // The retry is queued before lastQuartile changes, so several early updates in one
               // quartile each queue a retry. On replay the first sends the event and the rest see
               // an equal quartile and stop.
               if (!this.sessionStarted) {
                  Runnable retry = () -> {
                     this.onAdTime(event);
                  };
                  this.pendingActions.actions.add(retry);
                  return;
               }

               com.a.a.a.a.b.a.b mediaEvents;
               switch(quartile) {
               case START: {
                  a_2 adEvents = this.adEvents;
                  if (adEvents.a.f) {
                     throw new IllegalStateException("AdSession is finished");
                  }

                  com.a.a.a.a.e.c.b(adEvents.a);
                  l internalAdSession = adEvents.a;
                  // When the session fails the started check, its no-argument call is tried once
                  // and any exception is ignored. The impression is published only if the session
                  // then passes the check.
                  if (!internalAdSession.e_2 || internalAdSession.f) {
                     try {
                        adEvents.a.a();
                     } catch (Exception ignored) {
                     }
                  }

                  internalAdSession = adEvents.a;
                  if (internalAdSession.e_2 && !internalAdSession.f) {
                     internalAdSession = adEvents.a;
                     // The impression may be published only once per session; a second attempt
                     // throws.
                     if (internalAdSession.h) {
                        throw new IllegalStateException("Impression event can only be sent once");
                     }

                     com.a.a.a.a.g.a adSessionInternal = internalAdSession.d_3;
                     com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "publishImpressionEvent", new Object[0]);
                     internalAdSession.h = true;
                  }

                  mediaEvents = this.mediaEvents;
                  // The start payload needs a positive duration and a volume in 0..1. The volume
                  // is the scaled player volume, for example 0.4 after a volume event of 40, and
                  // is sent even while muted.
                  float duration1 = (float)duration;
                  float volume = this.volume;
                  if (duration1 <= 0.0F) {
                     throw new IllegalArgumentException("Invalid Media duration");
                  }

                  if (volume < 0.0F || volume > 1.0F) {
                     throw new IllegalArgumentException("Invalid Media volume");
                  }

                  com.a.a.a.a.e.c.a(mediaEvents.a);
                  JSONObject startData = new JSONObject();
                  com.a.a.a.a.e.b.a(startData, "duration", duration1);
                  com.a.a.a.a.e.b.a(startData, "mediaPlayerVolume", volume);
                  // Device volume is read from the shared static instance at send time.
                  com.a.a.a.a.e.b.a(startData, "deviceVolume", com.a.a.a.a.c.e.a().a_3);
                  com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
                  com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "start", startData);
                  break;
               }
               case FIRST: {
                  mediaEvents = this.mediaEvents;
                  com.a.a.a.a.e.c.a(mediaEvents.a);
                  com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
                  com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "firstQuartile", (JSONObject)null);
                  break;
               }
               case SECOND: {
                  mediaEvents = this.mediaEvents;
                  com.a.a.a.a.e.c.a(mediaEvents.a);
                  com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
                  com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "midpoint", (JSONObject)null);
                  break;
               }
               case THIRD: {
                  mediaEvents = this.mediaEvents;
                  com.a.a.a.a.e.c.a(mediaEvents.a);
                  com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
                  com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "thirdQuartile", (JSONObject)null);
                  break;
               }
               default:
                  break;
               }

               // Recorded only after the event is sent, so a queued retry leaves lastQuartile
               // unchanged until replay.
               this.lastQuartile = quartile;
            }
         }
      }

   }

   @Override
   public final void onAdPause(AdPauseEvent event) {
      if (this.isOmidActive()) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onAdPause(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         com.a.a.a.a.b.a.b mediaEvents = this.mediaEvents;
         com.a.a.a.a.e.c.a(mediaEvents.a);
         com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
         com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "pause", (JSONObject)null);
      }

   }

   @Override
   public final void onAdPlay(AdPlayEvent event) {
      if (this.isOmidActive()) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onAdPlay(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         // Resume is sent only when play follows a pause, so the first play of an ad sends nothing
         // here.
         if (event.getOldState() == PlayerState.PAUSED) {
            com.a.a.a.a.b.a.b mediaEvents = this.mediaEvents;
            com.a.a.a.a.e.c.a(mediaEvents.a);
            com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
            com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "resume", (JSONObject)null);
         }
      }

   }

   @Override
   public final void onAdClick(AdClickEvent event) {
      if (this.isOmidActive()) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onAdClick(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         com.a.a.a.a.b.a.b mediaEvents = this.mediaEvents;
         com.a.a.a.a.b.a.a interactionType = com.a.a.a.a.b.a.a.CLICK;
         if (interactionType == null) {
            throw new IllegalArgumentException("InteractionType is null");
         }

         com.a.a.a.a.e.c.a(mediaEvents.a);
         JSONObject interactionData = new JSONObject();
         com.a.a.a.a.e.b.a(interactionData, "interactionType", interactionType);
         com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
         com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "adUserInteraction", interactionData);
      }

   }

   @Override
   public final void onFullscreen(FullscreenEvent event) {
      // Only changes during an ad are reported: true becomes FULLSCREEN and false becomes NORMAL.
      if (this.isOmidActive() && this.adStarted) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onFullscreen(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         com.a.a.a.a.b.a.b mediaEvents = this.mediaEvents;
         com.a.a.a.a.b.a.c playerState;
         if (event.getFullscreen()) {
            playerState = com.a.a.a.a.b.a.c.FULLSCREEN;
         } else {
            playerState = com.a.a.a.a.b.a.c.NORMAL;
         }

         if (playerState == null) {
            throw new IllegalArgumentException("PlayerState is null");
         }

         com.a.a.a.a.e.c.a(mediaEvents.a);
         JSONObject stateData = new JSONObject();
         com.a.a.a.a.e.b.a(stateData, "state", playerState);
         com.a.a.a.a.g.a adSessionInternal = mediaEvents.a.d_3;
         com.a.a.a.a.c.d.a().a(adSessionInternal.a_3.get(), "playerStateChange", stateData);
      }

   }

   @Override
   public final void onMute(MuteEvent event) {
      if (this.isOmidActive() && this.adStarted) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onMute(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         boolean mute = event.getMute();
         // Updated only during an active ad; outside one, muted keeps the value from the config.
         this.muted = mute;
         this.mediaEvents.a(mute ? 0.0F : this.volume);
      }

   }

   @Override
   public final void onVolume(VolumeEvent event) {
      if (this.isOmidActive() && this.adStarted) {
         if (!this.sessionStarted) {
            Runnable retry = () -> {
               this.onVolume(event);
            };
            this.pendingActions.actions.add(retry);
            return;
         }

         // Player volume runs 0 to 100 and is scaled here; 40 becomes 0.4. While muted, 0 is
         // passed but the scaled value is still kept for unmuting.
         this.volume = event.getVolume() / 100.0F;
         this.mediaEvents.a(this.muted ? 0.0F : this.volume);
      }

   }

   @Override
   public final void onDestroy() {
      this.reset();
      this.adView = null;
      this.context = null;
      this.adEventDispatcher.removeListener(AdEventType.AD_PLAY, this);
      this.adEventDispatcher.removeListener(AdEventType.AD_PAUSE, this);
      this.adEventDispatcher.removeListener(AdEventType.AD_CLICK, this);
      this.adEventDispatcher.removeListener(AdEventType.AD_IMPRESSION, this);
      this.adEventDispatcher.removeListener(AdEventType.AD_TIME, this);
      this.adEventDispatcher.removeListener(AdEventType.AD_COMPLETE, this);
      this.adEventDispatcher.removeListener(AdEventType.AD_SKIPPED, this);
      this.adEventDispatcher = null;
      this.playerVolumeBus.removeListener(VolumeEventType.VOLUME, this);
      this.playerVolumeBus.removeListener(VolumeEventType.MUTE, this);
      this.playerVolumeBus = null;
      this.fullscreenBus.removeListener(FullscreenEventType.FULLSCREEN, this);
      this.fullscreenBus = null;
      this.setupBus.removeListener(SetupEventType.SETUP, this);
      this.setupBus = null;
      this.errorTracker = null;
   }
}
