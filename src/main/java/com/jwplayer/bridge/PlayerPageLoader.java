/*
 * Builds the player's HTML page from bundled assets and loads it into the WebView. loadPlayerPage
 * reads the asset manifest, drops blank and comment lines and reduces each entry to its file name.
 * buildPage then picks the debug or release container template and adds a script tag for each
 * manifest file that is on an allow list. It then adds inline scripts for the encrypted license
 * key and the analytics values, and loads the result under a fixed base URL.
 */
package com.jwplayer.bridge;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import com.jwplayer.api.serialization.playlist.ApiSettings;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.longtailvideo.jwplayer.PlayerVersion;
import com.longtailvideo.jwplayer.analytics.DeviceInfo;
import com.longtailvideo.jwplayer.core.StateHolder;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.utils.AssetReader;
import com.longtailvideo.jwplayer.utils.PlayerModule;
import com.longtailvideo.jwplayer.utils.ReflectionUtil;
import com.longtailvideo.jwplayer.utils.crypto.Encryptor;

import java.util.ArrayList;
import java.util.List;

public final class PlayerPageLoader {
    private final Context context;
    private final WebView webView;
    private final PlayerWebViewClient logger;
    private final StateHolder licenseSettings;
    private final DeviceInfo analytics;
    private final LicenseUtil licenseUtil;
    private final Encryptor encryptor;
    private final AssetReader assetLoader;
    private final ApiSettings jsonHelper;

    public PlayerPageLoader(final Context context,
                            final WebView webView,
                            final PlayerWebViewClient logger,
                            final StateHolder licenseSettings,
                            final DeviceInfo analytics,
                            final LicenseUtil licenseUtil,
                            final Encryptor encryptor,
                            final AssetReader assetLoader,
                            final ApiSettings jsonHelper) {
        this.context = context;
        this.webView = webView;
        this.logger = logger;
        this.licenseSettings = licenseSettings;
        this.analytics = analytics;
        this.licenseUtil = licenseUtil;
        this.encryptor = encryptor;
        this.assetLoader = assetLoader;
        this.jsonHelper = jsonHelper;
    }

    public void loadPlayerPage() {
        List<String> manifest =
                AssetReader.readAssetLines(context, "jwplayer/manifest");

        List<String> manifestFiles = new ArrayList<>();
        for (String file : manifest) {
            if (file.isEmpty() || file.startsWith("#")) {
                // Skip over empty lines and comments
                continue;
            }
            manifestFiles.add(file);
        }

        buildPage(toFileNames(manifestFiles));
    }

    private void buildPage(List<String> filesToLoad) {
        String licenseKey = licenseUtil.getLicenseKey(context);

        String prefix = "https://intercept.jw/assets/jwplayer";
        String baseUrl;
        String template;
        // The debug container is used when the debug flag is set or the build is not a release
        // build; only a non-debug release gets the plain container.
        if (PlayerVersion.DEBUG || !PlayerVersion.RELEASE) {
            baseUrl = prefix + "/jwplayer_container_debug.html";
            template = AssetReader.readAssetText(context, "jwplayer/jwplayer_container_debug.html");
        } else {
            baseUrl = prefix + "/jwplayer_container.html";
            template = AssetReader.readAssetText(context, "jwplayer/jwplayer_container.html");
        }

        // Only these names, plus the optional module scripts below, are injected; a manifest file
        // missing from this list is left out of the page.
        List<String> toInject = new ArrayList<>();
        toInject.add("mobile_workarounds.js");
        toInject.add("jwplayer.js");
        toInject.add("jwplayer.core.js");
        toInject.add("vast.js");
        toInject.add("jwpsrv.js");
        toInject.add("html5_provider_mobile.js");
        toInject.add("native_provider_pool.js");
        toInject.add("native-playlistItem-callback.js");
        toInject.add("related-sdk.js");
        toInject.add("skippable-ad-vmap-extension.js");

        // module availability is checked once and cached on the enum constant
        PlayerModule ima = PlayerModule.IMA;
        // Only a positive result is kept, so while a module class is absent the lookup runs again
        // on every page build.
        if (!ima.available) {
            ima.available = ReflectionUtil.classExists(ima.className);
        }
        if (ima.available) {
            toInject.add("dai-plugin-sdk.js");
            toInject.add("ima-plugin-sdk.js");
        }
        PlayerModule chromecast = PlayerModule.CHROMECAST;
        if (!chromecast.available) {
            chromecast.available = ReflectionUtil.classExists(chromecast.className);
        }
        if (chromecast.available) {
            toInject.add("casting-provider-sdk.js");
            toInject.add("casting-plugin-sdk.js");
        }

        // inject scripts
        for (String fileName : filesToLoad) {
            // Each tag goes just before </head>, after those already inserted, so scripts appear
            // and load in manifest order.
            if (toInject.contains(fileName)) {
                template = template.replace(
                        "</head>",
                        "<script type=\"text/javascript\" src=\"" + fileName + "\"></script></head>");
            }
        }

        // encrypt key for web view container
        String key = Encryptor.deriveKey(licenseKey, licenseSettings.getKey());
        byte[] encryptedKey = Encryptor.encrypt(key, licenseSettings.getIv());
        // inject encrypted license key into template page
        String encoded = encryptedKey == null ? null : Base64.encodeToString(encryptedKey, Base64.NO_WRAP);
        // NO_WRAP keeps the Base64 text on one line inside the single-quoted string; if encryption
        // returned null, string concatenation writes the text null there.
        template = template.replace(
                "</head>", "<script>jwplayer.key='" + encoded + "';</script></head>");

        // inject analytics values into template page
        String json = jsonHelper.toJson(analytics).toString();
        // The analytics script follows the key script, and both follow the library script tags, so
        // they run after those scripts have loaded.
        template = template.replace(
                "</head>", "<script>analyticsValues=" + json + ";</script></head>");

        // Relative script src names resolve against the base URL's directory, which is why only
        // bare file names are written into the tags.
        webView.loadDataWithBaseURL(baseUrl, template, "text/html", "UTF-8", "about:blank");
    }

    /**
     * Keeps the text after the last slash: a/b/vast.js gives vast.js, and a name with no slash
     * stays whole because lastIndexOf returns -1 and substring starts at 0.
     */
    private static List<String> toFileNames(List<String> filenames) {
        List<String> result = new ArrayList<>();
        for (String path : filenames) {
            int slashIndex = path.lastIndexOf("/");
            String filename = path.substring(slashIndex + 1);
            result.add(filename);
        }
        return result;
    }
}
