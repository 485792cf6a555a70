// Stand-in for the OM SDK's InteractionType, under the obfuscated name the code uses. Only the
// constant the code names.
package com.a.a.a.a.b.a;

public enum a {
    CLICK
}
