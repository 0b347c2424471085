/*
 * Wraps one private preferences file; put picks the typed setter from the value's runtime class
 * and getSharedPreference picks the getter from the default's class. A key must therefore be read
 * with a default of the type it was written as.
 */
package com.evvemex.bd_face_plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's saved settings. A value is read back in the type of the default given.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "bd_face_plugin";
    private final SharedPreferences mPreferences;

    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything not Integer or Boolean, including Long, Float or null, is stored as its
            // String.valueOf text, so null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes in the background but updates the in-memory values at once, so a read right
        // after already sees the new value.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defaultObject);
        }
        // Any other default is cast to String, so a non-String default such as a Long throws
        // ClassCastException.
        return mPreferences.getString(key, (String) defaultObject);
    }
}
