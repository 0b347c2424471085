package com.evvemex.bd_face_plugin.ui.activity;

import android.app.Activity;

/**
 * Base of the face plugin's screens.
 */
public class BaseActivity extends Activity {
}
