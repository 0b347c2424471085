/*
 * Typed view over one level's JSON object: each getter reads its key on demand, so the object
 * passed in stays the only store and later changes to it show through.
 */
package com.evvemex.bd_face_plugin.main.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Quality thresholds of one level of the quality file.
 */
public class QualityConfig {

    /**
     * Kept as given, not copied; a null here makes every getter throw.
     */
    private final JSONObject values;

    public QualityConfig(JSONObject values) {
        this.values = values;
    }

    public float getBlur() {
        // A key missing from the level reads as 0 here rather than failing, and the same holds for
        // every getter.
        return values.getFloatValue("blur");
    }

    public float getMinIllum() {
        return values.getFloatValue("minIllum");
    }

    public float getMaxIllum() {
        return values.getFloatValue("maxIllum");
    }

    public float getLeftEyeOcclusion() {
        return values.getFloatValue("leftEyeOcclusion");
    }

    public float getRightEyeOcclusion() {
        return values.getFloatValue("rightEyeOcclusion");
    }

    public float getNoseOcclusion() {
        return values.getFloatValue("noseOcclusion");
    }

    public float getMouseOcclusion() {
        return values.getFloatValue("mouseOcclusion");
    }

    public float getLeftContourOcclusion() {
        return values.getFloatValue("leftContourOcclusion");
    }

    public float getRightContourOcclusion() {
        return values.getFloatValue("rightContourOcclusion");
    }

    public float getChinOcclusion() {
        return values.getFloatValue("chinOcclusion");
    }

    public int getPitch() {
        // Angles are read as ints, so a fractional value in the file is truncated, e.g. 12.7 gives
        // 12.
        return values.getIntValue("pitch");
    }

    public int getYaw() {
        return values.getIntValue("yaw");
    }

    public int getRoll() {
        return values.getIntValue("roll");
    }
}
