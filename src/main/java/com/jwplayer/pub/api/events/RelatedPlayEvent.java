package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * Sent when a related item is played; auto tells whether it started without a click.
 */
public class RelatedPlayEvent extends Event {
    private final PlaylistItem item;
    /**
     * Where item sits among the related items; stored as given and not range-checked.
     */
    private final int position;
    /**
     * false means the item was started by a click.
     */
    private final boolean auto;

    public RelatedPlayEvent(JWPlayer player, PlaylistItem item, int position, boolean auto) {
        super(player);
        this.item = item;
        this.position = position;
        this.auto = auto;
    }

    public PlaylistItem getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    public boolean isAuto() {
        return auto;
    }
}
