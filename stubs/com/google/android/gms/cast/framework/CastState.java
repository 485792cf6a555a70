// Stand-in for com.google.android.gms.cast.framework.CastState (Google Cast SDK): the one state the code names.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
}
