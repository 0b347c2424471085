/*
 * Builds its layout in code, a horizontal row with the spinner before the text, and can't be
 * cancelled by the back key or a touch outside, so the caller must dismiss it.
 */
package com.example.ca_sign_plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and the given text, shown while the plugin works.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Padding is given in raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(32, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        setCancelable(false);
    }
}
