/*
 * A final class with no members.
 */
package com.longtailvideo.jwplayer.utils;

public final class UtilsHolder {
}
