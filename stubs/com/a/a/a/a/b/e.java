// Stand-in for the OM SDK's AdSessionContextType, under the obfuscated name the code uses. Only
// the constant the code names.
package com.a.a.a.a.b;

public enum e {
    NATIVE
}
