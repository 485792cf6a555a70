/*
 * Checks the asset and raw-resource readers, string lookup through both the app's and the common
 * module's R classes, LanguageUtils' naming of language codes, and that HandlerTask runs its
 * callable on the handler's thread and returns the result.
 */
package com.longtailvideo.jwplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.longtailvideo.jwplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsAssetsAndRawResources() throws Exception {
        List<String> manifest = AssetReader.readAssetLines(context, "jwplayer/manifest");
        assertTrue(manifest.contains("jwplayer.js"));
        String page = AssetReader.readAssetText(context, "jwplayer/jwplayer_container.html");
        assertTrue(page.contains("</head>\n"));
        // A missing asset gives empty text or an empty list instead of an exception.
        assertEquals("", AssetReader.readAssetText(context, "jwplayer/missing"));
        assertTrue(AssetReader.readAssetLines(context, "jwplayer/missing").isEmpty());
        // The raw resource is read whole as text; the check looks only at its first two
        // characters.
        assertTrue(ResourceReader.readRawResource(context.getResources(), R.raw.omsdk_v1).startsWith("//"));
    }

    @Test
    public void readsStringsThroughBothResourcePackages() {
        assertEquals("Ad 2 of 3", context.getString(R.string.jwplayer_advertising_ad_x_of_y, 2, 3));
        assertTrue(context.getString(com.longtailvideo.jwplayer.common.R.string.invalid_key_edition, "FREE")
                .contains("FREE"));
    }

    @Test
    public void namesLanguagesFromCodes() {
        assertEquals("English", LanguageUtils.getLanguageName("en", "x"));
        // The region subtag is dropped: pt-BR is named plain Portuguese.
        assertEquals("Portuguese", LanguageUtils.getLanguageName("pt-BR", "x"));
        // An unknown code comes back as itself; only empty or null input falls to the default.
        assertEquals("qqq", LanguageUtils.getLanguageName("qqq", "x"));
        assertEquals("x", LanguageUtils.getLanguageName("", "x"));
        assertEquals("x", LanguageUtils.getLanguageName(null, "x"));
    }

    @Test
    public void handlerTaskReturnsResultFromHandlerThread() {
        HandlerThread thread = new HandlerThread("task");
        thread.start();
        // The returned thread name shows the callable ran on the HandlerThread, not on the test's
        // thread.
        String name = new HandlerTask<>(new Handler(thread.getLooper()),
                () -> Thread.currentThread().getName()).getResult();
        assertEquals("task", name);
        thread.quit();
    }
}
