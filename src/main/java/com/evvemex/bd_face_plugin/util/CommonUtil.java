/*
 * Unboxes an optional value, substituting the default only for null, so an explicit false or 0 is
 * kept.
 */
package com.evvemex.bd_face_plugin.util;

/**
 * Fallbacks for absent JS parameters.
 */
public class CommonUtil {

    public static boolean initBooleanValue(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int initIntegerValue(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }
}
