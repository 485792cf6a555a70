// Stand-in for ExoPlayer 2's ParsableByteArray: only the members this SDK calls.
package com.google.android.exoplayer2.util;

import java.nio.charset.StandardCharsets;

public final class ParsableByteArray {
    private byte[] data = new byte[0];
    private int position;
    private int limit;

    /** Reads {@code data} up to {@code limit} from the start. */
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Unchecked here; ExoPlayer rejects a position below 0 or past the limit.
        this.position = position;
    }

    /**
     * Reads a UTF-8 line ended by "\n", "\r" or "\r\n" (the end is consumed but not returned), or
     * returns null when nothing is left.
     */
    public String readLine() {
        if (position == limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != '\n' && data[end] != '\r') {
            end++;
        }
        String line = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = end;
        if (position < limit && data[position] == '\r') {
            position++;
        }
        if (position < limit && data[position] == '\n') {
            position++;
        }
        return line;
    }
}
