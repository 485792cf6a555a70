// Stand-in for the OM SDK's VerificationScriptResource (vendor key, script URL, parameters; key
// and parameters may be null), under the obfuscated name the code uses. It holds what it is
// given; no script is fetched.
package com.a.a.a.a.b;

import java.net.URL;

public final class k {
    final String vendorKey;
    final URL url;
    final String parameters;

    public k(String vendorKey, URL url, String parameters) {
        this.vendorKey = vendorKey;
        this.url = url;
        this.parameters = parameters;
    }
}
