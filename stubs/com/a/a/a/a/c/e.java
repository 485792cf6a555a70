// Stand-in for the OM SDK's device-volume holder, under the obfuscated name the code uses. a_3 is
// the device volume (0 to 1), read when the SDK is activated (com.a.a.a.a.a_2).
package com.a.a.a.a.c;

public final class e {
    private static final e INSTANCE = new e();

    public float a_3;

    private e() {
    }

    public static e a() {
        return INSTANCE;
    }
}
