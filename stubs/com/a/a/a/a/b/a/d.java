// Stand-in for the OM SDK's Position (where an ad plays), under the obfuscated name the code
// uses: one constant per ad position the player knows, STANDALONE for an unknown one.
package com.a.a.a.a.b.a;

public enum d {
    PREROLL,
    MIDROLL,
    POSTROLL,
    STANDALONE
}
