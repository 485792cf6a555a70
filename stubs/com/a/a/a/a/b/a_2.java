// Stand-in for the OM SDK's AdEvents (loaded and impression events of a session), under the
// obfuscated name the code uses. The code publishes those events itself; this holds the session.
package com.a.a.a.a.b;

public final class a_2 {
    public final l a;

    public a_2(l session) {
        this.a = session;
    }
}
