// Stand-in for ExoPlayer 2's WebvttParserUtil: only the members this SDK calls.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.regex.Pattern;

public final class WebvttParserUtil {
    // "WEBVTT" after an optional byte order mark, alone or followed by a space or tab and free text.
    private static final Pattern HEADER = Pattern.compile("^\uFEFF?WEBVTT([ \t].*)?$");

    private WebvttParserUtil() {
    }

    /** Reads the first line and throws unless it is a WebVTT header line. */
    public static void validateWebvttHeaderLine(ParsableByteArray input) throws ParserException {
        String line = input.readLine();
        if (line == null || !HEADER.matcher(line).matches()) {
            throw new ParserException("Expected WEBVTT, got: " + line);
        }
    }

    /**
     * Parses a timestamp of the form [hh:]mm:ss.ttt into microseconds; for example "01:02.500"
     * gives 62500000.
     */
    static long parseTimestampUs(String timestamp) throws NumberFormatException {
        String[] parts = timestamp.split("\\.", 2);
        // This throws on a timestamp with no fraction. ExoPlayer's parser reads such a timestamp
        // as whole seconds.
        if (parts.length != 2) {
            throw new NumberFormatException("No milliseconds in " + timestamp);
        }
        long seconds = 0;
        for (String field : parts[0].split(":")) {
            seconds = seconds * 60 + Long.parseLong(field);
        }
        return (seconds * 1000 + Long.parseLong(parts[1])) * 1000;
    }
}
