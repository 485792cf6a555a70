/*
 * Builds the analytics info from Robolectric's application context after setting the device model
 * and the captioning state through shadows, then serializes it with ApiSettings.toJson and checks
 * each field. A second test runs a table of models through createAnalyticsInfo and compares the
 * platform code each one gets.
 */
package com.longtailvideo.jwplayer.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import com.jwplayer.api.serialization.playlist.ApiSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsInfoFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheDeviceForThePageAnalytics() throws Exception {
        // The shadow sets the model string the factory reads, and that string comes back as
        // deviceModel.
        ShadowBuild.setModel("Pixel 7");
        // Turning captioning on is what ccEnabled reports; nothing here turns on an accessibility
        // service, and talkbackEnabled is expected to be false.
        shadowOf((CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
        JSONObject values = new ApiSettings().toJson(AnalyticsInfoFactory.createAnalyticsInfo(context));
        assertEquals(context.getPackageName(), values.getString("appId"));
        assertEquals("4.6.1+0", values.getString("sdkVersion"));
        assertEquals("Pixel 7", values.getString("deviceModel"));
        assertTrue(values.getBoolean("ccEnabled"));
        assertFalse(values.getBoolean("talkbackEnabled"));
        assertEquals(1, values.getInt("platform"));
    }

    @Test
    public void platformFollowsTheModel() {
        // Each pair is a model and its expected platform code; KFXYZ expects 1 while the other KF
        // models expect 8, so a KF prefix alone does not decide the code.
        String[][] models = {{"AFTMM", "6"}, {"KFTT", "8"}, {"KFOT", "8"}, {"KFAPWI", "8"}, {"Kindle Fire", "8"}, {"KFXYZ", "1"}};
        for (String[] model : models) {
            ShadowBuild.setModel(model[0]);
            // The model is the failure message, so a mismatch names the model that failed.
            assertEquals(model[0], Integer.parseInt(model[1]), AnalyticsInfoFactory.createAnalyticsInfo(context).platform);
        }
    }
}
