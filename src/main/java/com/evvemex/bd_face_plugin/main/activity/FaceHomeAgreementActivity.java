/*
 * Shows the agreement page layout, and its return image closes the page.
 */
package com.evvemex.bd_face_plugin.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.bd_face_plugin.R;
import com.evvemex.bd_face_plugin.ui.activity.BaseActivity;

public class FaceHomeAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_home_agreement);

        initView();

    }

    private void initView() {
        ImageView returnButton = findViewById(R.id.agreement_return);
        // A click on the return image only finishes this activity, going back to whatever screen
        // opened it.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
