/*
 * One process-wide slot: each setBitmap overwrites the last image, and getBitmap returns it as
 * often as asked.
 */
package com.evvemex.bd_face_plugin.ui.util;

/**
 * Hands the collected image (Base64) from the detection screen to the success screen, as it is
 * too large for an Intent extra.
 */
public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();
    /**
     * Not cleared after reading, so a reader gets whatever was stored last.
     */
    private String mBitmap;

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public String getBitmap() {
        return mBitmap;
    }

    public void setBitmap(String bitmap) {
        mBitmap = bitmap;
    }
}
