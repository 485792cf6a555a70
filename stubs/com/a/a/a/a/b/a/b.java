// Stand-in for the OM SDK's MediaEvents, under the obfuscated name the code uses: it holds its
// session; a() reports the ad skipped and a(float) a new player volume (0 to 1), through the
// session's publisher like the events the code publishes itself.
package com.a.a.a.a.b.a;

import com.a.a.a.a.b.l;

import org.json.JSONObject;

public final class b {
    public final l a;

    public b(l session) {
        this.a = session;
    }

    public void a() {
        com.a.a.a.a.c.d.a().a(a.d_3.a_3.get(), "skipped", (JSONObject) null);
    }

    public void a(float volume) {
        JSONObject data = new JSONObject();
        com.a.a.a.a.e.b.a(data, "mediaPlayerVolume", volume);
        com.a.a.a.a.e.b.a(data, "deviceVolume", com.a.a.a.a.c.e.a().a_3);
        com.a.a.a.a.c.d.a().a(a.d_3.a_3.get(), "volumeChange", data);
    }
}
