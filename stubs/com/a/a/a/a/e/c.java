// Stand-in for the OM SDK's session preconditions, under the obfuscated name the code uses. The
// code makes its own state checks before calling these; the stand-in adds none.
package com.a.a.a.a.e;

import com.a.a.a.a.b.l;

public final class c {
    private c() {
    }

    public static void a(l session) {
    }

    public static void b(l session) {
    }
}
