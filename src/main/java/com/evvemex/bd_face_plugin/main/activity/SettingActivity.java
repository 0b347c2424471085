/*
 * Edits two kinds of store: the quality level goes to SharedPreferences on every radio change,
 * while the sound and random switches only change the static CacheConfig flags, which the next
 * config initialisation reads. Both switches share this activity's one listener and are told apart
 * by view id.
 */
package com.evvemex.bd_face_plugin.main.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.evvemex.bd_face_plugin.R;
import com.evvemex.bd_face_plugin.cache.CacheConfig;
import com.evvemex.bd_face_plugin.ui.activity.BaseActivity;
import com.evvemex.bd_face_plugin.util.SharedPreferencesUtil;

/**
 * Settings: the quality level (the radio button's position, saved as "quality_save"), the sound
 * and the random order of the liveness actions.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferencesUtil util = new SharedPreferencesUtil(this);
        final RadioGroup qualityGroup = findViewById(R.id.setting_quality);
        // The current CacheConfig level is the fallback when nothing has been saved yet.
        int qualityLevel = (Integer) util.getSharedPreference("quality_save", CacheConfig.qualityLevel);
        // A saved level outside the group's children, such as -1, is ignored and the layout's own
        // check stays.
        if (qualityLevel >= 0 && qualityLevel < qualityGroup.getChildCount()) {
            // Checked before the listener is attached, so restoring the value doesn't write it
            // back.
            qualityGroup.check(qualityGroup.getChildAt(qualityLevel).getId());
        }
        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the button's position in the group rather than its id, so the first
                // button saves 0 and the second 1.
                util.put("quality_save", group.indexOfChild(group.findViewById(checkedId)));
            }
        });

        Switch soundSwitch = findViewById(R.id.setting_sound);
        // Shows the current CacheConfig flag rather than a saved preference.
        soundSwitch.setChecked(CacheConfig.isOpenSound);
        // setChecked runs before the listener is set, so initialising the switch doesn't write the
        // flag.
        soundSwitch.setOnCheckedChangeListener(this);
        Switch randomSwitch = findViewById(R.id.setting_random);
        randomSwitch.setChecked(CacheConfig.isLivenessRandom);
        randomSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.setting_sound) {
            CacheConfig.isOpenSound = isChecked;
        } else {
            // Any other button counts as the random switch, since only these two use this
            // listener.
            CacheConfig.isLivenessRandom = isChecked;
        }
    }
}
