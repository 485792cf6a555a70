/*
 * Converts WebVTT bytes into a list of VttCue objects. It first checks the header line and skips
 * the header block. Then it peeks at each following block, hands cue blocks to ExoPlayer's
 * WebvttCueParser and skips NOTE and STYLE blocks, before sorting the cues. Input whose header
 * fails validation yields an empty list.
 */
package com.jwplayer.ui.vtt;

import android.text.TextUtils;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.text.webvtt.WebvttCssStyle;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.text.webvtt.WebvttCueParser;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.jwplayer.pub.ui.models.VttCue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class VttParser {

    /**
     * Shared by every call: parse resets it to the new data, so calls on one instance must not
     * overlap.
     */
    private final ParsableByteArray buffer = new ParsableByteArray();

    public final List<VttCue> parse(byte[] data) {
        List<VttCue> cues = new ArrayList<>();

        // The data must be non-null, since its length is read here.
        buffer.reset(data, data.length);

        List<WebvttCssStyle> styles = new ArrayList<>();

        try {
            WebvttParserUtil.validateWebvttHeaderLine(buffer);
        } catch (ParserException e) {
            return cues;
        }

        // Discards the rest of the header block, up to and including its first empty line.
        skipBlock(buffer);

        int blockType;
        while ((blockType = peekBlockType(buffer)) != 0) {
            switch (blockType) {
                case 3:
                    // Cues the library cannot parse come back null and are dropped.
                    WebvttCueInfo cueInfo = WebvttCueParser.parseCue(buffer, styles);
                    if (cueInfo != null) {
                        // Times are truncated to whole seconds, so a cue from 1,500,000 to
                        // 3,999,999 microseconds becomes 1 to 3. A cue without text gets an empty
                        // string.
                        VttCue cue = new VttCue(cueInfo.cue.text != null ? cueInfo.cue.text.toString() : "",
                                TimeUnit.MICROSECONDS.toSeconds(cueInfo.startTimeUs),
                                TimeUnit.MICROSECONDS.toSeconds(cueInfo.endTimeUs));
                        cues.add(cue);
                    }
                    break;
                default:
                    skipBlock(buffer);
            }
        }

        // Orders the cues by VttCue's own natural ordering.
        Collections.sort(cues);

        return cues;
    }

    // Returns 0 at end of input, 1 for a NOTE block, 2 for a STYLE block and 3 for a cue,
    // leaving the read position at the start of the block.
    private static int peekBlockType(ParsableByteArray buffer) {
        int blockType = -1;

        int startPosition = 0;
        while (blockType == -1) {
            // Records where the line began so that the read position can be rewound. The loop ends
            // after this first line, since every branch assigns a type.
            startPosition = buffer.getPosition();
            String line = buffer.readLine();
            if (line == null) {
                blockType = 0;
            } else if ("STYLE".equals(line)) {
                blockType = 2;
            } else if (line.startsWith("NOTE")) {
                blockType = 1;
            } else {
                blockType = 3;
            }
        }

        buffer.setPosition(startPosition);

        return blockType;
    }

    /**
     * Reads and discards lines until an empty line or the end of input, leaving the position just
     * after the blank line.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    private static void skipBlock(ParsableByteArray buffer) {
        while (!TextUtils.isEmpty(buffer.readLine()));
    }

}
