/*
 * Process-wide holder of quality thresholds: readQualityFile parses the whole assets file on each
 * call and wraps the object under the level's key, and getConfig returns what the last read left.
 * Read before get; before any read, or after a failed one, getConfig returns null.
 */
package com.evvemex.bd_face_plugin.main.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvemex.bd_face_plugin.main.model.QualityConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the thresholds of a quality level (0 normal, 1 loose, 2 strict) from the assets file
 * quality_config.json. An unknown level leaves no config.
 */
public class QualityConfigManager {

    private static final String QUALITY_FILE = "quality_config.json";
    private static final QualityConfigManager INSTANCE = new QualityConfigManager();
    private QualityConfig mQualityConfig;

    public static QualityConfigManager getInstance() {
        return INSTANCE;
    }

    public void readQualityFile(Context context, int qualityLevel) {
        // Cleared first, so a failed read never leaves the previous level's thresholds in place.
        mQualityConfig = null;
        try (InputStream in = context.getAssets().open(QUALITY_FILE)) {
            // The level becomes a string key, so level 1 reads the object under "1".
            JSONObject level = JSON.parseObject(in, JSONObject.class).getJSONObject(String.valueOf(qualityLevel));
            if (level != null) {
                mQualityConfig = new QualityConfig(level);
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; callers see it as a null config.
            Log.e("QualityConfigManager", "read " + QUALITY_FILE, e);
        }
    }

    public QualityConfig getConfig() {
        return mQualityConfig;
    }
}
