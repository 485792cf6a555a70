// Stand-in for the OM SDK's CreativeType, under the obfuscated name the code uses. Only the
// constants the code names.
package com.a.a.a.a.b;

public enum f {
    VIDEO,
    DEFINED_BY_JAVASCRIPT
}
