package com.jwplayer.modules;

/**
 * Its presence tells PlayerModule.IMA that the IMA module is part of the build.
 */
public final class ImaModuleIndicator {
}
