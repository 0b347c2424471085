/*
 * Builds a vertical layout at construction: a row of three equal-width buttons, then the view the
 * signature object supplies for the activity. All three buttons share one click handler, which
 * tells them apart by identity.
 */
package com.example.ca_sign_plugin.msds;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

/**
 * The plugin's own signature view: the signature object's drawing pad, with clear, confirm and
 * cancel buttons above it.
 */
public class XSSCustomView extends LinearLayout implements View.OnClickListener {

    private final BJCAAnySignSignatureObj signatureObj;
    private final Button clearButton;
    /**
     * Only clear and confirm are kept; the third button is recognised as whatever is neither.
     */
    private final Button confirmButton;

    public XSSCustomView(Activity activity, BJCAAnySignSignatureObj signatureObj) {
        super(activity);
        this.signatureObj = signatureObj;
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        clearButton = addButton(bar, "重写");
        confirmButton = addButton(bar, "提交");
        // Not stored; onClick treats any view other than the first two as this one.
        addButton(bar, "关闭");
        addView(bar);
        // Added second, so the drawing pad sits below the buttons.
        addView(signatureObj.getSignatureView(activity));
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly, a third for each button.
        bar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            signatureObj.clear();
        } else if (v == confirmButton) {
            signatureObj.confirm();
        } else {
            signatureObj.cancel();
        }
    }
}
