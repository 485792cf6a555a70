// Stand-in for the OM SDK's AdSession, under the obfuscated name the code uses. Only the members
// the code calls: a(View) registers the ad view, a() starts the session, b() finishes it.
package com.a.a.a.a.b;

import android.view.View;

public abstract class b {
    public abstract void a(View adView);

    public abstract void a();

    public abstract void b();
}
