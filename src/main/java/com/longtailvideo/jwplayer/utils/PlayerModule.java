/*
 * Lists optional player modules, each with a display name, a package name and an indicator class
 * name.
 */
package com.longtailvideo.jwplayer.utils;

public enum PlayerModule {
    IMA("IMA advertising", "jwplayer-ima", "com.jwplayer.modules.ImaModuleIndicator"),
    CHROMECAST("Chromecast", "jwplayer-chromecast", "com.jwplayer.modules.ChromecastModuleIndicator");

    private final String displayName;
    private final String packageName;
    public final String className;

    /**
     * Starts false; nothing in this enum sets it.
     */
    public boolean available;

    PlayerModule(String displayName, String packageName, String indicatorClass) {
        this.displayName = displayName;
        this.packageName = packageName;
        this.className = indicatorClass;
    }
}
