/*
 * Runs the FaceDetectExpActivity flow in action liveness mode.
 */
package com.evvemex.bd_face_plugin.main.activity;

import android.os.Bundle;

/**
 * Action liveness screen: the configured actions are asked for one after another; the result is
 * handled as on FaceDetectExpActivity.
 */
public class FaceLivenessExpActivity extends FaceDetectExpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which builds the detection strategy from mIsLiveness.
        mIsLiveness = true;
        super.onCreate(savedInstanceState);
    }
}
