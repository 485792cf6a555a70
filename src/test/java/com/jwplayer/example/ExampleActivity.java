/*
 * Hosts the player view in an Activity that is also its own LifecycleOwner, forwarding each
 * Activity callback into a LifecycleRegistry so lifecycle-aware code sees create, start and resume
 * and their reverses. Listeners are added before setup, so any event that setup leads to already
 * has a listener.
 */
package com.jwplayer.example;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;

import java.util.Arrays;

/**
 * The README's example app: an Activity with a JWPlayerView in its layout. It gets the player,
 * prints what its listeners hear, sets it up with a two-item playlist and plays once it is ready.
 */
public class ExampleActivity extends Activity implements LifecycleOwner {
    /**
     * This class moves the registry's state only from the callbacks below, and getLifecycle hands
     * out this same instance.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and made the whole content view; ExampleRun reaches the player's WebView
        // through this exact layout, as the content frame's first child.
        JWPlayerView playerView = new JWPlayerView(this);
        setContentView(playerView);
        // Dispatched once the view is in place and before any player call.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        JWPlayer player = playerView.getPlayer();
        // Commands go to the page's player, so the app plays once it is ready.
        player.addListener(EventType.READY, (VideoPlayerEvents.OnReadyListener) e -> {
            print("ready");
            // Play is issued only from the READY listener, never straight after setup.
            player.play();
        });
        player.addListener(EventType.PLAY, (VideoPlayerEvents.OnPlayListener) e -> print("play, was " + e.getOldState()));
        player.addListener(EventType.PAUSE, (VideoPlayerEvents.OnPauseListener) e -> print("pause, was " + e.getOldState()));
        player.addListener(EventType.TIME, (VideoPlayerEvents.OnTimeListener) e -> print("time " + e.getPosition() + " of " + e.getDuration()));
        player.addListener(EventType.PLAYLIST_ITEM, (VideoPlayerEvents.OnPlaylistItemListener) e ->
                print("playlist item " + e.getIndex() + ": " + e.getPlaylistItem().getTitle()));
        player.addListener(EventType.ERROR, (VideoPlayerEvents.OnErrorListener) e -> print("error: " + e.getMessage()));
        player.addListener(EventType.SETUP_ERROR, (VideoPlayerEvents.OnSetupErrorListener) e -> print("setup error: " + e.getMessage()));

        // Each item gives only a title and a file; ExampleRun's page echoes the same two items
        // back in its playlist event.
        player.setup(new PlayerConfig.Builder()
                .playlist(Arrays.asList(
                        new PlaylistItem.Builder().title("Sintel").file("https://example.com/sintel.mp4").build(),
                        new PlaylistItem.Builder().title("Tears of Steel").file("https://example.com/tears.m3u8").build()))
                .build());
    }

    /**
     * Writes to standard output, where ExampleRun's own lines interleave with these.
     */
    private static void print(String heard) {
        System.out.println("listener heard: " + heard);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // Downward events go out before the super call and upward ones after it, so observers hear
        // pause, stop and destroy before the Activity's own handling, mirroring start and resume.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
