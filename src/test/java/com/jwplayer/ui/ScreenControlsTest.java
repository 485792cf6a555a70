/*
 * Runs the whole player through PlayerPage and checks what the controls draw, with graphics in
 * native mode so text is measured and colors are real. A test first calls fixture.plays(), then
 * feeds page events as JSON with sends(handler, event, json) and reads the scripts the player sent
 * back with sent(). Layout checks measure the player view at 640x360 before reading a view's
 * bounds.
 */
package com.jwplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the player's controls show on screen, and fullscreen told to the page: the README's example
 * app as PlayerFactory joins it, the test playing the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenControlsTest {
    /**
     * Two levels with Auto current, so 1080p sits at row 1 of the quality list.
     */
    private static final String LEVELS =
            "{\"currentQuality\":0,\"levels\":[{\"trackIndex\":0,\"label\":\"Auto\"},{\"trackIndex\":1,\"label\":\"1080p\"}]}";
    private final PlayerPage fixture = new PlayerPage();
    private final JWPlayer player = fixture.player;

    /**
     * Searches only the controls container, and the result is cast to whatever view type the
     * caller assigns it to.
     */
    private <V extends View> V find(int id) {
        return fixture.view.getControlsContainer().findViewById(id);
    }

    /** The view's bounds in the player view, laid out at 640x360. */
    private Rect bounds(View view) {
        // Each call measures and lays out the player view again, so bounds reflect the views'
        // current visibility and text.
        fixture.view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        fixture.view.layout(0, 0, 640, 360);
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Converts the rectangle from the view's own coordinates to the player view's, so it can
        // be compared with 640x360.
        fixture.view.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Test
    public void timeAndMutedShowInsideThePlayer() {
        fixture.plays();
        fixture.sends("VolumeEventHandler", "mute", "{\"mute\":true}");
        fixture.sends("CaptionsEventHandler", "captionsList", "{\"track\":0,\"tracks\":[{\"file\":\"off\",\"label\":\"Off\"},{\"file\":\"https://example.com/en.vtt\",\"label\":\"English\"}]}");
        fixture.sends("QualityEventHandler", "levels", LEVELS);
        fixture.sends("PlaybackEventHandler", "pause", "{\"oldstate\":\"playing\"}");
        assertEquals("3 / 60", ((TextView) find(R.id.jw_cb_time)).getText().toString());
        for (int id : new int[] {R.id.jw_cb_time, R.id.jw_cb_muted}) {
            TextView text = find(id);
            Rect rect = bounds(text);
            // isShown also requires every parent to be visible, and the width check makes sure the
            // label's text fits without being cut.
            assertTrue(rect.toString(), text.isShown() && rect.right <= 640 && rect.bottom <= 360
                    && rect.width() >= text.getPaint().measureText(text.getText().toString()));
        }
    }

    @Test
    public void settingsRowsReadOnTheirPanel() {
        fixture.plays();
        fixture.sends("QualityEventHandler", "levels", LEVELS);
        fixture.sends("PlaybackEventHandler", "pause", "{\"oldstate\":\"playing\"}");
        find(R.id.jw_cb_settings).performClick();
        find(R.id.jw_tab_quality).performClick();
        PlayerPage.idle();
        ListView list = find(R.id.jw_settings_list);
        // getView builds the row for position 1, the 1080p level, with the adapter's real styling.
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        int panel = ((GradientDrawable) find(R.id.jw_settings).getBackground()).getColor().getDefaultColor();
        assertEquals("1080p", row.getText().toString());
        // Luminance runs from 0 to 1, so a gap above 0.5 means the row's text stands out strongly
        // from the panel color.
        assertTrue(Math.abs(Color.luminance(row.getCurrentTextColor()) - Color.luminance(panel)) > 0.5);
    }

    @Test
    public void theErrorLayerShowsTheErrorsCode() {
        fixture.plays();
        fixture.sends("PlaybackEventHandler", "error", "{\"message\":\"Stream host unreachable\",\"code\":232011}");
        TextView error = find(R.id.jw_error);
        assertTrue(error.isShown());
        // The message and the code are joined with the code in parentheses.
        assertEquals("Stream host unreachable (232011)", error.getText().toString());
    }

    @Test
    public void fullscreenReachesThePageWhoseEventTheButtonFollows() {
        fixture.plays();
        List<Boolean> heard = new ArrayList<>();
        player.addListener(EventType.FULLSCREEN, (VideoPlayerEvents.OnFullscreenListener) e -> heard.add(e.getFullscreen()));
        // setFullscreen only sends the script to the page; the player's state changes when the
        // page's fullscreen event comes back.
        player.setFullscreen(true, false);
        assertEquals(Arrays.asList("playerInstance.setFullscreen(true);"), fixture.sent());
        fixture.sends("ResizeEventHandler", "fullscreen", "{\"fullscreen\":true}");
        assertTrue(player.getFullscreen());
        find(R.id.jw_cb_fullscreen).performClick();
        // Each sent() check holds only the one script issued since the previous check.
        assertEquals(Arrays.asList("playerInstance.setFullscreen(false);"), fixture.sent());
        fixture.sends("ResizeEventHandler", "fullscreen", "{\"fullscreen\":false}");
        // The listener hears exactly one value per fullscreen event from the page, true then
        // false.
        assertEquals(Arrays.asList(true, false), heard);
    }

    @Test
    public void thePipButtonShowsForARegisteredActivityAndEntersPip() {
        fixture.plays();
        View pip = find(R.id.jw_center_pip);
        // The PiP button stays GONE until an activity is registered and the controls are shown
        // again, here by a pause.
        assertEquals(View.GONE, pip.getVisibility());
        player.registerActivityForPip(fixture.host.get(), null);
        fixture.sends("PlaybackEventHandler", "pause", "{\"oldstate\":\"playing\"}");
        assertTrue(pip.isShown());
        pip.performClick();
        assertTrue(player.isInPictureInPictureMode());
        // Entering PiP also sends the page a trigger for 'open'.
        assertEquals(Arrays.asList("playerInstance.trigger('open', {});"), fixture.sent());
    }
}
