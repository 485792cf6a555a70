/*
 * Stands in for the player's command side as the controls call it, appending one string per
 * command to a public list that tests compare with expected lists. Seek and rate print their
 * numbers through string concatenation, so 12 becomes "seek 12.0" and 2 becomes "rate 2.0".
 * playItem records the item's title and position but drops the timeout. The ad break and playlist
 * item callbacks record nothing, so the list holds only commands.
 */
package com.jwplayer.ui;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's command side as the controls see it: records each command the controls give.
 */
public class RecordingCommands implements PlayerEventHandler {
    /**
     * Kept in call order and never cleared here, so a test's expected list includes every command
     * since the fixture was built.
     */
    public final List<String> commands = new ArrayList<>();

    @Override
    public void play() {
        commands.add("play");
    }

    @Override
    public void pause() {
        commands.add("pause");
    }

    @Override
    public void stop() {
        commands.add("stop");
    }

    @Override
    public void seek(double position) {
        commands.add("seek " + position);
    }

    @Override
    public void setPlaybackRate(float rate) {
        commands.add("rate " + rate);
    }

    @Override
    public void rewind() {
        commands.add("rewind");
    }

    @Override
    public void fastForward() {
        commands.add("fastForward");
    }

    @Override
    public void playItem(PlaylistItem item, int position, int timeout) {
        // Only the title and position are written, so two calls that differ only in timeout record
        // the same string.
        commands.add("playItem " + item.getTitle() + " " + position);
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent event) {
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent event) {
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
    }
}
