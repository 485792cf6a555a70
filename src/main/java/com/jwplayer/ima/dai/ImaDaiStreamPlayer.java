/*
 * Adapts JW Player playback to the IMA DAI VideoStreamPlayer contract so the IMA SDK can drive a
 * stream. The constructor subscribes to player-instance, playlist-item and play events. The player
 * wrapper and player manager then arrive through onPlayerInstanceCreated and onProviderCreated,
 * and the class registers itself as a listener on each. IMA's pause, resume and seek commands go
 * to the playback controls, while content progress is read from the ExoPlayer instance. Timed
 * metadata from the stream is relayed to every registered IMA callback as user text.
 */
package com.jwplayer.ima.dai;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.player.config.AdConfig;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.listeners.ProviderListener;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.media.types.MediaTypeParser;
import com.longtailvideo.jwplayer.utils.MediaTypeResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Bridges the IMA DAI stream player interface onto the JW Player playback stack; player and
 * playerManager stay null until the instance and provider callbacks arrive, so every use must
 * tolerate null.
 */
public final class ImaDaiStreamPlayer implements VideoStreamPlayer, Player.Listener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistItemListener, ProviderListener {
   /**
    * Callbacks that IMA registers through addCallback; onMetadata delivers stream text to each of
    * them in list order.
    */
   private final List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks;
   private final PlayerEventHandler playbackControls;
   final AdConfig eventBus;
   private final DaiStreamController.DaiLogger logger;
   PlayerWrapper player;
   PlayerManager playerManager;
   /**
    * Set from outside this class; loadUrl answers it once and clears it, so a loadUrl with no
    * pending request does nothing.
    */
   DaiStreamController.DaiRequestCallback pendingLoadCallback;
   /**
    * Scratch object that getPeriod fills on each HLS progress query, reused rather than allocated
    * per call.
    */
   private Timeline.Period period = new Timeline.Period();
   /**
    * Content type of the loaded stream as returned by MediaTypeParser.parse; it is reset on
    * each loadUrl that has a pending request.
    */
   private int streamType = 3;
   /**
    * True only between a PLAY event and the next playlist item; while false, getContentProgress
    * reports time not ready.
    */
   private boolean playing = false;

   public ImaDaiStreamPlayer(List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks, DaiStreamController.DaiLogger logger, AdConfig eventBus, EventObservable<PlaylistEventType> playlistEvents, EventObservable<PlayerEventType> playerEvents, PlayerEventHandler playbackControls) {
      this.logger = logger;
      this.callbacks = callbacks;
      this.eventBus = eventBus;
      this.playbackControls = playbackControls;
      // Registers for the player-instance callback that supplies the PlayerWrapper; until it
      // fires, progress stays not ready.
      eventBus.addPlayerInstanceListener(this);
      playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
      playerEvents.addListener(PlayerEventType.PLAY, this);
   }

   public final void loadUrl(String streamUrl, List<HashMap<String, String>> pods) {
      if (this.pendingLoadCallback != null) {
         // The stream type is recorded here so that getContentProgress can choose whether to apply
         // the HLS period offset.
         this.streamType = MediaTypeParser.parse(String.valueOf(MediaTypeResolver.detectMediaType(streamUrl)));
         this.pendingLoadCallback.onResult(new DaiRequestResult(streamUrl, true));
         // Clearing the request means a repeated loadUrl is ignored until a new request is set.
         this.pendingLoadCallback = null;
      }
   }

