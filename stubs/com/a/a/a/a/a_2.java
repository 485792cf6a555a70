// Stand-in for the OM (Open Measurement) SDK's entry point, under the obfuscated name the code
// uses: a(Context) activates the SDK, a() tells whether it is active. Activation also reads the
// device volume that media events report. Nothing is sent on a network.
package com.a.a.a.a;

import android.content.Context;
import android.media.AudioManager;

public final class a_2 {
    private static boolean active;

    private a_2() {
    }

    public static void a(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        com.a.a.a.a.c.e.a().a_3 = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        active = true;
    }

    public static boolean a() {
        return active;
    }
}
