/*
 * Option defaults plus bitmap encoding; strings fall back on both null and empty, while the boxed
 * types fall back only on null.
 */
package com.example.ca_sign_plugin.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Fallbacks for absent options, and the signature image as Base64 PNG.
 */
public class CommonUtil {

    public static String initStringValue(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static boolean initBooleanValue(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int initIntegerValue(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For PNG, which is lossless, the quality 100 is ignored; the whole encoded image is held
        // in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP leaves out line breaks, giving one unbroken Base64 line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
