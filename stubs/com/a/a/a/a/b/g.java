// Stand-in for the OM SDK's ImpressionType, under the obfuscated name the code uses. Only the
// constants the code names.
package com.a.a.a.a.b;

public enum g {
    VIEWABLE,
    DEFINED_BY_JAVASCRIPT
}
