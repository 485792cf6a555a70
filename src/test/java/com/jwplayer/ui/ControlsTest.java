/*
 * Drives the player's UI groups under Robolectric by pushing events through the relays of a
 * ControlsFixture and checking both the view models' values and the visibility of views in its
 * container. Commands the controls give to the player are read back from f.commands in call order,
 * and calls the controls make into the web page are read from f.scripts. Most tests begin with
 * playing(), which loads the three-item playlist and delivers a play before any check. Clicks go
 * through click(), which calls ControlsFixture.idle() afterwards, so the click's effects are in
 * place before the test asserts on them.
 */
package com.jwplayer.ui;

import static com.jwplayer.ui.ControlsFixture.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.jwplayer.controls.seek.models.SeekRange;
import com.jwplayer.events.internal.types.SeekRangeEvent;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.ui.controls.AudioTracksMenu;
import com.jwplayer.ui.controls.CastingMenu;
import com.jwplayer.ui.controls.ControlBarView;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.NextUpViewModelImpl;
import com.jwplayer.ui.controls.OverlayViewModelImpl;
import com.jwplayer.ui.controls.PlaylistOverlay;
import com.jwplayer.ui.controls.QualityMenuViewModel;
import com.jwplayer.ui.controls.SettingsMenuViewModelImpl;
import com.jwplayer.ui.state.CastingState;
import com.jwplayer.ui.state.ContentType;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEvents;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.feed.events.RelatedLoadedEvent;
import com.longtailvideo.jwplayer.related.events.RelatedPlaylistEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Only the first item carries a description and an image, which the overlay test reads. Having
     * three items makes the playlist count as multi-item, so the playlist button shows. The image
     * URL has no scheme, and the overlay is expected to report it with https: added.
     */
    private static final List<PlaylistItem> ITEMS = Arrays.asList(
            new PlaylistItem.Builder().title("One").description("First").image("//127.0.0.1:9/one.jpg").build(),
            new PlaylistItem.Builder().title("Two").build(),
            new PlaylistItem.Builder().title("Three").build());
    /**
     * Next up and related autoplay both pick the first of these, so R1 is the title and item the
     * tests expect.
     */
    private static final List<PlaylistItem> RELATED = Arrays.asList(
            new PlaylistItem.Builder().title("R1").build(), new PlaylistItem.Builder().title("R2").build());

    /** A player set up with the three items and playing the one at index. */
    private static ControlsFixture playing(PlayerConfig.Builder config, int index) {
        // The playlist is given both in the config and by the PLAYLIST event; the item event then
        // picks index, and FIRST_FRAME followed by PLAY from IDLE leaves the controls in their
        // playing state.
        ControlsFixture f = new ControlsFixture().setup(config.playlist(ITEMS).build());
        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST, new PlaylistEvent(null, ITEMS));
        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, index, ITEMS.get(index)));
        f.send(f.relays.playbackRelay, PlayerEventType.FIRST_FRAME, new FirstFrameEvent(null));
        f.send(f.relays.playbackRelay, PlayerEventType.PLAY, new PlayEvent(null, PlayerState.IDLE));
        return f;
    }

    /**
     * Idling after the click lets the caller's assertions see what the click caused; a bare
     * performClick, as used on the container, skips this step.
     */
    private static void click(ControlsFixture f, int id) {
        f.container.findViewById(id).performClick();
        ControlsFixture.idle();
    }

    /**
     * Only View.VISIBLE counts, so INVISIBLE and GONE both give false, and only the view's own
     * flag is read, not whether its parents are visible.
     */
    private static boolean shown(ControlsFixture f, int id) {
        return f.container.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void controlBarSendsCommandsAndFollowsTheEvents() {
        ControlsFixture f = playing(new PlayerConfig.Builder(), 0);
        ControlBarView bar = f.group(UiGroup.CONTROLBAR);
        // Setup leaves the cue request as the last script evaluated in the WebView, and it is
        // compared character for character.
        assertEquals("WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));",
                shadowOf(f.webView).getLastEvaluatedJavascript());
        assertTrue(shown(f, R.id.jw_controlbar));
        assertTrue(on(bar.isMultiItemPlaylist()) && shown(f, R.id.jw_cb_playlist));

        // VOD: time, buffer, mute and the captions toggle.
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, 5, 60));
        // The asserted buffer position of 30 is 50 percent of the 60-second duration.
        f.send(f.relays.bufferRelay, BufferEvents.BUFFER_CHANGE, new BufferChangeEvent(null, 50, 5, 60));
        f.send(f.relays.volumeRelay, VolumeEventType.MUTE, new MuteEvent(null, true));
        List<Caption> captions = Arrays.asList(new Caption.Builder().label("Off").build(),
                new Caption.Builder().label("English").build());
        f.send(f.relays.captionsRelay, CaptionsEvents.CAPTIONS_LIST, new CaptionsListEvent(null, captions, 0));
        f.send(f.relays.captionsRelay, CaptionsEvents.CAPTIONS_CHANGED, new CaptionsChangedEvent(null, 1));
        assertEquals(ContentType.VOD, bar.getContentType().getValue());
        assertEquals("5 / 60", ((TextView) f.container.findViewById(R.id.jw_cb_time)).getText().toString());
        assertEquals(30, (int) bar.getBufferProgressPosition().getValue());
        assertTrue(on(bar.isMuted()) && shown(f, R.id.jw_cb_muted));
        // Captions changed to index 1, the English entry, is what marks the captions button as
        // selected.
        assertTrue(shown(f, R.id.jw_cb_cc) && f.container.findViewById(R.id.jw_cb_cc).isSelected());

        // Buttons reach the player: play/pause, seek back, seek, next.
        click(f, R.id.jw_cb_play);
        bar.play();
        click(f, R.id.jw_cb_rewind);
        bar.seek(12);
        click(f, R.id.jw_cb_next);
        // The first click on play gives pause because the player is playing; the rewind button
        // sends rewind; seek prints its double, so 12 becomes "12.0"; next gives no command here
        // and goes to the page instead.
        assertEquals(Arrays.asList("pause", "play", "rewind", "seek 12.0"), f.commands.commands);
        // From item 0, the next button asks the page for item 1.
        assertTrue(f.scripts.contains("playerInstance.playlistItem(1);"));

        // Live, then a DVR window whose live edge the seek range gives.
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, 10, -1));
        assertEquals(ContentType.LIVE, bar.getContentType().getValue());
        assertTrue(on(bar.isLive()) && on(bar.isAtLiveEdge()) && shown(f, R.id.jw_cb_live));
        // Once the range is known, the current position reads 90 and the live button seeks to 100,
        // both taken from the range rather than from the -30 and -120 of the time event that
        // follows.
        f.send(f.seekRangeRelay, ControlsEventType.SEEK_RANGE, new SeekRangeEvent(null, new SeekRange(100, 90)));
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, -30, -120));
        assertTrue(on(bar.isDVR()) && !on(bar.isAtLiveEdge()));
        assertEquals(90, bar.getCurrentPlaybackPosition().getValue(), 0);
        click(f, R.id.jw_cb_live);
        // Index 4 is the first command after the four recorded above.
        assertEquals("seek 100.0", f.commands.commands.get(4));

        // An ad break hides the bar.
        f.send(f.adRelay, AdEventType.AD_BREAK_START, new AdBreakStartEvent(null, AdPosition.PRE, AdClient.IMA));
        assertFalse(shown(f, R.id.jw_controlbar));
    }

    @Test
    public void centerControlsStartToggleReplayAndLoad() {
        // Unlike playing(), only setup runs here, so the first tap on the container happens before
        // any play.
        ControlsFixture f = new ControlsFixture().setup(new PlayerConfig.Builder().playlist(ITEMS).build());
        ControlsViewModel center = f.group(UiGroup.CENTER_CONTROLS);
        // READY with nothing played yet shows the big play button and the poster.
        f.send(f.relays.generalRelay, SetupEventType.READY, new ReadyEvent(null));
        assertTrue(shown(f, R.id.jw_center_play) && shown(f, R.id.jw_poster));

        // The first tap starts playback; once playing a tap toggles the controls.
        f.container.performClick();
        assertEquals(Arrays.asList("play"), f.commands.commands);
        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST, new PlaylistEvent(null, ITEMS));
        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, 0, ITEMS.get(0)));
        f.send(f.relays.playbackRelay, PlayerEventType.PLAY, new PlayEvent(null, PlayerState.IDLE));
        assertTrue(on(center.showPause) && !on(center.showPlay) && !on(center.showPoster));
        // The layer is made visible first, so the tap below toggles it off rather than on.
        center.setUiLayerVisibility(true);
        f.container.performClick();
        assertFalse(on(center.isUiLayerVisible()));
        assertFalse(shown(f, R.id.jw_center));

        // A buffer while playing brings the center back with its loading spinner.
        f.send(f.relays.playbackRelay, PlayerEventType.BUFFER, new BufferEvent(null, PlayerState.PLAYING));
        assertTrue(shown(f, R.id.jw_center) && shown(f, R.id.jw_center_loading));
        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST_COMPLETE, new PlaylistCompleteEvent(null));
        // Playlist complete swaps the spinner for the replay button.
        assertTrue(shown(f, R.id.jw_center_replay) && !shown(f, R.id.jw_center_loading));
        click(f, R.id.jw_center_replay);
        // Replay sends a plain play, the second in the list after the first tap.
        assertEquals(Arrays.asList("play", "play"), f.commands.commands);
    }

    @Test
    public void settingsMenuPausesWhileOpenAndItsChoicesReachThePlayer() {
        // With rates 0.5, 1 and 2, the list shows them at positions 0 to 2, so position 2 is
        // "2.0".
        ControlsFixture f = playing(new PlayerConfig.Builder().playbackRates(0.5, 1, 2), 0);
        SettingsMenuViewModelImpl settings = f.group(UiGroup.SETTINGS_MENU);
        ControlBarView bar = f.group(UiGroup.CONTROLBAR);
        List<AudioTrack> tracks = Arrays.asList(new AudioTrack("Main", "en", true, true),
                new AudioTrack("Commentary", "en", false, false));
        f.send(f.relays.audioRelay, AudioTrackEventType.AUDIO_TRACKS, new AudioTracksEvent(null, tracks));
        List<QualityLevel> levels = Arrays.asList(new QualityLevel(0, "Auto", 0, 0, 0),
                new QualityLevel(1, "720p", 2000000, 1280, 720));
        f.send(f.relays.qualityRelay, QualityEventType.LEVELS, new LevelsEvent(null, levels, 0));
        // The settings button, the rates tab and the audio tab all show once rates and two audio
        // tracks are known.
        assertTrue(on(bar.isSettingsAvailable()) && shown(f, R.id.jw_tab_rates) && shown(f, R.id.jw_tab_audio));

        // Opening pauses the playing player; a rate picked in its tab closes it and playback resumes.
        click(f, R.id.jw_cb_settings);
        assertTrue(shown(f, R.id.jw_settings));
        click(f, R.id.jw_tab_rates);
        ListView list = f.container.findViewById(R.id.jw_settings_list);
        assertEquals("2.0", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        ControlsFixture.idle();
        // Opening the menu paused the player; picking a rate resumes it, and play is recorded
        // before the rate.
        assertEquals(Arrays.asList("pause", "play", "rate 2.0"), f.commands.commands);
        assertFalse(shown(f, R.id.jw_settings));
        assertEquals("2.0", settings.getCurrentPlaybackRate().getValue());

        // Audio track and quality choices reach the page by their position in the list.
        ((AudioTracksMenu) f.group(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU)).onItemSelected(tracks.get(1));
        ((QualityMenuViewModel) f.group(UiGroup.SETTINGS_QUALITY_SUBMENU)).selectItem(levels.get(1));
        assertTrue(f.scripts.contains("playerInstance.setCurrentAudioTrack(1);"));
        assertTrue(f.scripts.contains("playerInstance.setCurrentQuality(1);"));
        assertEquals(levels.get(1), settings.getCurrentQualityLevel().getValue());

        // Paused by the viewer, the menu opened and closed leaves playback paused.
        f.send(f.relays.playbackRelay, PlayerEventType.PAUSE, new PauseEvent(null, PlayerState.PLAYING));
        click(f, R.id.jw_cb_settings);
        click(f, R.id.jw_cb_settings);
        assertEquals(Arrays.asList("pause", "play", "rate 2.0"), f.commands.commands);
    }

    @Test
    public void liveEdgeIsNearTheWindowsEndUntilASeekRangeIsKnown() {
        ControlsFixture f = playing(new PlayerConfig.Builder(), 0);
        ControlBarView bar = f.group(UiGroup.CONTROLBAR);
        // Without a seek range, a -120 window at -60 counts as DVR but not at the live edge; the
        // live button then seeks to 90, and -5 already counts as the edge.
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, -60, -120));
        assertTrue(on(bar.isDVR()) && !on(bar.isAtLiveEdge()));
        click(f, R.id.jw_cb_live);
        assertEquals(Arrays.asList("seek 90.0"), f.commands.commands);
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, -5, -120));
        assertTrue(on(bar.isAtLiveEdge()));
    }

    @Test
    public void nextUpOffersTheFirstRelatedItemOnlyAfterTheLastPlaylistItem() {
        // Index 2 is the last item, so next up has no playlist item to offer and falls back to the
        // related list.
        ControlsFixture f = playing(new PlayerConfig.Builder(), 2);
        NextUpViewModelImpl nextUp = f.group(UiGroup.NEXT_UP);
        nextUp.onRelatedPlaylist(new RelatedPlaylistEvent(RELATED));
        assertEquals("R1", nextUp.getTitle().getValue());

        // From item 1, the next playlist item, Three, wins over the related list.
        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, 1, ITEMS.get(1)));
        assertEquals("Three", nextUp.getTitle().getValue());
        click(f, R.id.jw_nextup);
        assertTrue(f.scripts.contains("playerInstance.playlistItem(2);"));

        f.send(f.playlistRelay, PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, 2, ITEMS.get(2)));
        assertEquals("R1", nextUp.getTitle().getValue());
        click(f, R.id.jw_nextup);
        // Playing a related item goes through the player as playItem with position 0, not as a
        // page script.
        assertEquals(Arrays.asList("playItem R1 0"), f.commands.commands);
    }

    @Test
    public void relatedAutoplayWithoutATimerPlaysAtOnceAndADetachedCountdownStops() {
        // With autoplay and no timer, COMPLETE plays R1 at once; with a timer of 3, a countdown
        // starts instead.
        ControlsFixture f = playing(new PlayerConfig.Builder().relatedConfig(new RelatedConfig("autoplay", null)), 2);
        PlaylistOverlay overlay = f.group(UiGroup.PLAYLIST);
        overlay.onRelatedLoaded(new RelatedLoadedEvent(RELATED));
        f.send(f.relays.playbackRelay, PlayerEventType.COMPLETE, new CompleteEvent(null));
        assertEquals(Arrays.asList("playItem R1 0"), f.commands.commands);

        f = playing(new PlayerConfig.Builder().relatedConfig(new RelatedConfig("autoplay", 3)), 2);
        overlay = f.group(UiGroup.PLAYLIST);
        overlay.onRelatedLoaded(new RelatedLoadedEvent(new ArrayList<>(RELATED)));
        f.send(f.relays.playbackRelay, PlayerEventType.COMPLETE, new CompleteEvent(null));
        assertTrue(on(overlay.isCountdownActive()));
        // After detach, five seconds of main-looper time pass without R1 being played, so the
        // detached countdown never fires.
        overlay.detach();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(f.commands.commands.contains("playItem R1 0"));
    }

    @Test
    public void playlistOverlayPlaysAnItemAndNextUpShowsInItsWindow() {
        // The offset of -10 opens the next-up window 10 seconds before the end: at 52 of 60 it
        // shows, with 60 - 52 = 8 seconds remaining, and at 30 it does not.
        ControlsFixture f = playing(new PlayerConfig.Builder().nextUpOffset(-10), 0);
        PlaylistOverlay playlist = f.group(UiGroup.PLAYLIST);
        NextUpViewModelImpl nextUp = f.group(UiGroup.NEXT_UP);

        click(f, R.id.jw_cb_playlist);
        assertTrue(shown(f, R.id.jw_playlist));
        // Opening the playlist overlay pauses playback.
        assertTrue(f.commands.commands.contains("pause"));
        ListView items = f.container.findViewById(R.id.jw_playlist_items);
        assertEquals(3, items.getAdapter().getCount());
        // Picking position 2 sends playlistItem(2) and hides the overlay, but no PLAYLIST_ITEM
        // event follows, so the current item stays 0 and next up still offers Two.
        items.performItemClick(null, 2, 2);
        ControlsFixture.idle();
        assertTrue(f.scripts.contains("playerInstance.playlistItem(2);"));
        assertFalse(on(playlist.isUiLayerVisible()));

        // Next up: item 1 shows from 10 s before the end, and plays on a tap.
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, 30, 60));
        assertFalse(shown(f, R.id.jw_nextup));
        f.send(f.relays.seekRelay, SeekEventType.TIME, new TimeEvent(null, 52, 60));
        assertTrue(shown(f, R.id.jw_nextup));
        assertEquals("Two", nextUp.getTitle().getValue());
        assertEquals(8, (int) nextUp.getNextUpTimeRemaining().getValue());
        // Clearing the scripts makes the check below see only what the next-up tap sent.
        f.scripts.clear();
        click(f, R.id.jw_nextup);
        assertTrue(f.scripts.contains("playerInstance.playlistItem(1);"));
        assertFalse(shown(f, R.id.jw_nextup));
    }

    @Test
    public void overlayShowsTheItemsTitleDescriptionAndImage() {
        ControlsFixture f = playing(new PlayerConfig.Builder(), 0);
        OverlayViewModelImpl overlay = f.group(UiGroup.OVERLAY);
        f.send(f.relays.generalRelay, SetupEventType.READY, new ReadyEvent(null));
        assertTrue(shown(f, R.id.jw_overlay));
        assertEquals("One", ((TextView) f.container.findViewById(R.id.jw_overlay_title)).getText().toString());
        assertEquals("First", ((TextView) f.container.findViewById(R.id.jw_overlay_description)).getText().toString());
        // The item's scheme-less image URL comes back with https: added.
        assertEquals("https://127.0.0.1:9/one.jpg", overlay.getImageUrl().getValue());
        // Going fullscreen hides the overlay's title.
        f.send(f.relays.resizeRelay, FullscreenEventType.FULLSCREEN, new FullscreenEvent(null, true));
        assertFalse(shown(f, R.id.jw_overlay_title));

        // A title and description the config turns off stay off after fullscreen.
        f = playing(new PlayerConfig.Builder().displayTitle(false).displayDescription(false), 0);
        overlay = f.group(UiGroup.OVERLAY);
        f.send(f.relays.resizeRelay, FullscreenEventType.FULLSCREEN, new FullscreenEvent(null, true));
        f.send(f.relays.resizeRelay, FullscreenEventType.FULLSCREEN, new FullscreenEvent(null, false));
        assertFalse(on(overlay.isTitleVisible()) || on(overlay.isDescriptionVisible()));
    }

    @Test
    public void controlsHideWhilePlayingShowOnPauseAndFollowForceAndOff() {
        ControlsFixture f = playing(new PlayerConfig.Builder(), 0);
        // Every UiGroup value must map to a view model, so adding a group without one fails here.
        for (UiGroup group : UiGroup.values()) {
            assertTrue(f.ui.groups.get(group) instanceof IBaseViewModel);
        }
        f.ui.updateUiVisibility();
        assertTrue(shown(f, R.id.jw_controlbar) && shown(f, R.id.jw_center));
        // Six seconds while playing is enough for the hide timer to hide both the bar and the
        // center.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(shown(f, R.id.jw_controlbar) || shown(f, R.id.jw_center));

        // A pause brings the controls back at once.
        f.send(f.relays.playbackRelay, PlayerEventType.PAUSE, new PauseEvent(null, PlayerState.PLAYING));
        assertTrue(shown(f, R.id.jw_controlbar) && shown(f, R.id.jw_center));

        // An error while over the player keeps the controls up; the page never hears them hide.
        f.visibility.setHovering(true);
        f.scripts.clear();
        f.send(f.relays.playbackRelay, PlayerEventType.ERROR, new ErrorEvent(null, "Lost", 232011, null));
        assertFalse(f.scripts.toString(), f.scripts.contains(
                "playerInstance.trigger('controlbarVisibility', {\"visible\":false});"));

        // Forced visible: playing does not hide them.
        f.visibility.setFocus(true);
        f.send(f.relays.playbackRelay, PlayerEventType.PLAY, new PlayEvent(null, PlayerState.PAUSED));
        f.visibility.scheduleHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shown(f, R.id.jw_controlbar));

        // Controls off: the container goes, and showing the controls does nothing.
        f.ui.uiStateHolder.setVisible(false);
        ControlsFixture.idle();
        f.ui.updateUiVisibility();
        assertEquals(View.GONE, f.container.getVisibility());
    }

    @Test
    public void castingMenuListsTheRoutersDevicesAndFollowsTheSession() {
        ControlsFixture f = playing(new PlayerConfig.Builder(), 0);
        CastingMenu casting = f.group(UiGroup.CASTING_MENU);
        assertTrue(on(casting.isCastIconVisible()) && shown(f, R.id.jw_cb_cast));

        click(f, R.id.jw_cb_cast);
        // Opening the casting menu pauses playback, like the other menus.
        assertTrue(shown(f, R.id.jw_casting));
        assertEquals(Arrays.asList("pause"), f.commands.commands);
        // The router here reports no devices.
        assertNull(casting.getAvailableDevices().getValue());

        // Starting a session through the cast context's session manager is what moves the menu to
        // CONNECTED and puts the device name in its text.
        f.castContext.getSessionManager().startSession(new CastSession("s1", new CastDevice("Living room")));
        ControlsFixture.idle();
        assertEquals(CastingState.CONNECTED, casting.getCastingState().getValue());
        assertEquals("CONNECTED Living room",
                ((TextView) f.container.findViewById(R.id.jw_casting_state)).getText().toString());

        // Disconnecting closes the menu and resumes playback with play.
        click(f, R.id.jw_casting_disconnect);
        assertEquals(CastingState.DISCONNECTED, casting.getCastingState().getValue());
        assertFalse(shown(f, R.id.jw_casting));
        assertEquals(Arrays.asList("pause", "play"), f.commands.commands);

        // Detached and released, the center controls no longer hear the cast session.
        ControlsViewModel center = f.group(UiGroup.CENTER_CONTROLS);
        center.detach();
        center.release();
        // No assertion follows: the test passes as long as a cast event sent after detach and
        // release does not throw.
        f.send(f.relays.castRelay, CastEventType.CAST, new CastEvent(null, true, true, "Living room"));
    }
}
