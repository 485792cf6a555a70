// Stand-in for com.google.android.gms.cast.framework.media.MediaQueue (Google Cast SDK): the items loaded on the
// receiver.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

public class MediaQueue {
    final List<MediaQueueItem> items = new ArrayList<>();

    MediaQueue() {
    }

    public int getItemCount() {
        return items.size();
    }
}
