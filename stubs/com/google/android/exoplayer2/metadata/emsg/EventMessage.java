// Stand-in for ExoPlayer 2's EventMessage (an emsg box): only the members this SDK calls.
package com.google.android.exoplayer2.metadata.emsg;

import com.google.android.exoplayer2.metadata.Metadata;

public final class EventMessage implements Metadata.Entry {
    public final byte[] messageData;

    public EventMessage(byte[] messageData) {
        this.messageData = messageData;
    }
}
