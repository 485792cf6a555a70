// Stand-in for ExoPlayer 2's WebvttCueParser: only the members this SDK calls.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebvttCueParser {
    // "start --> end" with optional cue settings after the end time.
    private static final Pattern CUE_TIMINGS = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+).*$");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private WebvttCueParser() {
    }

    /**
     * Reads one cue block: an optional identifier line, the timings line and the text lines up to a
     * blank line or the end of input. Returns null when the block has no valid timings. The styles
     * are not applied.
     */
    public static WebvttCueInfo parseCue(ParsableByteArray input, List<WebvttCssStyle> styles) {
        String line = input.readLine();
        if (line == null) {
            return null;
        }
        Matcher timings = CUE_TIMINGS.matcher(line);
        if (!timings.matches()) {
            // The first line was the cue identifier; the timings follow on the next line.
            line = input.readLine();
            if (line == null) {
                return null;
            }
            timings = CUE_TIMINGS.matcher(line);
            if (!timings.matches()) {
                return null;
            }
        }

        StringBuilder text = new StringBuilder();
        for (line = input.readLine(); line != null && !line.isEmpty(); line = input.readLine()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }

        try {
            long startTimeUs = WebvttParserUtil.parseTimestampUs(timings.group(1));
            long endTimeUs = WebvttParserUtil.parseTimestampUs(timings.group(2));
            // The cue settings after the end time are dropped here. ExoPlayer's parser applies
            // them to the cue's position and alignment.
            return new WebvttCueInfo(new Cue(plainText(text.toString())), startTimeUs, endTimeUs);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Drops the markup tags (<b>, <v Speaker>, ...) and decodes the character references.
    private static String plainText(String markup) {
        return TAG.matcher(markup).replaceAll("")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", "\u00A0")
                .replace("&amp;", "&");
    }
}
