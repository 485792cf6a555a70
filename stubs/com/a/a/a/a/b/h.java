// Stand-in for the OM SDK's Owner (who sends impression and media events), under the obfuscated
// name the code uses. Only the constants the code names.
package com.a.a.a.a.b;

public enum h {
    NATIVE,
    NONE
}
