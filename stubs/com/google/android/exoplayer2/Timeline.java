// Stand-in for ExoPlayer 2's Timeline: only the members this SDK calls, over lists of windows and periods.
package com.google.android.exoplayer2;

import java.util.List;

public final class Timeline {
    private final List<Window> windows;
    private final List<Period> periods;

    public Timeline(List<Window> windows, List<Period> periods) {
        this.windows = windows;
        this.periods = periods;
    }

    public boolean isEmpty() {
        return windows.isEmpty();
    }

    /** Copies window {@code index} into {@code window} and returns it. */
    public Window getWindow(int index, Window window) {
        Window source = windows.get(index);
        window.isLive = source.isLive;
        window.defaultPositionUs = source.defaultPositionUs;
        window.durationUs = source.durationUs;
        return window;
    }

    /** Copies period {@code index} into {@code period} and returns it. */
    public Period getPeriod(int index, Period period) {
        period.positionInWindowUs = periods.get(index).positionInWindowUs;
        return period;
    }

    public static final class Window {
        public boolean isLive;
        public long defaultPositionUs;
        public long durationUs;

        public long getDefaultPositionMs() {
            return defaultPositionUs / 1000;
        }

        public long getDurationMs() {
            // This divides C.TIME_UNSET like any other value. ExoPlayer's window returns
            // C.TIME_UNSET unchanged.
            return durationUs / 1000;
        }
    }

    public static final class Period {
        /** Where this period starts, measured from the start of its window. */
        public long positionInWindowUs;

        public long getPositionInWindowMs() {
            return positionInWindowUs / 1000;
        }
    }
}
