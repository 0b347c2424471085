/*
 * Two-button dialog that forwards its clicks to the one listener set by its owner. The dialog
 * doesn't dismiss itself on a click, so closing it is up to the listener.
 */
package com.evvemex.bd_face_plugin.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evvemex.bd_face_plugin.R;

/**
 * Shown when detection times out: collect again, or return.
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    /**
     * Null until setDialogListener is called; clicks before then are dropped.
     */
    private OnTimeoutDialogClickListener mListener;

    public TimeoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_time_out);
        findViewById(R.id.btn_dialog_recollect).setOnClickListener(this);
        findViewById(R.id.btn_dialog_return).setOnClickListener(this);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_recollect) {
            mListener.onRecollect();
        } else {
            // Every view other than the recollect button counts as return.
            mListener.onReturn();
        }
    }
}
