// Stand-in for the OM SDK's Partner (integration name and version), under the obfuscated name
// the code uses. It holds what it is given.
package com.a.a.a.a.b;

public final class i {
    private final String name;
    private final String version;

    public i(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
