// Stand-in for the OM SDK's AdSessionConfiguration, under the obfuscated name the code uses: the
// creative type, impression type and the owners of impression and media events. Field b is the
// media-events owner, the only member the code reads.
package com.a.a.a.a.b;

public final class c {
    public final h b;
    private final f creativeType;
    private final g impressionType;
    private final h impressionOwner;

    public c(f creativeType, g impressionType, h impressionOwner, h mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.b = mediaEventsOwner;
    }
}
