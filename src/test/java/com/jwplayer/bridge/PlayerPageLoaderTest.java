package com.jwplayer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;

import com.jwplayer.api.serialization.playlist.ApiSettings;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.longtailvideo.jwplayer.analytics.AnalyticsInfoFactory;
import com.longtailvideo.jwplayer.analytics.DeviceInfo;
import com.longtailvideo.jwplayer.core.StateHolder;
import com.longtailvideo.jwplayer.utils.AssetReader;
import com.longtailvideo.jwplayer.utils.crypto.Encryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PlayerPageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pageIsBuiltFromTheManifestAndLoadedWhereTheAssetLoaderServesIt() throws Exception {
        WebView webView = new WebView(context);
        DeviceInfo deviceInfo = AnalyticsInfoFactory.createAnalyticsInfo(context);
        new PlayerPageLoader(context, webView, null, new StateHolder(), deviceInfo, new LicenseUtil(),
                new Encryptor(), new AssetReader(), new ApiSettings()).loadPlayerPage();

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        List<String> scripts = new ArrayList<>();
        Matcher tag = Pattern.compile("<script type=\"text/javascript\" src=\"([^\"]+)\"></script>").matcher(page.data);
        while (tag.find()) {
            scripts.add(tag.group(1));
        }
        // Every manifest entry is allowed, the IMA and Cast ones too, since their modules are here.
        assertEquals(AssetReader.readAssetLines(context, "jwplayer/manifest"), scripts);
        // No key is stored, so there is none to encrypt.
        assertTrue(page.data.contains("<script>jwplayer.key='null';</script>"));
        assertTrue(page.data.contains("<script>analyticsValues=" + new ApiSettings().toJson(deviceInfo) + ";</script></head>"));

        // The asset loader that WebViewSetup builds serves the page's base URL, and the script names
        // relative to it.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder().setDomain("intercept.jw")
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context)).build();
        WebResourceResponse served = assetLoader.shouldInterceptRequest(Uri.parse(page.baseUrl));
        assertEquals(AssetReader.readAssetText(context, "jwplayer/jwplayer_container.html").trim(),
                new String(served.getData().readAllBytes(), "UTF-8").trim());
        String script = URI.create(page.baseUrl).resolve(scripts.get(1)).toString();
        assertEquals("https://intercept.jw/assets/jwplayer/jwplayer.js", script);
        assertNotNull(assetLoader.shouldInterceptRequest(Uri.parse(script)));
    }
}
