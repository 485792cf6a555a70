// Stand-in for the OM SDK's PlayerState, under the obfuscated name the code uses. Only the
// constants the code names.
package com.a.a.a.a.b.a;

public enum c {
    FULLSCREEN,
    NORMAL
}
