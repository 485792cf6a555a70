package com.longtailvideo.jwplayer.related;

import com.jwplayer.pub.api.configuration.RelatedConfig;

import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.feed.events.NextUpItemEvent;
import com.longtailvideo.jwplayer.feed.events.RelatedLoadedEvent;
import com.longtailvideo.jwplayer.related.events.PositionEvent;
import com.longtailvideo.jwplayer.related.events.RelatedItemsEvent;
import com.longtailvideo.jwplayer.related.events.RelatedPlaylistEvent;
import com.longtailvideo.jwplayer.related.events.RelatedShelfEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The related feed of the player: its config, the feed data and source, and the bridge its events
 * go to the page's related plugin through.
 */
public final class RelatedManager {
    public final AdsPlayerBridge adsPlayerBridge;
    /** The related config of the player's setup. */
    public RelatedConfig relatedConfig;
    public JSONObject feedData;
    public String relatedSource;
    public final List<RelatedEventsListener> listeners = new ArrayList<>();
    /** The items the feed overlay shows now, and the one picked from it last. */
    public List<PlaylistItem> shownItems = new ArrayList<>();
    public PlaylistItem targetItem;
    public String feedMode;
    public String feedShownId;
    /** Why the overlay was last opened or closed ("interaction", "complete", "play"). */
    public String eventKey;

    public RelatedManager(AdsPlayerBridge adsPlayerBridge) {
        this.adsPlayerBridge = adsPlayerBridge;
    }

    /**
     * Opens or closes the related plugin's panel, and keeps why.
     */
    public void setOverlayState(boolean open, String reason) {
        eventKey = reason;
        adsPlayerBridge.player.setPanelOpen(open);
    }

    public void refreshItems(List<PlaylistItem> items) {
        shownItems = items;
    }

    /**
     * Tells the related plugin which items a feed (the overlay or the next-up card) shows.
     */
    public void trackOverlay(String reason, String ui, int page, List<PlaylistItem> items,
                             boolean viewable, int countdown) {
        shownItems = items;
        JSONObject payload = new JSONObject();
        PlaylistItemSerializer serializer = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        try {
            payload.put("reason", reason);
            payload.put("ui", ui);
            payload.put("page", page);
            payload.put("itemsShown", serializer.toJsonArray(items));
            payload.put("viewable", viewable);
            payload.put("autoplayTimer", countdown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adsPlayerBridge.player.triggerEvent("feedShown", AdsPlayerBridge.buildParams(payload, relatedSource));
    }

    /**
     * Tells the related plugin which item of a feed the viewer played.
     */
    public void reportPlay(String ui, int index, List<PlaylistItem> items, PlaylistItem target,
                           boolean viewable) {
        targetItem = target;
        JSONObject payload = new JSONObject();
        PlaylistItemSerializer serializer = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        try {
            payload.put("ui", ui);
            payload.put("index", index);
            payload.put("itemsShown", serializer.toJsonArray(items));
            payload.put("target", serializer.toJson(target));
            payload.put("viewable", viewable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adsPlayerBridge.player.triggerEvent("feedClick", AdsPlayerBridge.buildParams(payload, relatedSource));
    }

    /**
     * Controls that change with the related feed; each takes the callbacks it needs.
     */
    public interface RelatedEventsListener {
        default void onRelatedItems(RelatedItemsEvent event) {
        }

        default void onRelatedShelf(RelatedShelfEvent event) {
        }

        default void onPositionUpdate(PositionEvent event) {
        }

        default void onRelatedPlaylist(RelatedPlaylistEvent event) {
        }

        default void onNextUpItem(NextUpItemEvent event) {
        }

        default void onRelatedLoaded(RelatedLoadedEvent event) {
        }

        default void onPageChanged(int newPage, List<PlaylistItem> pageItems, int oldPage) {
        }
    }
}
