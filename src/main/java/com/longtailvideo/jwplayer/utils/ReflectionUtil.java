package com.longtailvideo.jwplayer.utils;

/**
 * Looks up optional classes, so that modules and libraries stay optional at run time.
 */
public final class ReflectionUtil {
    public static boolean classExists(String className) {
        return forName(className) != null;
    }

    /**
     * The class named className, else the one named fallbackName, else null.
     */
    public static Class loadClass(String className, String fallbackName) {
        Class found = forName(className);
        return found != null ? found : forName(fallbackName);
    }

    private static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
