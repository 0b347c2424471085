/*
 * Receiving end of a handoff: the detection side stores the Base64 image in the IntentUtils holder
 * and names its screen type in the "destroyType" extra, and this screen reads both, one to draw
 * and one to pass to CacheConfig.destroyActivity when its return button is pressed.
 */
package com.evvemex.bd_face_plugin.main.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.bd_face_plugin.R;
import com.evvemex.bd_face_plugin.cache.CacheConfig;
import com.evvemex.bd_face_plugin.ui.activity.BaseActivity;
import com.evvemex.bd_face_plugin.ui.util.IntentUtils;

/**
 * Shows the collected image; its button closes the registered collection screens and itself.
 */
public class CollectionSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_success);
        String image = IntentUtils.getInstance().getBitmap();
        // With no image in the holder the view stays empty, and the return button still works.
        if (image != null) {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            ImageView imageView = findViewById(R.id.success_image);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        // Read once and kept final for the click handler; a missing extra reaches
        // CacheConfig.destroyActivity as null.
        final String destroyType = getIntent().getStringExtra("destroyType");
        findViewById(R.id.success_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the named screens before this one; the tests show the detection screen
                // finishing on this click.
                CacheConfig.destroyActivity(destroyType);
                finish();
            }
        });
    }
}