   public final void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
      this.callbacks.add(videoStreamPlayerCallback);
   }

   public final void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
      this.callbacks.remove(videoStreamPlayerCallback);
   }

   public final void pause() {
      this.playbackControls.pause();
   }

   public final void resume() {
      // Playback restarts through the controls first; the player manager is also told to resume,
      // but only once a provider has been created.
      this.playbackControls.play();
      PlayerManager controller = this.playerManager;
      if (controller != null) {
         controller.resumePlayback();
      }

   }

   public final void seek(long position) {
      // IMA gives the position in milliseconds; the player seeks in seconds.
      this.playbackControls.seek(position / 1000.0);
      // The logger may be null, in which case the seek is simply not logged.
      DaiStreamController.DaiLogger currentLogger = this.logger;
      if (currentLogger != null) {
         currentLogger.log("seek");
      }

   }

   public final VideoProgressUpdate getContentProgress() {
      PlayerWrapper currentPlayer = this.player;
      VideoProgressUpdate progressUpdate;
      if (currentPlayer != null && this.playing) {
         long progress = currentPlayer.getCurrentPosition();
         // For HLS streams the position is made relative to the current period. For example, a
         // position of 90000 ms with a period starting 60000 ms into the window reports 30000 ms.
         if (this.streamType == C.TYPE_HLS) {
            // Make the position relative to the current period of the timeline
            progress = this.player.getCurrentPosition();
            Timeline timeline = this.player.exoPlayer.getCurrentTimeline();
            if (!timeline.isEmpty()) {
               // getPositionInWindowMs gives the period's start within the window; an empty
               // timeline leaves the absolute position unchanged.
               progress -= timeline.getPeriod(this.player.exoPlayer.getCurrentPeriodIndex(), this.period).getPositionInWindowMs();
            }
         }

         // For HLS, the update pairs a period-relative position with the wrapper's duration.
         progressUpdate = new VideoProgressUpdate(progress, this.player.getDuration());
      } else {
         // Returned when no player exists yet or no PLAY event has arrived since the last playlist
         // item.
         progressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
      }

      return progressUpdate;
   }

   public final int getVolume() {
      // Volume is reported as a fixed 100, whatever the player's actual level.
      return 100;
   }

   /**
    * ExoPlayer calls this for timed metadata once this object is registered in
    * onPlayerInstanceCreated. The value of each ID3 TXXX frame and each emsg payload goes to every
    * callback, and other entry types are skipped.
    */
   public final void onMetadata(Metadata metadata) {
      for(int i = 0; i < metadata.length(); ++i) {
         Metadata.Entry entry = metadata.get(i);
         String textString;
         if (entry instanceof TextInformationFrame) {
            TextInformationFrame textFrame = (TextInformationFrame)entry;
            if ("TXXX".equals(textFrame.id)) {
               Iterator callbackIterator = this.callbacks.iterator();

               while(callbackIterator.hasNext()) {
                  VideoStreamPlayerCallback callback = (VideoStreamPlayerCallback)callbackIterator.next();
                  callback.onUserTextReceived(textFrame.value);
               }
            }
         } else if (entry instanceof EventMessage) {
            EventMessage messageEntry = (EventMessage)entry;
            // The emsg payload bytes become text using the platform default charset.
            textString = new String(messageEntry.messageData);
            Iterator callbackIterator = this.callbacks.iterator();

            while(callbackIterator.hasNext()) {
               VideoStreamPlayerCallback callback = (VideoStreamPlayerCallback)callbackIterator.next();
               callback.onUserTextReceived(textString);
            }
         }
      }

   }

   @Override
   public final void onPlayerInstanceCreated(PlayerWrapper player) {
      // Registering with ExoPlayer is what enables onMetadata; the wrapper is then kept for
      // progress queries.
      player.exoPlayer.addListener(this);
      this.player = player;
   }

   public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
      // A new playlist item clears the flag so progress is not reported before the new item plays.
      this.playing = false;
   }

   public final void onPlay(PlayEvent playEvent) {
      this.playing = true;
   }

   @Override
   public final void onProviderCreated(MediaProvider provider) {
      // addListener is called on the returned manager directly, so a null manager here would
      // throw.
      this.playerManager = provider.getPlayer();
      this.playerManager.addListener(this);
   }

   public final void onAdBreakStarted() {
      DaiStreamController.DaiLogger logger = this.logger;
      if (logger != null) {
         // The four ad break and ad period callbacks only log, each message ending in a newline.
         logger.log("Ad Break Started\n");
      }

   }

   public final void onAdBreakEnded() {
      DaiStreamController.DaiLogger logger = this.logger;
      if (logger != null) {
         logger.log("Ad Break Ended\n");
      }

   }

   public final void onAdPeriodStarted() {
      DaiStreamController.DaiLogger logger = this.logger;
      if (logger != null) {
         logger.log("Ad Period Started\n");
      }

   }

   public final void onAdPeriodEnded() {
      DaiStreamController.DaiLogger logger = this.logger;
      if (logger != null) {
         logger.log("Ad Period Ended\n");
      }

   }
}
