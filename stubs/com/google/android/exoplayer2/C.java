// Stand-in for ExoPlayer 2's C (constants): only the members this SDK calls.
package com.google.android.exoplayer2;

public final class C {
    public static final int SELECTION_FLAG_DEFAULT = 1;
    public static final int SELECTION_FLAG_AUTOSELECT = 4;

    private C() {
    }
}
