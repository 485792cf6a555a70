package com.jwplayer.modules;

/**
 * Its presence tells PlayerModule.CHROMECAST that the Cast module is part of the build.
 */
public final class ChromecastModuleIndicator {
}
